/*
 * Defines a region's stored fields and derives its Locale and TimeZone from them on every read,
 * with nothing cached.
 */
package com.zalmerix.jiffypro.sources.stores.regions.models

import com.zalmerix.jiffypro.sources.extensions.localeFrom
import java.util.Date
import java.util.Locale
import java.util.TimeZone

interface RegionType {

    var id: Int
    var name: String
    var country: String
    var boundary: String
    var timeZoneIdentifier: String
    var currency: String
    var taxRate: Float
    var longitude: Double?
    var latitude: Double?
    var createdAt: Date
    var updatedAt: Date
    val locale: Locale get() { return localeFrom(this) }
    /**
     * An identifier Java does not recognize yields the GMT zone rather than an error.
     */
    val timeZone: TimeZone get() { return TimeZone.getTimeZone(this.timeZoneIdentifier) }

}
