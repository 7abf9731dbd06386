/*
 * Keeps the API access token and the points JWT in a security store. It builds the points token
 * itself from the uid and the points secret in constants. Reads go straight to the store by
 * property, set writes the access token, and clear empties the store.
 */
package com.zalmerix.jiffycore.sources.security

import android.util.Base64
import com.zalmerix.jiffycore.sources.enums.SecurityProperty
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import org.json.JSONObject

class SecurityWorker(val store: SecurityStore, val constants: ConstantsType) : SecurityWorkerType {

    override fun get(key: SecurityProperty): String? = store.get(key)

    override fun set(token: String) {
        store.set(SecurityProperty.ACCESS_TOKEN, token)
    }

    /**
     * A JWT carrying the uid, signed HS256 with the points secret; with no secret configured it is
     * an unsecured JWT (alg "none", empty signature).
     */
    override fun setPoints(uid: String) {
        val secret = constants.pointsJwtSecretKey
        val header = JSONObject().put("alg", if (secret.isEmpty()) "none" else "HS256").put("typ", "JWT")
        // iat is the issue time in whole seconds since the epoch, hence the division of
        // milliseconds by 1000.
        val payload = JSONObject().put("uid", uid).put("iat", System.currentTimeMillis() / 1000)
        // Header and payload are each serialised to JSON, base64url-encoded without padding and
        // joined by a dot. This dot-joined string is the signing input of a compact JWS.
        val unsigned = encode(header.toString().toByteArray()) + "." + encode(payload.toString().toByteArray())
        // With a secret, the signature is HMAC-SHA256 over the dot-joined string, keyed by the
        // secret's bytes in the platform default charset. It is then base64url-encoded like the
        // other two parts.
        val signature = if (secret.isEmpty()) "" else encode(Mac.getInstance("HmacSHA256").run {
            init(SecretKeySpec(secret.toByteArray(), "HmacSHA256"))
            doFinal(unsigned.toByteArray())
        })
        // Overwrites any earlier points token with the three dot-separated parts.
        store.set(SecurityProperty.POINTS_JWT, "$unsigned.$signature")
    }

    override fun clear() = store.clear()

    private fun encode(bytes: ByteArray) =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
}
