/*
 * Callback for restoring the page tabs when the complaints screen closes.
 */
package com.zalmerix.pro.scenes.showStat

interface ShowHowToAvoidComplaintsDelegate {
    fun showPageTabs()
}
