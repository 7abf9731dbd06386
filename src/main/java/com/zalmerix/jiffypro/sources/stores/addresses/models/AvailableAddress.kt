/*
 * Holds one address as a plain data class, with Gson mapping the JSON keys updated_at and
 * created_at onto the date fields, and can be built as a copy of any other AvailableAddressType.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class AvailableAddress(override var id: Int = 0, override var city: String = "",
override var subregion: String = "", override var country: String = "",
override var latitude: Double = 0.0, override var longitude: Double = 0.0,
@SerializedName("updated_at") override var updatedAt: Date = Date(0),
@SerializedName("created_at") override var createdAt: Date = Date(0)): AvailableAddressType{

    constructor(from: AvailableAddressType?): this(){
        // A null source leaves every default in place: id 0, empty strings, zero coordinates and
        // Date(0).
        from?.let {
            this.id = it.id
            this.city = it.city
            this.subregion = it.subregion
            this.country = it.country
            this.latitude = it.latitude
            this.longitude = it.longitude
            this.updatedAt = it.updatedAt
            this.createdAt = it.createdAt
        }
    }
}
