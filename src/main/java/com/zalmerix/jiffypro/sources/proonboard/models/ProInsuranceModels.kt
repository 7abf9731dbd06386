/*
 * Save request wrapping the insurance form data, and an empty response class.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

sealed class ProInsuranceModels {
    class SaveProInsuranceRequest(var proInsuranceViewModel: ProInsuranceViewModel) : ProInsuranceModels()

    class Response : ProInsuranceModels()
}
