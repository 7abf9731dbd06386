/*
 * Keeps one company in Realm, keyed by id and indexed by name, built empty or copied from any
 * CompanyType. Service ids are flattened to text because the stored field is a String, and an
 * extension turns a list of companies into such objects.
 */
package com.zalmerix.jiffypro.sources.stores.company.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Declared open because Realm subclasses model classes for its proxies.
 */
open class CompanyRealmObject(
        @PrimaryKey
        override var id                 : Int       = 0,
        override var regionID           : Int       = 0,
        @Index
        override var name               : String    = "",
        override var slug               : String    = "",
        override var approved           : Boolean   = false,
        override var serviceIDs         : String    = "",
        override var regularFeeRate     : Int       = 18,
        override var quotedFeeRate      : Int       = 12,
        override var updatedAt          : Date      = Date(0),
        override var createdAt          : Date      = Date(0)
) : RealmObject(), CompanyRealmType {
    constructor(from: CompanyType?) : this() {
        if (from == null) return
        this.id             = from.id
        this.regionID       = from.regionID
        this.name           = from.name
        this.slug           = from.slug
        this.approved       = from.approved
        this.updatedAt      = from.updatedAt
        this.createdAt      = from.createdAt
        // List.toString writes text such as "[4, 7]", the exact form Company.convertToList parses
        // back.
        this.serviceIDs     = from.serviceIDs.toString()
        this.quotedFeeRate  = from.quotedFeeRate
        this.regularFeeRate = from.regularFeeRate
    }
}

/**
 * Returns a plain List rather than a RealmList.
 */
fun ArrayList<Company>.toRealmList() : List<CompanyRealmObject> {
    return map { CompanyRealmObject(it) }
}
