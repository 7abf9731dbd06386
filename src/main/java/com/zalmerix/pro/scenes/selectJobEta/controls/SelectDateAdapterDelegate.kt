package com.zalmerix.pro.scenes.selectJobEta.controls

import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaModels

/**
 * Receives taps from SelectDateAdapter, which holds it only weakly.
 */
interface SelectDateAdapterDelegate {
    fun selectDate(date: SelectJobEtaModels.DateViewModel)
    fun clearSelectedDate()
    fun clearReschedule()
}
