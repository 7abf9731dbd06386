/*
 * Models one coupon redemption parsed from JSON, where the coupon details sit in a nested
 * container. Each flat CouponType property reads through to that container while its own value is
 * still zero or empty, and a secondary constructor copies any CouponType into this shape.
 */
package com.zalmerix.jiffypro.sources.stores.coupons.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Only these constructor parameters take part in equals, hashCode, copy and toString, so
 * serviceID, name, code, amountCents and currency are left out of them.
 */
data class Coupon(override var id: Int = 0,

                  @SerializedName("job_id")
                  override var jobID: Int? = null,

                  @SerializedName("updated_at")
                  override var updatedAt: Date = Date(0),
                  @SerializedName("created_at")
                  override var createdAt: Date = Date(0),

                  @SerializedName("coupon")
                  var couponContainer: CouponContainer = CouponContainer()

                  ) : CouponType {


    /**
     * Example: with field 0 and container serviceID 7, this reads 7; after assigning 5 it reads 5;
     * assigning 0 again reads 7.
     */
    override var serviceID: Int = couponContainer.serviceID
        get() = if (field == 0) couponContainer.serviceID else field

    override var name: String = couponContainer.name
        get() = if (field.isEmpty()) couponContainer.name else field

    override var code: String = couponContainer.code
        get() = if (field.isEmpty()) couponContainer.code else field

    override var amountCents: Int = couponContainer.amountCents
        get() = if (field == 0) couponContainer.amountCents else field

    override var currency: String = couponContainer.currency
        get() = if (field.isEmpty()) couponContainer.currency else field

    /**
     * A null source leaves every default, so the getters fall back to the container.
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
