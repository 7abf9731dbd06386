/*
 * Fetches and updates subscription settings over an API session, implementing SubscriptionsStore.
 * Both methods send an APIRouter request and parse the returned data with Gson into Subscription.
 * Each reports through one completion callback carrying a success flag, the result or a DataError.
 * Unsuccessful requests go through initDataError and are logged after the callback runs. Parse
 * failures are reported without logging.
 */
package com.zalmerix.jiffypro.sources.stores.subscriptions

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.Subscription
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionType

class SubscriptionsNetworkStore(val apiSession: APISessionType): SubscriptionsStore {

    override fun update(request: SubscriptionModels.Request, completion: (success: Boolean, response: SubscriptionType?, error: DataError?) -> Unit) {
        apiSession.request(APIRouter.UpdateSubscriptions(request)) { success, response, error ->
            if (response != null && success) {
                // A Gson exception becomes ParseFailure, and return@request leaves the lambda so
                // completion is not called a second time with success.
                val subscription = try {
                    Gson().fromJson(response.data, Subscription::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "a notification" ))
                    return@request
                }
                completion(true, subscription, null)
            } else {
                // A success flag with a null response also reaches this branch, where
                // initDataError wraps whatever error, possibly null, came back.
                val err = initDataError(error)
                completion(false, null, err)
                LogHelper.e(null, "An error occurred while updating notifications: ${err.localizedMessage}")
            }
        }
    }

    override fun fetch(completion: (success: Boolean, response: SubscriptionType?, error: DataError?) -> Unit) {
        apiSession.request(APIRouter.ReadSubscriptions()) { success, response, error ->
            if (response != null && success) {
                // Follows the same parse path as update: a new Gson per call, with errors returned
                // as ParseFailure.
                val subscription = try {
                    Gson().fromJson(response.data, Subscription::class.java)
                } catch (e: Exception) {
                    completion(false, null, DataError.ParseFailure(e, "a notification" ))
                    return@request
                }
                completion(true, subscription, null)
            } else {
                val err = initDataError(error)
                completion(false, null, err)
                LogHelper.e(null, "An error occurred while fetching notifications: ${err.localizedMessage}")
            }
        }
    }
}
