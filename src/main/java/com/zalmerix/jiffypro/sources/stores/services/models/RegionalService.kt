/*
 * Holds one service record as offered in a region, with its pricing, availability flags, display
 * assets and timestamps, filled from JSON by Gson. Where JSON keys differ from property names,
 * they are mapped through SerializedName. It implements RegionalServiceType, and its secondary
 * constructor copies any such implementation field by field into this concrete class. equals and
 * hashCode are written out by hand over the same 31 properties, so two instances match only when
 * every field matches, and toString yields just the name.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which the
 * copy constructor below calls through this(). Properties without SerializedName, such as name,
 * tip, slug, currency and quoted, are read from JSON keys spelled exactly like the property. Dates
 * default to the epoch, ints to 0 and strings to empty or null.
 */
data class RegionalService constructor(@SerializedName("id")
                                       override var regionalServiceID: Int = 0,
                                       @SerializedName("service_id")
                                       override var serviceID: Int = 0,
                                       @SerializedName("region_id")
                                       override var regionID: Int = 0,
                                       override var name: String = "",
                                       @SerializedName("description")
                                       override var content: String? = null,
                                       override var tip: String? = null,
                                       override var seasonal: Boolean = false,
                                       @SerializedName("seasonal_notes")
                                       override var seasonalNotes: String? = null,
                                       override var slug: String = "",
                                       override var tags: String? = null,
                                       override var icon: String? = null,
                                       @SerializedName("icon_url")
                                       override var iconURL: String? = null,
                                       @SerializedName("service_images")
                                       override var backgroundImages: ServiceImages? = null,
                                       override var unit: String? = null,
                                       @SerializedName("unit_price_cents")
                                       override var unitPriceCents: Int = 0,
                                       override var currency: String = "",
                                       @SerializedName("minimum_charge_cents")
                                       override var minimumChargeCents: Int = 0,
                                       @SerializedName("use_alt_unit_price")
                                       override var useAltUnitPrice: Boolean = false,
                                       @SerializedName("alt_unit_price_cents")
                                       override var altUnitPriceCents: Int = 0,
                                       @SerializedName("alt_unit")
                                       override var altUnit: String? = null,
                                       @SerializedName("allow_local")
                                       override var allowFlash: Boolean = false,
                                       @SerializedName("eta_interval")
                                       override var etaInterval: Int = 0,
                                       @SerializedName("local_discount_cents")
                                       override var flashDiscountCents: Int = 0,
                                       @SerializedName("free_on_plus")
                                       override var freeOnPlus: Boolean = false,
                                       @SerializedName("after_hours")
                                       override var afterHours: Boolean = false,
                                       override var quoted: Boolean = false,
                                       @SerializedName("is_featured")
                                       override var featured: Boolean = false,
                                       override var active: Boolean = false,
                                       @SerializedName("licence_required")
                                       override var licenceRequired: Boolean = false,
                                       @SerializedName("updated_atv")
                                       override var updatedAt: Date = Date(0),
                                       @SerializedName("created_at")
                                       override var createdAt: Date = Date(0)) : RegionalServiceType {

    // Starts from the all-default instance and then overwrites each property from the source, so a
    // null source yields an object holding only default values. The copy is shallow:
    // backgroundImages and both Date objects are the same references as in the source, so mutating
    // one of those Dates through either object changes it for both.
    constructor(from: RegionalServiceType?) : this() {
        from?.let {
            // Each assignment is independent of the others, so their order here does not matter; a
            // property added to the constructor must also be added here, or copies will silently
            // keep its default.
            regionalServiceID = it.regionalServiceID
            serviceID = it.serviceID
            regionID = it.regionID
            name = it.name
            content = it.content
            tip = it.tip
            seasonal = it.seasonal
            seasonalNotes = it.seasonalNotes
            slug = it.slug
            tags = it.tags
            icon = it.icon
            iconURL = it.iconURL
            backgroundImages = it.backgroundImages
            unit = it.unit
            unitPriceCents = it.unitPriceCents
            currency = it.currency
            minimumChargeCents = it.minimumChargeCents
            useAltUnitPrice = it.useAltUnitPrice
            altUnitPriceCents = it.altUnitPriceCents
            altUnit = it.altUnit
            allowFlash = it.allowFlash
            etaInterval = it.etaInterval
            flashDiscountCents = it.flashDiscountCents
            freeOnPlus = it.freeOnPlus
            afterHours = it.afterHours
            quoted = it.quoted
            featured = it.featured
            active = it.active
            updatedAt = it.updatedAt
            createdAt = it.createdAt
            licenceRequired = it.licenceRequired
        }
    }

    // Returns only name, so the default instance prints as an empty string and two different
    // services that share a name print identically.
    override fun toString(): String {
        return name
    }

    // Replaces the data class's generated equals but compares the same 31 properties. Because of
    // the is-check, an instance of another RegionalServiceType implementation with identical
    // values is never equal; pass it through the copy constructor first to compare by value.
    override fun equals(other: Any?): Boolean {
        // Identity shortcut skips all field comparisons when both references point to the same
        // object.
        if (this === other) return true
        if (other !is RegionalService) return false

        // Checks run in declaration order and stop at the first mismatch, so the cheap Int ids are
        // compared before any strings.
        if (regionalServiceID != other.regionalServiceID) return false
        if (serviceID != other.serviceID) return false
        if (regionID != other.regionID) return false
        // For strings and nullable fields, != calls equals, so two nulls count as equal and null
        // never equals a non-null value.
        if (name != other.name) return false
        if (content != other.content) return false
        if (tip != other.tip) return false
        if (seasonal != other.seasonal) return false
        if (seasonalNotes != other.seasonalNotes) return false
        if (slug != other.slug) return false
        if (tags != other.tags) return false
        if (icon != other.icon) return false
        if (iconURL != other.iconURL) return false
        // Uses ServiceImages's own equals; without an override there, only the very same reference
        // would match.
        if (backgroundImages != other.backgroundImages) return false
        if (unit != other.unit) return false
        if (unitPriceCents != other.unitPriceCents) return false
        if (currency != other.currency) return false
        if (minimumChargeCents != other.minimumChargeCents) return false
        if (useAltUnitPrice != other.useAltUnitPrice) return false
        if (altUnitPriceCents != other.altUnitPriceCents) return false
        if (altUnit != other.altUnit) return false
        if (allowFlash != other.allowFlash) return false
        if (etaInterval != other.etaInterval) return false
        if (flashDiscountCents != other.flashDiscountCents) return false
        if (freeOnPlus != other.freeOnPlus) return false
        if (afterHours != other.afterHours) return false
        if (quoted != other.quoted) return false
        if (featured != other.featured) return false
        if (active != other.active) return false
        if (licenceRequired != other.licenceRequired) return false
        // Date equality compares millisecond times, so two distinct Date objects for the same
        // instant are equal.
        if (updatedAt != other.updatedAt) return false
        if (createdAt != other.createdAt) return false

        return true
    }

    // Booleans contribute 1 or 0 to the hash
    override fun hashCode(): Int {
        // Seeded with the first Int and folded with the multiplier 31 over exactly the properties
        // equals checks, so equal objects always produce equal hashes; overflow wraps silently
        // under Int arithmetic. For the all-default instance every term is 0, because the empty
        // string, false, null and Date(0) each contribute 0, so the resulting hash is 0.
        var result = regionalServiceID
        result = 31 * result + serviceID
        result = 31 * result + regionID
        // Non-null strings hash directly, while nullable ones fall back to 0 for null, which makes
        // a null and an empty-string field hash the same.
        result = 31 * result + name.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        result = 31 * result + (tip?.hashCode() ?: 0)
        result = 31 * result + (if (seasonal) 1 else 0)
        result = 31 * result + (seasonalNotes?.hashCode() ?: 0)
        result = 31 * result + slug.hashCode()
        result = 31 * result + (tags?.hashCode() ?: 0)
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconURL?.hashCode() ?: 0)
        result = 31 * result + (backgroundImages?.hashCode() ?: 0)
        result = 31 * result + (unit?.hashCode() ?: 0)
        result = 31 * result + unitPriceCents
        result = 31 * result + currency.hashCode()
        result = 31 * result + minimumChargeCents
        result = 31 * result + (if (useAltUnitPrice) 1 else 0)
        result = 31 * result + altUnitPriceCents
        result = 31 * result + (altUnit?.hashCode() ?: 0)
        result = 31 * result + (if (allowFlash) 1 else 0)
        result = 31 * result + etaInterval
        result = 31 * result + flashDiscountCents
        result = 31 * result + (if (freeOnPlus) 1 else 0)
        result = 31 * result + (if (afterHours) 1 else 0)
        result = 31 * result + (if (quoted) 1 else 0)
        result = 31 * result + (if (featured) 1 else 0)
        result = 31 * result + (if (active) 1 else 0)
        result = 31 * result + (if (licenceRequired) 1 else 0)
        // A Date's hash is derived from its millisecond time, so mutating a shared Date after this
        // object is stored in a HashSet or as a HashMap key changes its hash and can make it
        // unfindable there.
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + createdAt.hashCode()
        return result
    }
}
