/*
 * Holds one address record whose fields map to JSON keys through Gson's SerializedName. For
 * example, the key line1 fills streetRoute. Every property has a default, so the no-argument
 * constructor yields an empty address with all three dates at epoch zero. Both secondary
 * constructors start from that empty state and copy fields from another address type.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The SerializedName keys differ from the property names, so renaming a property leaves parsing
 * intact but changing a key breaks it.
 */
data class Address(
    override var id: Int = 0,

    @SerializedName("street_number")
    override var streetNumber: String = "",

    @SerializedName("line1")
    override var streetRoute: String = "",

    override var line2: String? = null,

    override var city: String = "",

    override var subregion: String = "",

    override var country: String = "",

    @SerializedName("postal_code")
    override var postalCode: String? = null,

    override var latitude: Double? = null,
    override var longitude: Double? = null,

    @SerializedName("default")
    override var isDefault: Boolean = false,

    @SerializedName("last_used_at")
    override var lastUsedAt: Date = Date(0),

    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),

    @SerializedName("created_at")
    override var createdAt: Date = Date(0),

    @SerializedName("saved")
    override var active: Boolean = false
) : AddressType {

    /**
     * Copies every field from another AddressType; a null source leaves all defaults in place.
     */
    constructor(from: AddressType?) : this() {
        from?.let {
            id = from.id
            streetNumber = from.streetNumber
            streetRoute = from.streetRoute
            line2 = from.line2
            city = from.city
            subregion = from.subregion
            country = from.country
            postalCode = from.postalCode
            latitude = from.latitude
            longitude = from.longitude
            isDefault = from.isDefault
            lastUsedAt = from.lastUsedAt
            updatedAt = from.updatedAt
            createdAt = from.createdAt
            active = from.active
        }
    }

    /**
     * Copies only the location and timestamp fields. Street fields, postalCode, isDefault,
     * lastUsedAt and active keep their defaults.
     */
    constructor(from: AvailableAddressType?) : this() {
        from?.let {
            id = from.id
            city = from.city
            subregion = from.subregion
            country = from.country
            latitude = from.latitude
            longitude = from.longitude
            updatedAt = from.updatedAt
            createdAt = from.createdAt
        }
    }

    /**
     * Replaces the data-class toString with the short one-line form, so string interpolation shows
     * e.g. "12 Main St".
     */
    override fun toString() = shortLine
}
