/*
 * Gson target for JSON holding the coupon list under coupon_redemptions.
 */
package com.zalmerix.jiffypro.sources.stores.coupons.models

import com.google.gson.annotations.SerializedName

data class CouponsWrapper(@SerializedName("coupon_redemptions") val coupons: List<Coupon>)
