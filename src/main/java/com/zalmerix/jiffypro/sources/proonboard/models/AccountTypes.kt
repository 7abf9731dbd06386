/*
 * Account kinds a pro can register as; Gson writes them as "company" or "individual".
 */
package com.zalmerix.jiffypro.sources.proonboard.models

import com.google.gson.annotations.SerializedName

enum class AccountTypes {
    @SerializedName("company")
    Company,
    @SerializedName("individual")
    Individual,
}
