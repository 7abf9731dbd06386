/*
 * Gson-mapped holder for the csrf_token value read from the "csrf_token" key.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.google.gson.annotations.SerializedName

data class StateObject(
        @SerializedName("csrf_token")
        var csrf_token: String = ""
)
