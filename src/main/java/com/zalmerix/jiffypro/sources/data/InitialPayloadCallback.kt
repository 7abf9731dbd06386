package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload

/**
 * Forwards the result of fetching the initial payload to a coroutine callback.
 *
 * @property callback Callback receiving the payload or the error.
 * @property regionId Region id of the request.
 */
class InitialPayloadCallback constructor(
    val callback: CoroutineCallback<Pair<InitialPayload?, DataError?>>,
    val regionId: Int?
) : (Boolean, InitialPayload?, DataError?) -> Unit {

    /**
     * Callback handler for the API request for the initial payload.
     *
     * @param success Flag indicating whether the request was successful.
     * @param payload Initial payload if successful.
     * @param error Error if unsuccessful.
     */
    override fun invoke(success: Boolean, payload: InitialPayload?, error: DataError?) {
        // A true flag with a null payload is still handled as a failure.
        if (!success || payload == null) {
            // A missing error becomes UnknownReason, so on failure the callback always receives a
            // non-null error.
            val reportedError = error ?: DataError.UnknownReason(null)

            // Log error.
            LogHelper.e("Failed to get initial payload: $reportedError")

            callback.onComplete(Pair(null, reportedError))

        } else {
            // An empty payload means the seed was not modified. It is still delivered as a result,
            // and only the debug log differs from the non-empty case.
            if (payload.isEmpty) {
                LogHelper.d("Data seed for initial payload not modified for region $regionId.")
                callback.onComplete(Pair(payload, null))
            } else {
                callback.onComplete(Pair(payload, null))

            }

        }
    }
}
