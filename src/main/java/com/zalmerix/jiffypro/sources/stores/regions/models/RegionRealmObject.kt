/*
 * Stores a region as a Realm entity keyed by id, flattening the fence into plain boundary,
 * latitude and longitude fields. The class is open with a no-arg primary constructor, as Realm
 * model classes need. Its two secondary constructors fill every field either from explicit values
 * or from any RegionType, such as Region, making it the stored counterpart of the JSON model.
 */
package com.zalmerix.jiffypro.sources.stores.regions.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 *  RegionRealmObject:                      The Realm object model for regions
 */
open class RegionRealmObject() : RealmObject(), RegionType {

    /**
     * Only one stored object can hold a given id.
     */
    @PrimaryKey
    override var id: Int = 0
    override var name: String = ""
    override var taxRate: Float = 0.0f
    override var currency: String = ""
    override var timeZoneIdentifier: String = ""
    override var country: String = ""
    override var boundary: String = ""
    /**
     * Null means no coordinate; unlike Region, there is no fence fallback here.
     */
    override var latitude: Double? = null
    override var longitude: Double? = null
    /**
     * Date(0), the epoch, is the placeholder until a real timestamp is set.
     */
    override var updatedAt: Date = Date(0)
    override var createdAt: Date = Date(0)

    constructor(
        id: Int,
        name: String,
        taxRate: Float,
        currency: String,
        timeZoneIdentifier: String,
        country: String,
        boundary: String,
        latitude: Double?,
        longitude: Double?,
        updatedAt: Date,
        createdAt: Date
    ) : this() {
        this.id = id
        this.name = name
        this.taxRate = taxRate
        this.currency = currency
        this.timeZoneIdentifier = timeZoneIdentifier
        this.country = country
        this.boundary = boundary
        this.latitude = latitude
        this.longitude = longitude
        this.updatedAt = updatedAt
        this.createdAt = createdAt
    }

    /**
     * Null input leaves every default in place. Reading boundary and coordinates through
     * RegionType getters stores a Region's fence fallbacks as plain values.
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
