/*
 * Callbacks for reporting a picked date and closing the dialog.
 */
package com.zalmerix.pro.scenes.selectJobEta.controls

import java.util.Date

interface SelectedDateDelegate
{
    fun selectedDate(date: Date)
    fun selectedDateModalDidClose()

}
