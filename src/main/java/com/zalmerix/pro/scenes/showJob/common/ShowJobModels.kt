/*
 * Groups the data classes for the job detail screen as subclasses of one sealed, serializable
 * base. Request names a job by ID and can carry a JobState. Response wraps an ExpandedJobType with
 * an optional professional, and ChannelResponse pairs a chat channel with a UID string. The
 * view-model classes hold display-ready values, and ViewModel nests JobViewModel, ServiceViewModel
 * and the others into one screen model.
 */
package com.zalmerix.pro.scenes.showJob.common

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import com.zalmerix.pro.common.controls.serviceRateCard.ServiceRateCardViewModelType
import java.io.Serializable
import java.util.Date

/**
 * Being sealed, every subclass is declared inside this class, so a when over ShowJobModels can be
 * exhaustive. Java serialization of an instance succeeds only if every field value is serializable
 * too.
 */
sealed class ShowJobModels: Serializable {

    // region requests
    class Request(
        val jobID: Int,
        val state: JobState?=null
    ): ShowJobModels()

    /**
     * The professional defaults to null, so a Response can be built from the job alone.
     */
    class Response(
        val expandedJob: ExpandedJobType,
        val professional: ProfessionalType?=null
    ): ShowJobModels()

    class ChannelResponse(
        val channel: ChatChannelType,
        val proUID: String
    ): ShowJobModels()

    // endregion

    // region View Models
    class ViewModel(
        val mainTitle: String,
        val job: JobViewModel,
        val service: ServiceViewModel,
        val address: AddressViewModel?,
        val invoiceMsg: InvoiceMsgViewModel?,
        val user: UserViewModel?,
        val quotes: List<QuoteViewModel>? = null,
    ): ShowJobModels()

    /**
     * Every field is nullable, so code that shows a professional has to handle each value being
     * absent.
     */
    class ProfessionalViewModel(
        val name: String?,
        val lastName: String?,
        val proEmail: String?,
        val proJobCount: Int?,
        val pro_phoneNumber: String?,
        val pro_profile_pic: String?,
        val pro_rating: Float?
    ): ShowJobModels()

    /**
     * Times come as both Date and String fields. The imageAttachments default builds a new empty
     * ArrayList for each instance, so instances never share one list.
     */
    class JobViewModel(
        val id: Int,
        val content: String,
        val slug: String,
        val timingConstraints: String,
        val confirmedAt: Date?,
        val deadline: String?,
        val state: JobState,
        val stateText: String,
        val etaDate: Date?,
        val createdAt: String,
        val imageAttachments: ArrayList<JobImageAttachment> = ArrayList(),
        val group: JobGroup?,
        val jobTime: List<Pair<String, String>>,
        val quoted: Boolean,
        val plus: Boolean,
        val booster: Boolean?,
        val afterHours: Boolean,
        val afterHoursBilled: Boolean,
        val plusPricingRequested: Boolean,
        val archived: Boolean?,
        val archivedAt: Date?,
        val flash: Boolean
    ): ShowJobModels()

    /**
     * Implements ServiceRateCardViewModelType through the overridden var properties, so it can go
     * wherever that type is expected, and those values stay mutable after construction. Prices are
     * kept as Strings, with separate nullable Int RAW fields beside the flash values.
     */
    class ServiceViewModel(
        val regionalServiceID: Int,
        override var name: String,
        override var icon: String?,
        override var iconURL: String?,
        override var note: String?,
        override var initialUnitMessage: String,
        override var initialPrice: String,
        override var additionalUnitMessage: String,
        override var additionalPrice: String,
        override var flashDiscountPrice: String?,
        override var flashDiscountAmount: String?,
        override var quoted: Boolean,
        override var afterHours: Boolean,
        val freeOnPlus: Boolean = false,
        val flashDiscountAmountRAW: Int? = null,
        val flashDiscountPriceRAW: Int? = null,
        val minimumChargeCentsRaw: Int = 0,
        val etaInterval: Int,
        val flash: Boolean
    ): ShowJobModels(), ServiceRateCardViewModelType

    /**
     * Latitude and longitude are non-null Doubles, so every address carries coordinates.
     */
    class AddressViewModel(
        val id: Int,
        val addressLine1: String,
        val addressLine2: String,
        val postalCode: String,
        val state: String,
        val city: String,
        val latitude: Double,
        val longitude: Double
    ): ShowJobModels()

    /**
     * The invoice date and amount are held as Strings, not as a Date or a number.
     */
    class InvoiceMsgViewModel(
        val invoiceDate: String,
        val invoiceAmount: String,
        val notes: String
    ): ShowJobModels()

    /**
     * Phone, email and picture URL default to null, while hasCreditCards must always be given.
     */
    class UserViewModel(
        val id: Int,
        val uid: String,
        val firstName: String,
        val name: String,
        val slug: String,
        val phone: String? = null,
        val email: String? = null,
        val profilePictureURL: String? = null,
        val hasCreditCards: Boolean
    ): ShowJobModels()

    class CompanyViewModel(
        val id: Int,
        val name: String,
    ): ShowJobModels()

    /**
     * The QuoteState enum sits beside its stateText String. The user field reuses UserViewModel,
     * the same type as ViewModel.user.
     */
    class QuoteViewModel(
        val id: Int,
        val proID: Int?,
        val state: QuoteState,
        val stateText: String,
        val amount: String,
        val etaTimeRange: String?,
        val etaDate: String?,
        val notes: String?,
        val docFileName: String?,
        val docFileUrl: String?,
        val user: UserViewModel?,
    ): ShowJobModels()

    /**
     * unreadCount and unread are separate fields, and nothing here keeps them in agreement.
     */
    class ChannelViewModel(
        val id: String,
        val memberUIDs: List<String>,
        val unreadCount: String?,
        val unread: Boolean
    ): ShowJobModels()
    // endregion
}
