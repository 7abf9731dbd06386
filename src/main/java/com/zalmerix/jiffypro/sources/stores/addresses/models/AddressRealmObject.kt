/*
 * Stores an address in Realm. AddressRealmObject implements every AddressType field, with id as
 * the primary key and active indexed. The secondary constructor copies any AddressType into a new
 * object that Realm does not manage yet. toRealmList applies that copy to each Address in order.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

open class AddressRealmObject(
    @PrimaryKey override var id: Int = 0,
    override var streetNumber: String = "",
    override var streetRoute: String = "",
    override var line2: String? = null,
    override var city: String = "",
    override var subregion: String = "",
    override var country: String = "",
    override var postalCode: String? = null,
    override var latitude: Double? = null,
    override var longitude: Double? = null,
    override var isDefault: Boolean = false,
    override var lastUsedAt: Date = Date(0),
    override var updatedAt: Date = Date(0),
    override var createdAt: Date = Date(0),
    override var fullLine: String = "$streetNumber $streetRoute ${line2 ?: ""} $city $subregion ${postalCode ?: ""} $country",
    @Index override var active: Boolean = false
) : RealmObject(), AddressType {

    /**
     * Creates a copy of [from]; keeps the defaults when it is null.
     */
    constructor(from: AddressType?): this() {
        from?.let {
            id = it.id
            streetNumber = it.streetNumber
            streetRoute = it.streetRoute
            line2 = it.line2
            city = it.city
            subregion = it.subregion
            country = it.country
            postalCode = it.postalCode
            latitude = it.latitude
            longitude = it.longitude
            isDefault = it.isDefault
            lastUsedAt = it.lastUsedAt
            updatedAt = it.updatedAt
            createdAt = it.createdAt
            active = it.active
            // Copied rather than rebuilt, because this() built fullLine once from the empty
            // defaults. That default is never recomputed when the fields above change.
            fullLine = it.fullLine
        }
    }
}

/**
 * Returns a new list with one copy per Address; an empty input gives an empty list.
 */
fun ArrayList<Address>.toRealmList(): List<AddressRealmObject> {
    return ArrayList<AddressRealmObject>().apply {
        addAll(this@toRealmList.map { AddressRealmObject(it) })
    }
}
