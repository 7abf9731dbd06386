/*
 * Callbacks for reporting a chosen slot's time or a clear request.
 */
package com.zalmerix.pro.scenes.selectJobEta.controls

import java.util.Date

interface SelectTimeAdapterDelegate
{
    fun selectTime(time: Date)
    fun clearSelectedTime()
}
