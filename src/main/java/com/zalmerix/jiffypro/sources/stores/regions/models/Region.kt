/*
 * Holds a region decoded from JSON, with Gson mapping the snake_case keys through SerializedName,
 * and implements RegionType so it converts to and from RegionRealmObject through the copy
 * constructors. Boundary and coordinates are kept apart from the nested fence, and their getters
 * fall back to the fence when unset. They are declared in the class body, so data-class equals,
 * hashCode, copy and toString ignore them.
 */
package com.zalmerix.jiffypro.sources.stores.regions.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 *  Region:                     The region type data object
 */
data class Region (
    override var id: Int = 0,
    override var name: String = "",
    @SerializedName("tax_rate") override var taxRate: Float = 0.0f,
    override var currency: String = "",
    @SerializedName("time_zone") override var timeZoneIdentifier: String = "",
    override var country: String = "",
    var fence: Fence = Fence(),
    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),
    @SerializedName("created_at")
    override var createdAt: Date = Date(0)
) : RegionType {

    // Fall back to the fence values when no own value is set
    override var boundary: String = fence.boundary
        get() = if (field.isEmpty()) fence.boundary else field
    /**
     * The getter reads the current fence on each access: with the field null and a fence centroid
     * latitude of 52.1, latitude returns 52.1.
     */
    override var latitude: Double? = fence.centroid.latitude
        get() = field ?: fence.centroid.latitude
    override var longitude: Double? = fence.centroid.longitude
        get() = field ?: fence.centroid.longitude

    /**
     * Null input keeps all defaults; the fence is never copied, so boundary and coordinates come
     * only from the source's own getters.
     */
    constructor(from: RegionType?) : this() {
        if (from != null) {
            this.id = from.id
            this.name = from.name
            this.taxRate = from.taxRate
            this.currency = from.currency
            this.timeZoneIdentifier = from.timeZoneIdentifier
            this.country = from.country
            this.boundary = from.boundary
            this.latitude = from.latitude
            this.longitude = from.longitude
            this.updatedAt = from.updatedAt
            this.createdAt = from.createdAt
        }
    }
}
