package com.zalmerix.jiffypro.sources.stores.coupons

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType

/**
 * In CouponsWorker, each completion may run twice: once with cached coupons, then again with
 * remote coupons after a sync changes the cache.
 */
interface CouponsWorkerType {
    /// Fetches coupons in a given currency that are not bound to a job
    /// - Parameter currency: Currency code
    /// - Parameter completion: Result handler
    fun fetch(currency: String, completion: (success: Boolean, data: List<CouponType>?, error: DataError?) -> Unit)

    /// Fetches coupons applicable to a given service
    /// - Parameter serviceID: Service ID
    /// - Parameter completion: Result handler
    fun fetch(serviceID: Int, completion: (success: Boolean, data: List<CouponType>?, error: DataError?) -> Unit)
}
