/*
 * Receives five button clicks: next, previous, two help topics and close.
 */
package com.zalmerix.pro.scenes.showStat

interface HowRankingsWorkDelegate {

    fun nextButtonClicked()

    fun previousButtonClicked()

    fun howToEarnBoostersClicked()

    fun howToAvoidComplaintsClicked()

    fun closeButtonClicked()
}
