/*
 * Fetches credit balances and applies promo codes through the injected API session, turning JSON
 * responses into models handed to a completion callback. The per-currency fetch reuses the
 * all-credits fetch and picks one entry from the full balance map. Failures are logged and
 * reported as a DataError.
 */
package com.zalmerix.jiffypro.sources.stores.credits

import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.coupons.models.Coupon
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType
import com.zalmerix.jiffypro.sources.stores.credits.models.Credit
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType
import com.zalmerix.jiffypro.sources.stores.credits.models.PromoModels
import org.json.JSONException

// MARK: Network Store
class CreditsNetworkStore constructor(val apiSession: APISessionType) :
    CreditsStore {

    // MARK: Operations
    fun fetch(completion: (Boolean, List<CreditType>?, DataError?) -> Unit) {
        // The response data must hold a "credits" object mapping currency codes to integers, e.g.
        // {"credits":{"usd":5}} becomes Credit("USD", 5).
        apiSession.request(APIRouter.ReadCredits()) { boolean, any, dataError ->
            if (any != null && boolean) {
                val credits = try {
                    // Currency keys are normalized to upper case
                    JsonParser().parse(any.data).asJsonObject
                        .getAsJsonObject("credits")
                        .entrySet()
                        .map { Credit(it.key.toUpperCase(), it.value.asInt) }
                } catch (e: Exception) {
                    // A missing key or non-integer amount reports ParseFailure, and returning from
                    // the lambda keeps the success completion from also firing.
                    completion(false, null, DataError.ParseFailure(e, "credits"))
                    return@request
                }
                completion(true, credits, null)
            } else {
                // Reached when the session fails or sends no payload; initDataError turns the
                // possibly null session error into the reported one.
                completion(false, null, initDataError(dataError))
                LogHelper.e("An error occurred while fetching credits: ${dataError?.description}.")
            }
        }
    }

    override fun fetch(
        currency: String,
        completion: (Boolean, CreditType?, DataError?) -> Unit
    ) {
        fetch { success, credits, dataError ->
            if (credits != null && success) {
                // Matching is exact against the upper-cased keys, so an absent currency, or one
                // passed as "usd", gives a zero-balance Credit instead of an error.
                val credit = credits.firstOrNull { it.currency == currency } ?: Credit(currency, 0)
                completion(true, credit, null)
            } else {
                // UnknownReason guarantees a non-null error whenever this path reports failure.
                completion(false, null, dataError ?: DataError.UnknownReason(null))
                LogHelper.e("An error occurred while fetching credits by currency \"${currency}\": ${dataError?.localizedMessage}.")
            }
        }
    }

    @Throws(JSONException::class)
    override fun addPromo(
        request: PromoModels.Request,
        completion: (Boolean, CouponType?, DataError?) -> Unit
    ) {
        apiSession.request(APIRouter.AddPromo(request)) { success, any, dataError ->
            if (any != null && success)
                completion(true, Gson().fromJson(any.data, Coupon::class.java), null)
            else {
                completion(false, null, initDataError(dataError))
                LogHelper.e("An error occurred while adding promo \"${request.promoCode}\": ${dataError?.localizedMessage}.")
            }
        }
    }
}
