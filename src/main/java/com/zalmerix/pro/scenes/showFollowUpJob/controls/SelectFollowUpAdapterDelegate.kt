/*
 * Callbacks from the follow-up date adapter: a row tap calls selectDate and the clear button calls
 * clearSelectedDate.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.controls

import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels.DateViewModel

interface SelectFollowUpAdapterDelegate {
    fun selectDate(model: DateViewModel)
    fun clearSelectedDate()
    fun clearReschedule()
}
