/*
 * Defines the Realm-persisted form of a regional service. Every property of RegionalServiceType is
 * stored as a column, with regionalServiceID as the primary key and several filter fields indexed.
 * Background images are kept as a nested ServiceImagesRealmObject and exposed through a converting
 * property. A secondary constructor copies any RegionalServiceType into a new persistable
 * instance.
 */
package com.zalmerix.jiffypro.sources.stores.services.models

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * Kept open, with a default for every parameter, so Realm can subclass it and create it through
 * the no-argument constructor; both dates default to the epoch, Date(0).
 */
open class RegionalServiceRealmObject(

    @PrimaryKey
    override var regionalServiceID: Int = 0,

    @Index
    override var serviceID: Int = 0,

    @Index
    override var regionID: Int = 0,

    @Index
    override var name: String = "",

    @Index
    override var content: String? = null,

    override var tip: String? = null,

    @Index
    override var seasonal: Boolean = false,

    override var seasonalNotes: String? = null,

    override var slug: String = "",

    @Index
    override var tags: String? = null,

    override var icon: String? = null,

    override var iconURL: String? = null,

    private var backgroundImagesRaw: ServiceImagesRealmObject? = null,

    override var unit: String? = null,

    override var unitPriceCents: Int = 0,

    override var currency: String = "",

    override var minimumChargeCents: Int = 0,

    override var useAltUnitPrice: Boolean = false,

    override var altUnitPriceCents: Int = 0,

    override var altUnit: String? = null,

    override var allowFlash: Boolean = false,

    override var etaInterval: Int = 0,

    override var flashDiscountCents: Int = 0,

    override var freeOnPlus: Boolean = false,

    override var licenceRequired: Boolean = false,

    override var afterHours: Boolean = false,

    override var quoted: Boolean = false,

    @Index
    override var featured: Boolean = false,

    @Index
    override var active: Boolean = false,

    override var updatedAt: Date = Date(0),

    override var createdAt: Date = Date(0)
) : RealmObject(), RegionalServiceType {

    // Not persisted; reads are always rebuilt from the stored raw images.
    @Ignore
    override var backgroundImages: ServiceImages? = null
        get() = ServiceImages(backgroundImagesRaw)
        set(value) {
            // Every write, null included, replaces the stored raw object with a new
            // ServiceImagesRealmObject built from the value, and the getter reads only that raw
            // object.
            backgroundImagesRaw = ServiceImagesRealmObject(value)
            field = value
        }

    // Copies each field one by one from any RegionalServiceType; a null source leaves every
    // default in place, for example ID 0, an empty name and createdAt at Date(0).
    constructor(from: RegionalServiceType?) : this() {
        if (from != null) {

            regionalServiceID = from.regionalServiceID
            serviceID = from.serviceID
            regionID = from.regionID
            name = from.name
            content = from.content
            tip = from.tip
            seasonal = from.seasonal
            seasonalNotes = from.seasonalNotes
            slug = from.slug
            tags = from.tags
            icon = from.icon
            iconURL = from.iconURL
            // Goes through the custom setter above, so the images are converted into
            // backgroundImagesRaw rather than copied as they are.
            backgroundImages = from.backgroundImages
            unit = from.unit
            unitPriceCents = from.unitPriceCents
            currency = from.currency
            minimumChargeCents = from.minimumChargeCents
            useAltUnitPrice = from.useAltUnitPrice
            altUnitPriceCents = from.altUnitPriceCents
            altUnit = from.altUnit
            allowFlash = from.allowFlash
            etaInterval = from.etaInterval
            flashDiscountCents = from.flashDiscountCents
            afterHours = from.afterHours
            quoted = from.quoted
            featured = from.featured
            freeOnPlus = from.freeOnPlus
            active = from.active
            updatedAt = from.updatedAt
            createdAt = from.createdAt
            licenceRequired = from.licenceRequired
        }
    }
}
