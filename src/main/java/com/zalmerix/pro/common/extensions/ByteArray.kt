/*
 * Reads all bytes behind a content URI and closes the stream afterward; a null stream from the
 * resolver yields null.
 */
package com.zalmerix.pro.common.extensions

import android.content.Context
import android.net.Uri
import java.io.IOException

@Throws(IOException::class)
fun getByteArray(uri: Uri, context: Context): ByteArray? {
    val stream = context.contentResolver?.openInputStream(uri)
    return stream?.buffered()?.use { it.readBytes() }
}
