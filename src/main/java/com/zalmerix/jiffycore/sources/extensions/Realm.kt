package com.zalmerix.jiffycore.sources.extensions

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
