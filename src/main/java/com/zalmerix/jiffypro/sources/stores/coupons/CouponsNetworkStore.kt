/*
 * Loads the coupon list from the API. A session request for the coupons route either returns a
 * payload, which Gson parses into a CouponsWrapper whose list goes to the completion, or fails,
 * and then the error becomes a DataError that is reported and logged.
 */
package com.zalmerix.jiffypro.sources.stores.coupons

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponsWrapper

class CouponsNetworkStore(val apiSession: APISessionType) : CouponsStore {

    override fun fetch(completion: (Boolean, List<CouponType>?, DataError?) -> Unit) {
        apiSession.request(APIRouter.ReadCoupons()) { success, data, error ->
            if (data != null && success) {
                // Any exception thrown while parsing, such as one from a malformed body, becomes a
                // ParseFailure instead of escaping the callback.
                val coupons = try {
                    Gson().fromJson(data.data, CouponsWrapper::class.java).coupons
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "a coupon"))
                    // Returning from the request lambda keeps the success completion below from
                    // also running after a parse failure.
                    return@request
                }
                completion(true, coupons, null)
            } else {
                // Reached when the request failed or returned no data.
                val dataError = initDataError(error)
                completion(false, null, dataError)
                LogHelper.e(messages = *arrayOf("An error occurred while fetching coupons: " + dataError.localizedMessage))
            }
        }
    }
}
