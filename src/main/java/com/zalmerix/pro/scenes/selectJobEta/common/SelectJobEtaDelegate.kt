/*
 * Callback that receives a picked date, with an optional job ID that defaults to null.
 */
package com.zalmerix.pro.scenes.selectJobEta.common

import java.util.Date

interface SelectJobEtaDelegate {
    fun selectDate(date: Date, jobID: Int? = null)
}
