/*
 * Requests flash deals through the API session and reports them to the caller's completion. A
 * response that is both successful and has a body goes to callInBackgroundWithCompletionOnUi
 * together with the completion, and the block reports the parsed list through setResult or a parse
 * failure through setError. Every other outcome becomes a DataError that is passed straight to the
 * completion and then logged.
 */
package com.zalmerix.jiffypro.sources.stores.flash

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealModels
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealType
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealsWrapper

class FlashDealsNetworkStore(val apiSession: APISessionType) : FlashDealsStore {

  override fun fetch(request: FlashDealModels.Request,
                     completion: (success: Boolean, deals: List<FlashDealType>?, dataError: DataError?) -> Unit) {
    this.apiSession.request(APIRouter.ReadFlashDeals(request)) { success, dictionary, networkError ->
      if (dictionary != null && success) {
        callInBackgroundWithCompletionOnUi(completion) {
          try {
            val wrapper = Gson().fromJson(dictionary.data, FlashDealsWrapper::class.java)
            it.setResult(wrapper.flashDeals)
          } catch (error: Exception) {
            it.setError(DataError.ParseFailure(error, "flash deals"))
          }
        }
      } else {
        val dataError = initDataError(networkError)
        // The caller is notified before the error is logged, and it receives no deals list on
        // failure.
        completion(false, null, dataError)
        LogHelper.e(message = "An error occurred while fetching flash deals: ${dataError.localizedMessage}")
      }
    }
  }

}
