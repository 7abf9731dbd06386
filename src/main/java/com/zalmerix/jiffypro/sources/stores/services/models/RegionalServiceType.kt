/*
 * Describes one regional service as mutable properties covering pricing, flags, images and text,
 * and derives display values from them. Image names are built from slug and icon, scaled adds a
 * density suffix chosen from a screen density value, and getMinimumUnit turns the minimum charge
 * into a count of billing units.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import java.util.Date

interface RegionalServiceType {
    var allowFlash : Boolean
    var backgroundImages : ServiceImages?
    var content : String?
    var createdAt : Date
    var currency : String
    var etaInterval : Int
    var featured : Boolean
    var flashDiscountCents : Int
    var freeOnPlus : Boolean
    var icon : String?
    var iconURL : String?
    var licenceRequired : Boolean
    var minimumChargeCents : Int
    var name : String
    var regionID : Int
    var regionalServiceID : Int
    var seasonal : Boolean
    var seasonalNotes : String?
    var serviceID : Int
    var slug : String
    var tags: String?
    var afterHours: Boolean
    var quoted: Boolean
    var unit: String?
    var unitPriceCents: Int
    var useAltUnitPrice: Boolean
    var altUnit: String?
    var altUnitPriceCents: Int
    var tip: String?
    var active: Boolean
    var updatedAt: Date

    /**
     * Built from slug, so slug "snow" gives "seasonal_service_snow".
     */
    val seasonalImage : String
        get() =
            "seasonal_service_" + slug

    /**
     * Null when icon is null; otherwise the icon name with "_360" appended.
     */
    val backgroundImage : String?
        get() =
            icon?.let { it + "_360" }

    // Inserts the density suffix (e.g. "_2_0x") before the file extension.
    fun scaled(url: String?, scale: Int): String? {
        return if (url == null) {
            url
        } else {
            // Densities 120 and 160 both map to 1_0, and any other value returns the url
            // unchanged.
            val scaledRef = when (scale) {
                120 -> "1_0"
                160 -> "1_0"
                240 -> "1_5"
                320 -> "2_0"
                480 -> "3_0"
                else -> return url
            }

            // Everything before the last dot becomes sub and the dot onward becomes type, so
            // "a/pic.png" at 320 gives "a/pic_2_0x.png".
            val index = url!!.lastIndexOf(".")
            val sub = url!!.removeRange(index, url.length)
            val type = url!!.substring(url.lastIndexOf("."))

            "${sub}_${scaledRef}x$type"
        }
    }

    fun getMinimumUnit() : String?{
        // Float division does not throw on a zero unit price, and the check below returns null in
        // that case.
        val min = minimumChargeCents.toFloat() / unitPriceCents.toFloat()
        val unit = unit
        if(unit == null || unitPriceCents == 0 || min <= 1f) return null

        // A fractional count keeps one decimal (250 over 100 cents gives "2.5 hr"), and a whole
        // count drops it (300 over 100 gives "3 hr").
        return if(min % 1f != 0f) {
            String.format("%.1f $unit", min)
        } else if(min > 1f){
            "${min.toInt()} $unit"
        } else {
            null
        }
    }
}
