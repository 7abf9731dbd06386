/*
 * Pairs an optional value with an optional error; both default to null.
 */
package com.zalmerix.jiffycore.sources.common

data class CoroutineResponse<T, out E>(
    val value: T? = null,
    val error: E? = null
)
