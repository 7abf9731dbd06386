/*
 * Callback the settings list uses to report which option a user picked.
 */
package com.zalmerix.pro.scenes.showSettings.common

interface ShowSettingsDelegate {
    fun show(option: ShowSettingsModels.OptionViewModel)
}
