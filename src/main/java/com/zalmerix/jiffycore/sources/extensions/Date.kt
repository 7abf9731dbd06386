package com.zalmerix.jiffycore.sources.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A new date, `amount` of the Calendar `field` away from this one.
 */
fun Date.add(field: Int, amount: Int): Date =
    Calendar.getInstance().apply { time = this@add; add(field, amount) }.time

/**
 * ISO 8601 date and time, as the server reads and writes it.
 */
fun Date.longString(): String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US).format(this)

/**
 * ISO 8601 date only.
 */
fun Date.shortString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(this)

fun Date.startOfDay(): Date = Calendar.getInstance().apply {
    time = this@startOfDay
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.time

val Date.isDateInToday: Boolean
    get() = startOfDay() == Date().startOfDay()

/**
 * How long before this date `from` was, in words: "just now", "5 minutes ago", "2 days ago".
 */
fun Date.readableDifference(from: Date?): String {
    val minutes = TimeUnit.MILLISECONDS.toMinutes(time - (from ?: return "").time)
    fun ago(amount: Long, unit: String) = "$amount $unit${if (amount == 1L) "" else "s"} ago"
    return when {
        minutes < 1 -> "just now"
        minutes < 60 -> ago(minutes, "minute")
        minutes < 60 * 24 -> ago(minutes / 60, "hour")
        else -> ago(minutes / (60 * 24), "day")
    }
}
