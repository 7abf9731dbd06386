/*
 * Groups the request and response shapes for signup, OAuth and region checks. Apart from
 * lowercasing the signup email, each type only holds values, with defaults where they are given.
 */
package com.zalmerix.jiffypro.sources.account.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.preferences.Constants
import java.io.Serializable
import java.util.Locale

sealed class SignupModels {
    class Request(
        val firstName: String = "", val lastName: String = "", email: String = "",
        val phoneNumber: String = "", val password: String, val confirmPassword: String = ""
    ) : SignupModels() {
        /**
         * Only the email is normalised here: it is lowercased without locale rules, and the
         * other fields are kept as given.
         */
        var email: String = email.lowercase(Locale.ROOT)
    }

    class SignUpResponse(val csrfToken: String, authorizationCode: String)

    /**
     * Defaults fix the response type, the S256 challenge method, the redirect URI and the client
     * ID from Constants. The verifier, authorization code, challenge and CSRF token start empty
     * and are vars.
     */
    class OauthRequest(
        var csrfToken: String = "",
        val responseType: String = "code",
        var codeChallengeMethod: String = "S256",
        val redirectUri: String = "jiffy-pro://oauth",
        val clientID: String = Constants.proOauthClientID,
        var codeVerifier: String = "",
        var authorizationCode: String = "",
        var codeChallenge: String = ""
    ) : SignupModels()

    data class ValidateRegionRequest(
        var latitude: Double?,
        var longitude: Double?
    )

    data class ValidateRegionResponse(
        @SerializedName("valid")
        var valid: Boolean
    ) : Serializable

    data class RegionRequest(
        var email: String,
        var requestedRegion: String
    )
}
