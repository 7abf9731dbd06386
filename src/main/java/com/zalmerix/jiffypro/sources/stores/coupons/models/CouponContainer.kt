/*
 * Holds the coupon details nested under the JSON coupon key; every field defaults to zero or
 * empty, which Coupon treats as unset.
 */
package com.zalmerix.jiffypro.sources.stores.coupons.models

import com.google.gson.annotations.SerializedName

data class CouponContainer(

        @SerializedName("service_id")
        var serviceID: Int = 0,
        var name: String = "",
        var code: String = "",


        @SerializedName("amount_cents")
        var amountCents: Int = 0,
        var currency: String = ""
        )
