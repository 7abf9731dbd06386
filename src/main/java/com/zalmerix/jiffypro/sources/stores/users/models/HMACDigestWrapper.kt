/*
 * Carries an HMAC digest string that Gson maps from the JSON field hmac_digest.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

import com.google.gson.annotations.SerializedName

data class HMACDigestWrapper (
        @SerializedName("hmac_digest")
        val hmacDigest: String
)
