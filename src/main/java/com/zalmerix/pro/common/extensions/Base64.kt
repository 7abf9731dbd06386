/*
 * Builds data URIs from raw bytes and sizes strings by character count, using 1024-based units.
 */
package com.zalmerix.pro.common.extensions

import android.util.Base64

fun convertFileToBase64(fileType: String, byteArray: ByteArray): String {
    // NO_WRAP keeps the encoded text on one line so it fits inside the URI.
    val base64: String = Base64.encodeToString(byteArray, Base64.NO_WRAP)
    return "data:$fileType;base64,$base64"
}

fun String.fileSizeInBytes(): Double {
    return this.length.toDouble()
}

fun String.fileSizeInKB(): Double {
    return this.fileSizeInBytes() / 1024
}

fun String.fileSizeInMB(): Double {
    return this.fileSizeInKB() / 1024
}
