/*
 * Declares the credit operations that callers use: adding a promo, which yields a coupon, and
 * fetching the credit for a currency. Both report back through a succeeded, data and error
 * completion.
 */
package com.zalmerix.jiffypro.sources.stores.credits

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType
import com.zalmerix.jiffypro.sources.stores.credits.models.PromoModels

import org.json.JSONException

interface CreditsStore {

    @Throws(JSONException::class)
    fun addPromo(request: PromoModels.Request, completion: (succeeded: Boolean, data: CouponType?, error: DataError?) -> Unit)

    fun fetch(currency: String, completion: (succeeded: Boolean, data: CreditType?, error: DataError?) -> Unit)

}
