/*
 * Holds the shared US-locale date formatters for the follow-up job screens, plus a helper that
 * prints a start time and a time a given number of hours later as a lowercase range.
 */
package com.zalmerix.pro.scenes.showFollowUpJob.common

import com.zalmerix.jiffycore.sources.extensions.add
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object FollowUpJobUtils {
    val periodFormatter = SimpleDateFormat("E, MMM d, yyyy", Locale.US)
    val timeRangeFormatter = SimpleDateFormat("ha", Locale.US)
    val shortDateFormatter = SimpleDateFormat("E, MMM d", Locale.US)

    fun formatTimeRange(startDate: Date, etaInterval: Int): String {
        val add1 = startDate.add(Calendar.HOUR, etaInterval)

        // The "ha" pattern drops minutes, so 9:30 AM prints as "9AM" and then "9am".
        var start = timeRangeFormatter.format(startDate).lowercase()
        var end = timeRangeFormatter.format(add1).lowercase()
        return "$start - $end"
    }

}
