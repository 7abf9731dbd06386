package com.zalmerix.pro.scenes.showDeclineJob.controls

/**
 * Receives the id of the reason tapped; -1 is the free-text "other" reason.
 */
interface SelectReasonAdapterDelegate {
    fun selectReason(id: Int)
}
