/*
 * Defines the full address contract: the text fields from AddressFormattable, plus coordinates,
 * default and active flags, timestamps and an integer id, which AddressRealmObject implements and
 * copies.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import java.util.Date

interface AddressType: AddressFormattable{
    override var streetNumber: String
    override var streetRoute: String
    override var line2: String?
    override var city: String
    override var subregion: String
    override var country: String
    override var postalCode: String?
    var latitude: Double?
    var longitude: Double?
    var isDefault: Boolean
    var lastUsedAt: Date
    var updatedAt: Date
    var createdAt: Date
    var active: Boolean
    var id: Int
}
