/*
 * Groups address payloads under one serializable sealed type: a full Request, a street-only
 * SearchRequest, and a Response wrapping an AddressType.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import java.io.Serializable

sealed class AddressModels : Serializable {

    /**
     * Only Request gains the AddressFormattable display strings; its coordinates are read-only.
     */
    class Request(
        override var streetNumber: String,
        override var streetRoute: String,
        override var line2: String?,
        override var city: String,
        override var subregion: String,
        override var country: String,
        override var postalCode: String?,
        val latitude: Double?,
        val longitude: Double?,
    ) : AddressModels(), Serializable, AddressFormattable

    /**
     * Carries street and postal fields only, with no city, region or country.
     */
    class SearchRequest(
        var streetNumber: String,
        var streetRoute: String,
        var line2: String?,
        var postalCode: String?,
    ) : AddressModels()

    class Response(
        val address: AddressType,
    ) : AddressModels()
}
