package com.zalmerix.jiffypro.sources.common

/**
 * Callback that helps you to convert an async function with callback into suspendable function.
 */

interface CoroutineCallback<T> {
    /**
     * Operation Completion Function
     *
     * Will be called when the success data produced.
     * @param result
     * @return nothing
     */
    fun onComplete(result: T)

    /**
     * Operation Exception Function
     *
     * Will be called when error or no data produced. Produced an [Exception]
     *
     * @param e
     * @return nothing
     */
    fun onException(e: Exception?)
}
