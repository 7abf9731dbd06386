/*
 * Declares reading all coupons, delivered to a completion as success flag, list and error.
 */
package com.zalmerix.jiffypro.sources.stores.coupons

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType

interface CouponsStore {

    fun fetch(completion: (Boolean, List<CouponType>?, DataError?) -> Unit)

}
