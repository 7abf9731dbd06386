package com.zalmerix.jiffypro.sources.stores.followupjob

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo

class FollowUpJobWorker(val apiSession: APISessionType) {

    fun fetchUsersCreditAddressInfo(
        userID: String,
        completion: (status: Boolean, creditAddressInfo: CreditAddressInfo?, error: DataError?) -> Unit
    ) {
        // The completion carries true and no error only when the session is authorized and the
        // request returns status true with a response; otherwise it carries false.
        if (apiSession.isAuthorized()) {
            apiSession.request(APIRouter.CheckAddressAndCreditCardOfUser(userID)) { status, response, error ->
                if (status && response != null) {
                    // Gson maps the response JSON using the @SerializedName keys on
                    // CreditAddressInfo.
                    val creditAddressInfo =
                        Gson().fromJson(response.data, CreditAddressInfo::class.java)
                    completion(true, creditAddressInfo, null)
                } else {
                    completion(false, null, initDataError(error))
                }
            }
        } else {
            completion(false, null, null)
        }
    }
}
