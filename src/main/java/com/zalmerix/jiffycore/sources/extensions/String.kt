package com.zalmerix.jiffycore.sources.extensions

import android.util.Base64
import java.security.MessageDigest

fun String.sha256(): ByteArray = MessageDigest.getInstance("SHA-256").digest(toByteArray())

/**
 * URL-safe base64 without padding or line breaks, as PKCE code challenges use it.
 */
val ByteArray.base64encoded: String
    get() = Base64.encodeToString(this, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)

val String.base64encoded: String
    get() = toByteArray().base64encoded
