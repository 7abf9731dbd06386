/*
 * Holds one company for the app, read from JSON by Gson using the SerializedName keys. Secondary
 * constructors copy from any CompanyType or from a stored CompanyRealmType, and a null source
 * leaves every field at its default. Stored service ids arrive as text and are parsed back into a
 * list, reversing the toString done in CompanyRealmObject.
 */
package com.zalmerix.jiffypro.sources.stores.company.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class Company (
        override var id                 : Int = 0,
        @SerializedName("region_id")
        override var regionID           : Int = 0,
        override var name               : String = "",
        override var slug               : String = "",
        override var approved           : Boolean = false,
        @SerializedName("updated_at")
        override var updatedAt          : Date = Date(0),
        @SerializedName("service_ids")
        override var serviceIDs         : List<Int> = listOf(),
        @SerializedName("regular_service_fee_rate")
        override var regularFeeRate     : Int = 18,
        @SerializedName("quoted_service_fee_rate")
        override var quotedFeeRate      : Int = 12,
        @SerializedName("created_at")
        override var createdAt          : Date = Date(0)
) : CompanyType {

    /**
     * Copies field by field; the serviceIDs list is assigned as-is, so both objects refer to the
     * same list.
     */
    constructor(from: CompanyType?): this() {
        if (from == null) return
        this.id            = from.id
        this.regionID      = from.regionID
        this.name          = from.name
        this.slug          = from.slug
        this.approved      = from.approved
        this.updatedAt     = from.updatedAt
        this.createdAt     = from.createdAt
        this.serviceIDs    = from.serviceIDs
        this.quotedFeeRate = from.quotedFeeRate
        this.regularFeeRate= from.regularFeeRate
    }

    constructor(from: CompanyRealmType?): this() {
        if (from == null) return
        this.id             = from.id
        this.regionID       = from.regionID
        this.name           = from.name
        this.slug           = from.slug
        this.approved       = from.approved
        this.updatedAt      = from.updatedAt
        this.createdAt      = from.createdAt
        this.quotedFeeRate  = from.quotedFeeRate
        this.regularFeeRate = from.regularFeeRate
        this.serviceIDs     = convertToList(from.serviceIDs)
    }

    // Parses the stored list text, e.g. "[1, 2, 3]", back into ids
    private fun convertToList(serviceIDsString: String) : List<Int> {
        // Without this check the stripped text would be empty, split would yield one empty piece
        // and parseInt would throw.
        if (serviceIDsString == "[]") return listOf()
        // Drops the brackets and splits on the comma-space separator that List.toString writes, so
        // "[4, 7]" becomes "4, 7", then ["4", "7"], then [4, 7].
        val string = serviceIDsString.substring(1, serviceIDsString.length - 1)
        return string.split(", ").map { Integer.parseInt(it) }
    }
}
