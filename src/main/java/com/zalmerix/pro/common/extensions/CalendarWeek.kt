/*
 * Returns the seven dates, Tuesday through Monday, of the week lying a given number of weeks
 * before the current Tuesday-started week.
 */
package com.zalmerix.pro.common.extensions

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object CalendarWeek {
    fun previousNumberOfWeeks(number: Int): ArrayList<Date> {
        val calendar = Calendar.getInstance()
        calendar.firstDayOfWeek = Calendar.TUESDAY
        calendar[Calendar.DAY_OF_WEEK] = Calendar.TUESDAY
        // Example: number 1 moves from this week's Tuesday to the Tuesday seven days earlier, and
        // 0 keeps the current week.
        calendar.add(Calendar.DATE, -7 * (number))
        return getDays(calendar)
    }

    private fun getDays(calendar: Calendar): ArrayList<Date> {
        val days = ArrayList<Date>()
        for (i in 0..6) {
            days.add(calendar.time)
            calendar.add(Calendar.DATE, 1)
        }
        return days
    }
}
