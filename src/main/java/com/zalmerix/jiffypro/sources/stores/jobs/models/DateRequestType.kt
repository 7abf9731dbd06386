/*
 * Common shape of the plain and Realm date request models, which lets each be built from the
 * other.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.TimePeriod

import java.util.ArrayList
import java.util.Date

interface DateRequestType {
    var date: Date
    var dateString: String
    var id: Int
    var periods: ArrayList<TimePeriod>
}
