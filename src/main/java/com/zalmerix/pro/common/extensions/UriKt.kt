/*
 * Returns the display name a content provider gives for this Uri, or an empty string when the
 * query returns no cursor or no rows.
 */
package com.zalmerix.pro.common.extensions

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import kotlin.io.use

fun Uri.getContentName(context: Context): String {
    val returnCursor = context.contentResolver.query(this, null, null, null, null, null)
        returnCursor?.use {
            if (it.moveToFirst()) {
                return returnCursor.getString(returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            }

    }
    return ""
}
