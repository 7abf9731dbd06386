/*
 * Callbacks from the reschedule pages to their host: reason chosen, positive or negative choice,
 * dismissal, and disabling buttons.
 */
package com.zalmerix.pro.scenes.showRescheduleDialog.common

interface RescheduleActionsDelegate {
    fun disableButtons()
    fun reschedulePopupDismissed()
    fun rescheduleReasonSelected(reason: Int)
    fun reschedulePositiveSelected(reason: Int)
    fun rescheduleNegativeSelected(reason: Int)
}
