/*
 * Declares the callback-based GET and POST contract, where completion receives a success flag plus
 * either a ServerResponse or a NetworkError.
 */
package com.zalmerix.jiffycore.sources.network

import com.zalmerix.jiffycore.sources.errors.NetworkError

interface HTTPServiceType {
    /**
     * An omitted body defaults to an empty string.
     */
    fun post(
        url: String,
        parameters: Map<String, Any>? = null,
        body: String? = "",
        headers: Map<String, String>? = null,
        completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
    )

    fun get(
        url: String,
        parameters: Map<String, Any>? = null,
        headers: Map<String, String>? = null,
        completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
    )
}
