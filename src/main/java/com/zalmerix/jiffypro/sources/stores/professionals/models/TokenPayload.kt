/*
 * Gson-mapped payload pairing an access_token with an optional nested StateObject under the
 * "state" key.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.google.gson.annotations.SerializedName

data class TokenPayload(
        @SerializedName("access_token")
        var access_token: String = "",
        @SerializedName("state")
        var state: StateObject? = null)
