/*
 * Receives a single learn-more click through its only method.
 */
package com.zalmerix.pro.scenes.showStat

interface RankingIntroDelegate {
    fun learnMoreClicked()
}
