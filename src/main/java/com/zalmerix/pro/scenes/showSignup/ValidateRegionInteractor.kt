/*
 * Runs the signup flow's two region calls through the API session. validateRegion posts a check
 * and, when the reply parses, passes its valid flag to the presenter. sendRegionRequest submits a
 * region request and ignores the reply body. In both methods, a failed call or a null response is
 * wrapped via initDataError and only logged, so the presenter hears nothing back.
 */
package com.zalmerix.pro.scenes.showSignup

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionBusinessLogic
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionPresentable

class ValidateRegionInteractor(val presenter: ValidateRegionPresentable,
                               val apiSession: APISessionType) : ValidateRegionBusinessLogic {

    override fun validateRegion(request: SignupModels.ValidateRegionRequest?) {
        apiSession.request(APIRouter.ValidateRegion(request)) { success, response, error ->
            if (success && response != null) {
                try {
                    // Parsing sits inside a try so that a bad body is logged instead of crashing
                    // the callback; in that case the presenter gets no result.
                    val result = Gson().fromJson(response.data, SignupModels.ValidateRegionResponse::class.java).valid
                    presenter.presentValidateRegion(result)

                } catch (e: Exception) {
                    LogHelper.e("An error occurred while parse Validate Region response: ${e.localizedMessage}")
                }
            } else {
                val dataError = initDataError(error)
                LogHelper.e("An error occurred while validating Region: ${dataError.localizedMessage}")
            }
        }
    }

    override fun sendRegionRequest(regionRequest: SignupModels.RegionRequest) {
        apiSession.request(APIRouter.RequestRegion(regionRequest)) { success, response, error ->
            if (!success || response == null) {
                val dataError = initDataError(error)
                LogHelper.e("An error occurred while requesting Region: ${dataError.localizedMessage}")
            }
        }
    }

}
