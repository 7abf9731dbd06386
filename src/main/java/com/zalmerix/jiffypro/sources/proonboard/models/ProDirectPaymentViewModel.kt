/*
 * Direct-payment form state with Gson JSON field names, plus a completeness check and a reset that
 * together drive filling and clearing the form.
 */
package com.zalmerix.jiffypro.sources.proonboard.models

import com.google.gson.annotations.SerializedName

/**
 * line2, businessNumber, referenceNumber and postalCode have no defaults, so every construction
 * must pass them, null allowed; birth date is three ints where 0 means unset.
 */
data class ProDirectPaymentViewModel(
    @SerializedName("account_type")
    var accountType:AccountTypes = AccountTypes.Company,

    @SerializedName("sin")
    var sin:String = "",


    @SerializedName("region")
    var region: String = "",

    @SerializedName("subregion")
    var subregion: String = "",

    @SerializedName("city")
    var city:String = "",

    @SerializedName("line2")
    var line2:String?,

    @SerializedName("line1")
    var line1:String = "",

    @SerializedName("bank_account_token")
    var bankAccountToken: String = "",

    @SerializedName("year")
    var yearOfBirth:Int = 0,

    @SerializedName("day")
    var dayOfBirth:Int = 0,

    @SerializedName("month")
    var monthOfBirth:Int = 0,

    @SerializedName("business_number")
    var businessNumber: String?,

    @SerializedName("reference_number")
    var referenceNumber: String?,

    @SerializedName("last_name")
    var lastName:String = "",

    @SerializedName("first_name")
    var firstName:String = "",

    @SerializedName("postal_code")
    var postalCode: String?
) {
    /**
     * Checks only lengths and nonzero birth parts, so " " passes, and line2, businessNumber,
     * referenceNumber and accountType are ignored; a freshly built instance with defaults returns
     * false because sin is "".
     */
    fun isNotEmpty() = sin.isNotEmpty()
            && region.isNotEmpty()
            && subregion.isNotEmpty()
            && city.isNotEmpty()
            && line1.isNotEmpty()
            && bankAccountToken.isNotEmpty()
            && yearOfBirth!= 0
            && dayOfBirth!= 0
            && monthOfBirth!= 0
            && lastName.isNotEmpty()
            && firstName.isNotEmpty()
            && !postalCode.isNullOrEmpty()

    /**
     * Resets every field except accountType, which keeps its current value; optional fields return
     * to null rather than "".
     */
    fun clear() {
        line1 = ""
        line2 = null
        city = ""
        subregion = ""
        region = ""
        sin = ""
        bankAccountToken = ""
        yearOfBirth = 0
        dayOfBirth = 0
        monthOfBirth = 0
        businessNumber = null
        referenceNumber = null
        lastName = ""
        firstName = ""
        postalCode = null
    }
}
