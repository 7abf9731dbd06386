/*
 * Callback a how-to page uses to have its host show tabs again.
 */
package com.zalmerix.pro.scenes.showStat

interface ShowHowToEarnBoostersDelegate {
    fun showPageTabs()
}
