package com.zalmerix.jiffycore.sources.extensions

import okhttp3.Headers
import okhttp3.Request

/**
 * a utility to apply a collection of headers on some OkHttp builder
 * @param headers the headers collection to apply to this builder
 */
fun Request.Builder.addHeaders(headers: Headers) {
    // The size check stops the do-while from reading index 0 of an empty set. addHeader appends,
    // so repeated names keep every value.
    val count = headers.size()
    if (0 < count) {
        var index = 0
        do {
            // Arguments are evaluated left to right, so the name and the value use the same index
            // before it advances.
            addHeader(headers.name(index), headers.value(index++))
        } while (index < count)
    }
}
