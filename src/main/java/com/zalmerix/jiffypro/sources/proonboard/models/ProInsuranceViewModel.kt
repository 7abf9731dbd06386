/*
 * Holds onboarding insurance answers; Gson maps each field to the snake_case JSON key in its
 * SerializedName.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

import com.google.gson.annotations.SerializedName

data class ProInsuranceViewModel(
    @SerializedName("insurance_number")
    var insuranceNumber: String?,
    @SerializedName("insurance_broker_email")
    var insuranceBrokerEmail: String = "",
    @SerializedName("insurance_email_approval")
    var isInsuranceEmailApproved: Boolean = false,
    @SerializedName("wsib_agreement")
    var isWSIBAgreementChecked: Boolean = false
) {
    /**
     * True only when the broker email is non-empty and both flags are set; insuranceNumber is not
     * checked, so a null number still passes.
     */
    fun isNotEmpty(): Boolean {
        return !insuranceBrokerEmail.isEmpty()
            && isInsuranceEmailApproved
            && isWSIBAgreementChecked
    }
}
