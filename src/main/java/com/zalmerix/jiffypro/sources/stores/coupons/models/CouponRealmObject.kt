/*
 * Stores a coupon as a Realm object keyed by id, with serviceID, jobID and currency indexed for
 * lookups. Unlike Coupon, every field is flat, so values read back exactly as assigned.
 */
package com.zalmerix.jiffypro.sources.stores.coupons.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

open class CouponRealmObject (
        @PrimaryKey
        override var id: Int = 0,
        @Index
        override var serviceID: Int = 0,
        @Index
        override var jobID: Int? = null,

        override var name: String = "",
        override var code: String = "",
        override var amountCents: Int = 0,
        @Index
        override var currency: String = "",

    override var updatedAt: Date = Date(0),
    override var createdAt: Date = Date(0)
        ) : RealmObject(), CouponType {

    /**
     * Copies each CouponType field; a null source keeps all defaults, including primary key id 0.
     */
    constructor(from: CouponType?) : this() {
        from?.let {
            id = from.id
            serviceID = from.serviceID
            jobID = from.jobID
            name = from.name
            code = from.code
            amountCents = from.amountCents
            currency = from.currency
            updatedAt = from.updatedAt
            createdAt = from.createdAt
        }

    }
}
