package com.zalmerix.jiffycore.sources.network

/**
 * Data is empty text, never null, when no body came back.
 */
data class ServerResponse(
    /**
     * Contains the response data
     */
    val data: String,
    /**
     * Contains the response headers
     */
    val headers: Map<String, String>,
    /**
     * Response status code
     */
    val statusCode: Int
)
