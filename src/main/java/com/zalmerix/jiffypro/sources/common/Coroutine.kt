/*
 * Turns callback-style operations and Realm asynchronous transactions into suspend functions, and
 * offers shorthands for running a block on the Main or IO dispatcher. Each bridge suspends the
 * calling coroutine until its callback resumes it with a value or an exception.
 */
package com.zalmerix.jiffypro.sources.common

import io.realm.Realm
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspends until the callback reports a result or an exception.
 */
suspend fun <T> awaitCallback(callback: (CoroutineCallback<T>) -> Unit): T =
    suspendCancellableCoroutine { continuation ->
        callback.invoke(object : CoroutineCallback<T> {
            override fun onComplete(result: T) {
                continuation.resume(result)
            }

            // A null exception is reported to the caller as an IllegalStateException.
            override fun onException(e: Exception?) {
                continuation.resumeWithException(e ?: IllegalStateException("Callback failed without an exception"))
            }
        })
    }

/**
 * Runs block inside an asynchronous Realm transaction; the success callback resumes with Unit and
 * the error callback throws its error at the suspension point.
 */
private suspend fun Realm.executeAsync(block: (realm: Realm) -> Unit) =
    suspendCancellableCoroutine<Unit> { continuation ->
        this.executeTransactionAsync({
            block(it)
        }, {
            continuation.resume(Unit)
        }, {
            continuation.resumeWithException(it)
        })
    }

suspend fun Realm.transactionAwait(block: (realm: Realm) -> Unit) = executeAsync(block)

/**
 * Runs block on the Main dispatcher and returns its result to the caller.
 */
suspend inline fun <T> withUIContext(noinline block: suspend CoroutineScope.() -> T): T = withContext(
    Dispatchers.Main, block)

suspend inline fun <T> withIoContext(noinline block: suspend CoroutineScope.() -> T): T = withContext(
    Dispatchers.IO, block)
