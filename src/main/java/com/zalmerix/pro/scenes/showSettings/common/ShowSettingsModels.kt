/*
 * Data shapes for the settings screen: Response pairs a professional with an optional company,
 * OptionViewModel describes one list row by kind, title and icon resource id, and OptionType names
 * the four row kinds.
 */
package com.zalmerix.pro.scenes.showSettings.common

import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType

sealed class ShowSettingsModels {

    class Response(
        val professional: ProfessionalType,
        val company: CompanyType?
    ) : ShowSettingsModels()

    class OptionViewModel(
        val type: OptionType,
        val title: String? = "",
        val icon: Int
    ) : ShowSettingsModels()

    enum class OptionType {
        Details,
        Notifications,
        Contact,
        Logout
    }

}
