/*
 * Plain date request mapped to JSON by Gson, with a constructor that builds one from any
 * DateRequestType.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.TimePeriod

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

data class DateRequest(override var id: Int = 0,
                       @SerializedName("requested_for") override var date: Date = Date(0),
                       @SerializedName("requested_for_string") override var dateString: String = "",
                       @SerializedName("time_periods") override var periods: ArrayList<TimePeriod> = arrayListOf<TimePeriod>()
): DateRequestType {
    /**
     * A null source leaves every default: id 0, epoch date, empty string and empty periods.
     */
    constructor(from: DateRequestType?) : this() {
        from?.let {
            this.id = it.id

            // A non-empty dateString takes precedence over the source date. It is parsed as
            // yyyy-MM-dd in the US locale, giving midnight in the default time zone. A string that
            // does not begin in that form makes parse throw ParseException.
            if (it.dateString.isNotEmpty()) {
                val simpleDate = SimpleDateFormat("yyyy-MM-dd", Locale.US)
                this.date = simpleDate.parse(it.dateString)
            } else {
                this.date = it.date
            }
            this.periods = it.periods
            this.dateString = it.dateString
        }
    }
}
