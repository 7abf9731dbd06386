/*
 * Models for main-screen navigation entries, each pairing an option kind with an icon value.
 */
package com.zalmerix.pro.scenes.main.common

sealed class MainModels {

    /**
     * Title defaults to an empty string but may also be null.
     */
    class NavigationViewModel(val type: OptionType, val icon: Int,
                              val title: String? = "") : MainModels()

    enum class OptionType {
        Dashboard,
        Jobs,
        Messages,
        Settings
    }

}
