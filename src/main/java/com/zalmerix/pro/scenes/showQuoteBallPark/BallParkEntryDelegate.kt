/*
 * Declares the callbacks a ballpark dialog sends when finished.
 */
package com.zalmerix.pro.scenes.showQuoteBallPark

interface BallParkEntryDelegate {
    fun ballparkEntered(minAmount: Int?, maxAmount: Int?)
    fun ballparkSkipped()
}
