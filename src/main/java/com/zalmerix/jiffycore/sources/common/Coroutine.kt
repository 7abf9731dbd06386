/*
 * Turns callback-style APIs into suspend functions and switches dispatchers. awaitCallback
 * suspends until the supplied CoroutineCallback completes or fails. withUIContext and
 * withIoContext run a block on the Main or IO dispatcher and return its result.
 */
package com.zalmerix.jiffycore.sources.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * The block should invoke only one callback method, because the continuation can be resumed just
 * once.
 */
suspend inline fun <T> awaitCallback(
    crossinline block: (CoroutineCallback<T>) -> Unit
): T = suspendCancellableCoroutine { continuation ->
    block.invoke(object : CoroutineCallback<T> {
        override fun onComplete(result: T) {
            continuation.resume(result)
        }

        override fun onException(e: Exception?) {
            // A null exception is reported to the caller as an IllegalStateException.
            continuation.resumeWithException(e ?: IllegalStateException("Callback failed without an exception"))
        }
    })
}

suspend fun <T> withUIContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.Main, block)
}

suspend fun <T> withIoContext(block: suspend CoroutineScope.() -> T): T {
    return withContext(Dispatchers.IO, block)
}
