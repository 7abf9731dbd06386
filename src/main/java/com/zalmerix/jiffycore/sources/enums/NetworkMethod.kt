package com.zalmerix.jiffycore.sources.enums

/**
 * This enum represents the network communication
 * HTTP method type.
 */
enum class NetworkMethod {
    /**
     * The constant names are the HTTP verbs themselves.
     */
    GET,
    POST,
    PUT,
    PATCH,
    DELETE
}
