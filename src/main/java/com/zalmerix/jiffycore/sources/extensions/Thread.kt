package com.zalmerix.jiffycore.sources.extensions

import android.os.Handler
import android.os.Looper
import bolts.Task
import bolts.TaskCompletionSource

/**
 * Runs block on the main thread: at once when already on it, else posted to the main looper.
 */
fun callOnUiThread(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        block()
    } else {
        Handler(Looper.getMainLooper()).post(block)
    }
}

/**
 * Runs block in the background with a task to complete, then hands its outcome to completion on
 * the main thread.
 */
fun <T, E : Exception> callInBackgroundWithCompletionOnUi(
    completion: (Boolean, T?, E?) -> Unit,
    block: (TaskCompletionSource<T>) -> Unit
) {
    Task.callInBackground {
        val source = TaskCompletionSource<T>()
        try {
            block(source)
        } catch (e: Exception) {
            source.trySetError(e)
        }
        source.task
    }.continueOnUiWithCompletion(completion)
}

/**
 * Unwraps the task a background call returned and calls completion on a later turn of the main
 * looper, never within the caller: (true, result, null) or (false, null, error).
 */
@Suppress("UNCHECKED_CAST")
fun <T, E : Exception> Task<Task<T>>.continueOnUiWithCompletion(completion: ((Boolean, T?, E?) -> Unit)?) {
    continueWithTask { outer ->
        outer.result?.continueWith { outer } ?: Task.forResult(outer)
    }.continueWith { waited ->
        val outer = waited.result
        val inner = outer.result
        val error = outer.error ?: inner?.error
        Handler(Looper.getMainLooper()).post {
            if (error != null || inner == null) {
                completion?.invoke(false, null, error as? E)
            } else {
                completion?.invoke(true, inner.result, null)
            }
        }
    }
}
