/*
 * Callback contract for awaitCallback: one success result or one nullable exception.
 */
package com.zalmerix.jiffycore.sources.common

interface CoroutineCallback<T> {
    fun onComplete(result: T)
    fun onException(e: Exception?)
}
