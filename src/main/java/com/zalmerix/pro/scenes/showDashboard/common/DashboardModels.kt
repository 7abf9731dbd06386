package com.zalmerix.pro.scenes.showDashboard.common

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType

sealed class DashboardModels {

    /**
     * The order of these cases does not set the tab order; the pager follows the order of the
     * TabViewModel list.
     */
    enum class OptionType { Upcoming, Revenue, Points }

    /**
     * company is optional, so a professional without a company still forms a response.
     */
    class Response(val professional: ProfessionalType, val company: CompanyType?) : DashboardModels()

    class TabViewModel(val type: OptionType, val title: String? = "") : DashboardModels()

    /**
     * The profile card's model, built by the dashboard and the settings presenters. The company
     * fields stay null when the professional has no company. lifeTimeTotalCount and tier are
     * filled later, from the profile summary and the rank tier.
     */
    class ProfileViewModel(
        val name: String,
        val profileImage: String? = null,
        val uid: String,
        val slug: String,
        val company: String? = null,
        val service: List<Int>? = null,
        val verified: Boolean? = null,
        val jobCount: String? = null,
        val rating: String? = null,
        val starValue: Float? = null,
        val phoneNumberE164: String? = null,
        val isCompanyApproved: Boolean? = null,
        val servicesList: List<Int>? = null,
        val ratingStars: Float? = null,
        val quotedServiceFeeRate: Int? = null,
        val regularServiceFeeRate: Int? = null,
        val useOverrideRated: Boolean? = null,
        val overrideQuotedServiceFeeRate: Int? = null,
        val overrideRegularServiceFeeRate: Int? = null,
        var lifeTimeTotalCount: Int = 0,
        var tier: String? = null
    ) : DashboardModels()
}
