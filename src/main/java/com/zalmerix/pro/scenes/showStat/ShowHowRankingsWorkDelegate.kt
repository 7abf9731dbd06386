/*
 * Callback that lets the rankings screen restore the page tabs on close.
 */
package com.zalmerix.pro.scenes.showStat

interface ShowHowRankingsWorkDelegate {
    fun showPageTabs()
}
