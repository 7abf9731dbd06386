package com.zalmerix.pro.common.extensions

/**
 * What a Router matches and handles: an error, a notification type, or any other value.
 */
data class Request(val request: Any?)
