/*
 * Stores nullable ints in a Bundle with -1 as the null marker, so a real -1 also reads back as
 * null.
 */
package com.zalmerix.pro.common.extensions

import android.os.Bundle

fun Bundle.putOptionalInt(key: String, value: Int?) {
    putInt(key, value ?: -1)
}

fun Bundle.getOptionalInt(key: String, defaultValue: Int? = null): Int? = getInt(key, defaultValue
        ?: -1).run {
    if (this == -1) {
        null
    } else {
        this
    }
}
