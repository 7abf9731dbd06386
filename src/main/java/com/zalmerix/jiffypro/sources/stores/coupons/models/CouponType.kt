package com.zalmerix.jiffypro.sources.stores.coupons.models

import java.util.Date

/**
 * Both Coupon and CouponRealmObject copy every member listed here.
 */
interface CouponType {
    var id: Int
    var serviceID: Int
    var jobID: Int?

    /*
     * Name of the coupon.
     */
    var name: String

    /*
     * Coupon code.
     */
    var code: String

    /*
     * Amount of the discount in cents,
     * e.g. $20.00 off is stored as 2000.
     */
    var amountCents: Int
    var currency: String

    var updatedAt: Date
    var createdAt: Date
}
