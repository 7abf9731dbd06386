/*
 * Computes an age in whole years from a date string in MM/dd/yyyy form, and returns 0 when the
 * string can't be parsed.
 */
package com.zalmerix.pro.common.extensions

import com.zalmerix.jiffycore.sources.logging.LogHelper
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun String.getAge(): Int {
    // SimpleDateFormat is lenient by default, so a value like 13/01/2000 parses as January 2001
    // instead of failing.
    val df = SimpleDateFormat("MM/dd/yyyy", Locale.US)
    var birthDate: Date? = null
    try {
        birthDate = df.parse(this)
    } catch (e: ParseException) {
        LogHelper.e(messages = *arrayOf("Parse error when getting age: ${e.localizedMessage}"))
    }

    // A ParseException is logged and leaves birthDate null, so bad input yields 0 rather than an
    // error.
    if (birthDate == null) return 0

    val today = Calendar.getInstance()
    val dob = Calendar.getInstance()
    dob.time = birthDate
    dob.set(dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH))

    // A year is counted only once its birthday has come. For example, "12/31/2000" gives 23 until
    // Dec 31, 2024.
    val birthdayToCome = today[Calendar.MONTH] < dob[Calendar.MONTH] ||
        today[Calendar.MONTH] == dob[Calendar.MONTH] && today[Calendar.DAY_OF_MONTH] < dob[Calendar.DAY_OF_MONTH]
    return today[Calendar.YEAR] - dob[Calendar.YEAR] - if (birthdayToCome) 1 else 0
}
