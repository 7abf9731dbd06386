/*
 * Extends the read-only coupon store with writes, saving one coupon and deleting one by id, each
 * reported through a completion.
 */
package com.zalmerix.jiffypro.sources.stores.coupons

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType

interface CouponsCacheStore : CouponsStore {

    fun createOrUpdate(request: CouponType, completion: (Boolean, CouponType?, DataError?) -> Unit)
    fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit)

}
