/*
 * Function type receiving a CoroutineResponse with a nullable Exception error.
 */
package com.zalmerix.jiffycore.sources.common

typealias CompletionHandler<T> = (response: CoroutineResponse<T, Exception?>) -> Unit
