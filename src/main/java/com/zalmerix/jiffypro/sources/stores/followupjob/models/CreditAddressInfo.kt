/*
 * Gson maps the JSON keys credit_card and addresses onto a mutable credit flag and an address
 * list.
 */
package com.zalmerix.jiffypro.sources.stores.followupjob.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address

data class CreditAddressInfo(
    @SerializedName(value = "credit_card") var hasCredit: Boolean,
    @SerializedName(value = "addresses") val addressList: List<Address>
)
