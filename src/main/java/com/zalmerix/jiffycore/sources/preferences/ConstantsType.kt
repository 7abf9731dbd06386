package com.zalmerix.jiffycore.sources.preferences

import com.zalmerix.jiffycore.R

/**
 * The library's keys and settings. Settings are string resources, read through the store.
 */
interface ConstantsType : ConstantsStore {
    val aesKey: String
    val logDNAKey: String
    val googlePlacesAPIKey: String
    val jwtSecretKey: String
    val loyaltyJwtSecretKey: String
    val pointsJwtSecretKey: String

    val restAPIVersion: String
        get() = get(R.string.rest_api_version, "")

    val emailUserAdmin: String
        get() = get(R.string.email_user_admin, "")
}
