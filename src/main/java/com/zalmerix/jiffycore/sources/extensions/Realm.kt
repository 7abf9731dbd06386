package com.zalmerix.jiffycore.sources.extensions

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.common.CoroutineCallback
import com.zalmerix.jiffycore.sources.errors.DataError
import io.realm.Realm
import io.realm.RealmQuery
import io.realm.RealmResults

/**
 * Find all coroutine so you can map into specific get values actively
 */
suspend fun <E, T> RealmQuery<E>.findAllCoroutine(completion: (results: RealmResults<E>) -> ArrayList<T>) : ArrayList<T> {
    // Nothing here suspends. findAll runs on the caller's thread.
    val results: RealmResults<E> = findAll()
    return@findAllCoroutine completion(results)
}

/**
 * Opens a Realm on this thread, runs block with it and returns it still open: the caller keeps it
 * for its change listeners and closes it when done.
 */
fun callRealm(block: (Realm) -> Unit): Realm = Realm.getDefaultInstance().also(block)

/**
 * Runs block with a Realm in the background; the task it completes is the result. With a
 * completion, the outcome is also handed to it on the main thread.
 */
fun <T, E : Exception> callRealmInBackgroundWithCompletionOnUi(
    completion: ((Boolean, T?, E?) -> Unit)? = null,
    block: (Realm, TaskCompletionSource<T>) -> Unit
): Task<Task<T>> {
    val task = Task.callInBackground {
        val source = TaskCompletionSource<T>()
        var realm: Realm? = null
        try {
            realm = Realm.getDefaultInstance()
            block(realm, source)
        } catch (e: Exception) {
            source.trySetError(DataError.DatabaseFailure(e))
        } finally {
            realm?.close()
        }
        source.task
    }
    completion?.let { task.continueOnUiWithCompletion(it) }
    return task
}

/**
 * Runs block with a Realm on this thread and reports true, or the exception, to the callback.
 */
fun callRealmSuspend(block: (Realm) -> Unit, coroutineCallback: CoroutineCallback<Boolean>) {
    var realm: Realm? = null
    try {
        realm = Realm.getDefaultInstance()
        block(realm)
        coroutineCallback.onComplete(true)
    } catch (e: Exception) {
        coroutineCallback.onException(e)
    } finally {
        realm?.close()
    }
}

/**
 * Runs block with a Realm in the background and reports (result, error) to the callback on the
 * main thread.
 */
fun <T> callRealmInBackgroundWithCompletionOnUiCoroutine(
    coroutineCallback: CoroutineCallback<Pair<T?, Exception?>>,
    block: (Realm, TaskCompletionSource<T>) -> Unit
) {
    callRealmInBackgroundWithCompletionOnUi<T, Exception>({ _, result, error ->
        coroutineCallback.onComplete(Pair(result, error))
    }, block)
}
