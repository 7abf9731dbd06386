/*
 * Turns job, quote, chat and service data into view models and hands them to the job detail
 * screen, which it reaches through a weak reference. Each present callback maps one response or
 * error to one display call. Most job responses go through the private make overloads: the
 * top-level one builds a ViewModel from an ExpandedJobType by handing the job, service, address,
 * newest receipt, user and quotes to per-type make functions. The date formatters are fields
 * shared by these functions. The value stored under DefaultsKeys.userID is looked up on every job
 * mapping to find that professional's own quote.
 */
package com.zalmerix.pro.scenes.showJob

import android.util.DisplayMetrics
import androidx.fragment.app.Fragment
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.readableDifference
import com.zalmerix.jiffypro.sources.common.CurrencyFormatter
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressType
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorker
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedQuoteType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptType
import com.zalmerix.jiffypro.sources.stores.proactions.models.ProActionsWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.DefaultSubscription
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Holds the view only weakly, so the presenter does not keep the screen alive; once it is
 * collected, every display call is skipped through the safe call. HasDependencies supplies the
 * dependencies used to read preferences in the job mapping.
 */
class ShowJobPresenter(private val fragment: WeakReference<ShowJobDisplayable>) :
    ShowJobPresentable, HasDependencies {

    /**
     * Gives weekday, abbreviated month, day and year, with US names whatever the device locale.
     * SimpleDateFormat keeps mutable state, so these shared fields expect calls from one thread.
     */
    private val periodFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d, yyyy", Locale.US)

    /**
     * Hour without leading zero plus the AM/PM marker; formatTimeRange lowercases it, so 9 AM
     * becomes "9am".
     */
    private val timeRangeFormatter: SimpleDateFormat = SimpleDateFormat("ha", Locale.US)

    /**
     * Used only for quote ETA dates; it drops the year that periodFormatter shows.
     */
    internal val shortDateFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d", Locale.US)

    /**
     * Sends the professional first and the job second, as two separate display calls.
     */
    override fun presentFetchedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayFetchedProfessional(
            response.professional.run {
                // run on a nullable professional still builds a view model; when there is no
                // professional, every field is null rather than the call being skipped.
                ShowJobModels.ProfessionalViewModel(
                    this?.firstName, this?.lastName, this?.email, this?.jobsCompleted, this?.phoneNumber,
                    this?.profilePictureURL, this?.rating
                )
            }
        )
        fragment.get()?.displayFetchedJob(
            make(response.expandedJob)
        )
    }

    /**
     * Adds etaInterval hours to the start and formats both ends with the hour pattern. For
     * example, a 9 AM start with etaInterval 2 gives "9am - 11am". No date is shown, so a window
     * past midnight reads like "11pm - 1am".
     */
    internal fun formatTimeRange(startDate: Date, etaInterval: Int): String {
        val endDate = startDate.add(Calendar.HOUR, etaInterval)
        val etaFrom = timeRangeFormatter.format(startDate).lowercase()
        val etaTo = timeRangeFormatter.format(endDate).lowercase()
        return "$etaFrom - $etaTo"
    }

    /**
     * The weak reference is read twice, so if it clears in between, only the first call happens.
     */
    override fun presentFetchedJob(error: DataError) {
        fragment.get()?.handleError(error)
        fragment.get()?.displayFetchedJobError()
    }

    override fun presentDeclinedJob() {
        fragment?.get()?.displayDeclinedJob()
    }

    override fun presentDeclinedJob(error: DataError) {
        fragment?.get()?.handleError(error)
    }

    /**
     * Each successful state change rebuilds the whole ViewModel with make and passes it to the
     * matching display method; the error overloads below only forward to handleError.
     */
    override fun presentClaimedQuote(response: ShowJobModels.Response) {
        fragment.get()?.displayClaimedQuote(
            make(response.expandedJob)
        )
    }

    override fun presentClaimedQuote(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentUpdatedQuote() {
        fragment.get()?.displayUpdatedQuote()
    }

    override fun presentQuotedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayQuotedJob(
            make(response.expandedJob)
        )
    }

    override fun presentQuotedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentAcceptedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayAcceptedJob(
            make(response.expandedJob)
        )
    }

    override fun presentAcceptedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentRescheduledJob(response: ShowJobModels.Response) {
        fragment.get()?.displayRescheduledJob(
            make(response.expandedJob)
        )
    }

    override fun presentRescheduledJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentDepartedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayDepartedJob(
            make(response.expandedJob)
        )
    }

    override fun presentDepartedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentStartedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayStartedJob(
            make(response.expandedJob)
        )
    }

    override fun presentStartedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentFinishedJob(response: ShowJobModels.Response) {
        fragment.get()?.displayFinishedJob(
            make(response.expandedJob)
        )
    }

    override fun presentFinishedJob(error: DataError) {
        fragment.get()?.handleError(error)
    }

    /**
     * Looks up the member whose uid equals the response's proUID, once for the count and once for
     * the flag; a missing member leaves both unset.
     */
    override fun presentFetchedChannel(response: ShowJobModels.ChannelResponse) {
        val unreadCount = response.run {
            channel.members.firstOrNull { it.uid == proUID }?.unreadCount
        }

        val unread = response.run {
            channel.members.firstOrNull { it.uid == proUID }?.unread
        } ?: false

        val viewModel = ShowJobModels.ChannelViewModel(
            id = response.channel.id,
            memberUIDs = response.channel.members.map { it.uid },
            unreadCount = if (unreadCount != null) {
                // Only a positive count becomes text: 3 becomes "3", while 0 or a missing count
                // becomes null, so the view gets no count string.
                if (unreadCount > 0) String.format("%d", unreadCount) else null
            } else {
                null
            },
            unread = unread
        )

        fragment.get()?.displayFetchedChannel(viewModel)
    }

    /**
     * Same rule as the channel count: positive totals are formatted in decimal, zero gives null.
     */
    override fun presentFetchedUnreadChatCount(response: AppChatModels.FetchedUnreadResponse) {
        val viewModel = AppChatModels.UnreadChatViewModel(
            count = if (response.count > 0) String.format("%d", response.count) else null,
        )
        fragment.get()?.displayFetchedUnreadChatCount(viewModel)
    }

    override fun presentCreatedMessage() {
        fragment.get()?.displayCreatedMessage()
    }

    override fun presentCreatedMessage(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentFetchedServices(response: List<RegionalServiceType>) {
        // An empty list makes no display call at all, so the view keeps whatever services it had.
        if (response.isNotEmpty()) {
            fragment.get()?.displayFetchedServices(response)
        }
    }

    override fun presentPlusDiscount(plusDiscount: DefaultSubscription?) {
        fragment.get()?.displayPlusDiscount(plusDiscount)
    }

    /**
     * A null wrapper still reaches the view, as null proActions.
     */
    override fun presentBoostersIntro(response: ProActionsWrapper?) {
        fragment?.get()?.setProActions(response?.proActions)
    }

    override fun presentArchivedJob(value: ExpandedJobType) {
        fragment.get()?.displayArchivedJob(value)
    }

    override fun presentUnArchivedJob(value: ExpandedJobType) {
        fragment.get()?.displayUnArchivedJob(value)
    }

    /**
     * Unlike the other error callbacks, archive errors go to the archive display methods and not
     * to handleError.
     */
    override fun presentArchivedJob(error: DataError) {
        fragment.get()?.displayArchivedJob(error)
    }

    override fun presentUnArchivedJob(error: DataError) {
        fragment.get()?.displayUnArchivedJob(error)
    }

    override fun presentCreditAddressInfo(info: CreditAddressInfo) {
        fragment.get()?.displayCreditAddressInfo(info)
    }

    /**
     * Gives the screen title for a state; make uses it only when the job has no address. Pending
     * and requested jobs show the quote title for quoted services. Awaiting payment shares the
     * in-progress title, and invoiced shares the completed title.
     */
    override fun presentTitle(state: JobState, quoted: Boolean): String {
        return when (state) {
            JobState.PendingRequest -> {
                if (quoted) getString(R.string.job_quote_main_title) else getString(R.string.job_requested_main_title)
            }

            JobState.Requested -> {
                if (quoted) getString(R.string.job_quote_main_title) else getString(R.string.job_requested_main_title)
            }

            JobState.Accepted -> {
                getString(R.string.job_accepted_main_title)
            }

            JobState.EnRoute -> {
                getString(R.string.job_en_route_main_title)
            }

            JobState.InProgress -> {
                getString(R.string.job_in_progress_main_title)
            }

            JobState.AwaitingPayment -> {
                getString(R.string.job_in_progress_main_title)
            }

            JobState.Completed -> {
                getString(R.string.job_completed_main_title)
            }

            JobState.Invoiced -> {
                getString(R.string.job_completed_main_title)
            }

            JobState.Cancelled -> {
                getString(R.string.job_cancelled_main_title)
            }

            else -> {
                // Any state not listed above gets the generic details title.
                getString(R.string.job_details_main_title)
            }
        }
    }

    private fun make(from: ExpandedJobType): ShowJobModels.ViewModel {
        // One region-aware formatter is shared by the service and quote mappings, so all prices on
        // the screen use the same currency.
        val formatter = CurrencyFormatter(from.region, true)
        // The address short line wins whenever an address exists; the state-based title is only
        // the fallback.
        val title = from.address?.shortLine ?: presentTitle(from.job.state, from.regionalService.quoted)
        // invoiceMsg is the receipt with the latest updatedAt, or null when there are none.
        // Customer contact details are hidden only while the job is Requested and has no quotes.
        // Quotes are listed newest first by updatedAt.
        return ShowJobModels.ViewModel(
            mainTitle = title,
            job = make(from.job, from.regionalService.etaInterval, from.regionalService.quoted, from.quotes),
            service = make(from.regionalService, formatter),
            address = make(from.address),
            invoiceMsg = from.receipts.sortedByDescending { it.receipt.updatedAt }
                .map { make(it.receipt) }.firstOrNull(),
            user = make(
                from.user,
                from.job.state == JobState.Requested && from.quotes.isEmpty()
            ),
            quotes = from.quotes
                .sortedByDescending { it.quote.updatedAt }
                .map { make(it.quote, it.user, formatter, from.regionalService.etaInterval) },
        )
    }

    private fun make(
        from: JobType,
        etaInterval: Int,
        quoted: Boolean,
        quotes: List<ExpandedQuoteType>
    ): ShowJobModels.JobViewModel {
        // Read on each call, so a change to the stored ID shows up on the next mapping.
        val userID = dependencies.resolvePreferencesWorker().get(DefaultsKeys.userID)
        // Picks this professional's quote; if several match, only the first in the given order
        // counts.
        val quote: ExpandedQuoteType? = quotes.firstOrNull { it.quote.professionalID == userID }
        // The displayed state becomes the own quote's state only while the job is Requested;
        // stateText below still follows the job's own state. Null content and timing constraints
        // become empty strings. etaDate prefers the job's eta over the quote's.
        return ShowJobModels.JobViewModel(
            id = from.id,
            content = from.content ?: "",
            slug = from.slug,
            timingConstraints = from.timingConstraints ?: "",
            confirmedAt = from.confirmedAt,
            deadline = from.deadline,
            state = if (quote != null && from.state == JobState.Requested) JobState.value(quote.quote.state) else from.state,
            stateText = when (from.state) {
                // An accepted job on a quoted service shows the quote-accepted card title.
                JobState.Accepted -> {
                    if (quoted) getString(R.string.job_quote_accepted_card_title) else getString(
                        R.string.job_accepted_card_title
                    )
                }

                JobState.EnRoute -> getString(R.string.job_enroute_card_title)
                JobState.InProgress -> getString(R.string.job_in_progress_card_title)
                else -> from.state.getLocalized()
            },
            createdAt = Date().readableDifference(from.confirmedAt),
            etaDate = from.eta ?: quote?.quote?.eta,
            group = from.group,
            jobTime = if (from.eta == null && !(quoted && quote?.quote?.eta != null)) {
                // Date requests are listed when the job has no eta, unless the service is quoted
                // and the own quote has an eta. Dates come out in ascending order, each paired
                // with its period names joined by " / ". Otherwise a single pair of date and hour
                // range is built from the job eta, or else the quote eta; the empty list is the
                // last fallback.
                from.dateRequests.asSequence().sortedBy { it.date }.map { dateRequest ->
                    periodFormatter.format(dateRequest.date) to dateRequest.periods.joinToString(" / ") { it.name }
                }.toList()
            } else from.eta?.let { eta ->
                listOf(periodFormatter.format(eta) to formatTimeRange(etaInterval = etaInterval, startDate = eta))
            } ?: quote?.quote?.eta?.let { eta ->
                listOf(periodFormatter.format(eta) to formatTimeRange(etaInterval = etaInterval, startDate = eta))
            } ?: listOf(),
            plusPricingRequested = from.plusPricingRequested ?: false,
            quoted = quoted,
            plus = from.plus,
            booster = from.booster,
            afterHours = from.afterHoursBillable ?: false,
            afterHoursBilled = from.afterHoursBilled,
            imageAttachments = from.jobImageAttachments,
            flash = from.flash,
            archived = from.archived,
            archivedAt = from.archivedAt
        )
    }

    private fun make(
        from: RegionalServiceType,
        currencyFormatter: CurrencyFormatter
    ): ShowJobModels.ServiceViewModel {
        // A missing unit name falls back to the generic unit string, and the minimum unit falls
        // back to that unit in turn.
        val unit = from.unit ?: getString(R.string.generic_service_unit)
        val minUnit = from.getMinimumUnit() ?: unit
        // A missing alternative unit becomes an empty string.
        val altUnit = from.altUnit ?: StringBuilder().toString()
        val useAltUnitPrice = from.useAltUnitPrice
        // The icon is scaled to the screen's density. When the view is not a Fragment, or has no
        // context, DENSITY_HIGH is used.
        val iconURL = from.scaled(
            url = from.iconURL,
            scale = (fragment.get() as? Fragment)?.context?.resources?.displayMetrics?.densityDpi
                ?: DisplayMetrics.DENSITY_HIGH
        )

        // The additional line uses the alternative unit and price when useAltUnitPrice is set. The
        // flash discount fields are filled only for a positive discount, and the discounted price
        // is the minimum charge minus the discount. For example, 5000 and 1000 cents give 4000
        // cents, formatted and raw. Otherwise all four flash fields are null.
        val serviceViewModel = ShowJobModels.ServiceViewModel(
            regionalServiceID = from.regionalServiceID,
            name = from.name,
            icon = from.icon,
            iconURL = iconURL,
            note = from.content,
            initialUnitMessage = getString(R.string.initial_service_unit_message, minUnit),
            initialPrice = currencyFormatter.string(from.minimumChargeCents),
            additionalUnitMessage = getString(
                R.string.additional_service_unit_message,
                if (useAltUnitPrice) altUnit else unit
            ),
            additionalPrice = currencyFormatter.string(if (useAltUnitPrice) from.altUnitPriceCents else from.unitPriceCents),
            flashDiscountAmount = if (from.flashDiscountCents > 0) currencyFormatter.string(from.flashDiscountCents) else null,
            flashDiscountPrice = if (from.flashDiscountCents > 0) currencyFormatter.string(
                (from.minimumChargeCents - from.flashDiscountCents)
            ) else null,
            flashDiscountAmountRAW = if (from.flashDiscountCents > 0) from.flashDiscountCents else null,
            flashDiscountPriceRAW = if (from.flashDiscountCents > 0) (from.minimumChargeCents - from.flashDiscountCents) else null,
            minimumChargeCentsRaw = from.minimumChargeCents,
            quoted = from.quoted,
            afterHours = from.afterHours,
            freeOnPlus = from.freeOnPlus,
            etaInterval = from.etaInterval,
            flash = from.allowFlash
        )

        return serviceViewModel
    }

    /**
     * A null address maps to null. A missing city region or postal code becomes an empty string,
     * and missing coordinates become 0.0.
     */
    private fun make(from: AddressType?): ShowJobModels.AddressViewModel? {
        if (from == null) return null
        return ShowJobModels.AddressViewModel(
            id = from.id,
            addressLine1 = from.shortLine,
            addressLine2 = from.cityRegion ?: "",
            postalCode = from.postalCode ?: "",
            state = from.subregion,
            city = from.city,
            latitude = from.latitude ?: 0.0,
            longitude = from.longitude ?: 0.0
        )
    }

    /**
     * Uses its own formatter built without a region, unlike the job-wide one. The date pattern
     * adds hour and minute, and missing notes become an empty string.
     */
    private fun make(from: ReceiptType?): ShowJobModels.InvoiceMsgViewModel? {
        if (from == null) return null
        val formatter = CurrencyFormatter(autoTruncate = true)
        val readableDate = SimpleDateFormat("E, MMM d, h:mm a", Locale.US).format(from.createdAt)
        val totalCurrency = formatter.string(from.professionalTotalCents)
        val message = from.notes ?: ""

        return ShowJobModels.InvoiceMsgViewModel(readableDate, totalCurrency, message)
    }

    /**
     * With hideDetails, the name shown is just the first name, and phone, email and picture are
     * nulled; otherwise the full name and contact fields pass through.
     */
    private fun make(from: UserType?, hideDetails: Boolean = false): ShowJobModels.UserViewModel? {
        if (from == null) return null
        return if (hideDetails) {
            ShowJobModels.UserViewModel(
                id = from.id,
                uid = from.uid,
                firstName = from.firstName,
                name = from.firstName,
                slug = from.slug,
                phone = null,
                email = null,
                profilePictureURL = null,
                hasCreditCards = from.hasCreditCards
            )
        } else {
            ShowJobModels.UserViewModel(
                id = from.id,
                uid = from.uid,
                firstName = from.firstName,
                name = from.fullName,
                slug = from.slug,
                phone = from.phoneNumber,
                email = from.email,
                profilePictureURL = from.profilePictureURL,
                hasCreditCards = from.hasCreditCards
            )
        }
    }

    private fun make(from: CompanyType?): ShowJobModels.CompanyViewModel? {
        if (from == null) return null
        return ShowJobModels.CompanyViewModel(id = from.id, name = from.name)
    }

    /**
     * Builds one quote card. The ETA range and short date are both null when the quote has no eta.
     * The quoting user is mapped with details shown.
     */
    private fun make(
        from: QuoteType,
        user: UserType?,
        currencyFormatter: CurrencyFormatter,
        etaInterval: Int
    ): ShowJobModels.QuoteViewModel {
        val quoteViewModel = ShowJobModels.QuoteViewModel(
            id = from.id,
            proID = from.professionalID,
            state = from.state,
            stateText = when (from.state) {
                // Claimed, quoted and accepted quotes get their own card titles; any other state
                // shows the localized Requested job label.
                QuoteState.Claimed -> getString(R.string.job_quote_claimed_card_title)
                QuoteState.Quoted -> getString(R.string.job_quoted_card_title)
                QuoteState.Accepted -> getString(R.string.job_quote_accepted_card_title)
                else -> JobState.Requested.getLocalized()
            },
            amount = currencyFormatter.string(from.quotedAmountCents),
            etaTimeRange = from.eta?.let { formatTimeRange(etaInterval = etaInterval, startDate = it) },
            etaDate = from.eta?.let { shortDateFormatter.format(it) },
            notes = from.notes,
            user = make(user),
            docFileName = from.documentFileName,
            docFileUrl = from.documentUrl
        )

        return quoteViewModel
    }

    /**
     * Passes the loans to the view unchanged.
     */
    override fun presentFetchedJobLoans(response: List<JobsWorker.PBLoan>) {
        fragment.get()?.displayFetchedLoans(response)
    }
}
