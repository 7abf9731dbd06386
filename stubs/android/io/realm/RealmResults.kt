// Stand-in for Realm's native database (io.realm): query results, lists and the model base class.
package io.realm

import android.os.Handler

interface RealmModel

/** Base class of the models; a stored (managed) object is the instance queries return. */
abstract class RealmObject : RealmModel {
    fun deleteFromRealm() {
        RealmStore.checkWrite()
        RealmStore.remove(this)
    }
}

/** A list field of a model (values or links to other models). */
class RealmList<E> : ArrayList<E>()

fun interface RealmChangeListener<T> {
    fun onChange(t: T)
}

/**
 * The objects a query found. Re-evaluated, and its listeners called on the looper of the thread that
 * added them, after each transaction that touches its class, until its Realm is closed.
 */
class RealmResults<E> internal constructor(
    private val realm: Realm,
    internal val clazz: Class<E>,
    private var items: List<E>,
    private val source: () -> List<E>
) : java.util.AbstractList<E>() {
    private val listeners = ArrayList<RealmChangeListener<RealmResults<E>>>()
    private var handler: Handler? = null
    internal var pendingFirstDelivery = false

    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]

    fun sort(fieldName: String, sortOrder: Sort = Sort.ASCENDING): RealmResults<E> =
        RealmResults(realm, clazz, RealmQuery.sorted(items, clazz, fieldName, sortOrder)) { RealmQuery.sorted(source(), clazz, fieldName, sortOrder) }

    fun addChangeListener(listener: RealmChangeListener<RealmResults<E>>) {
        realm.checkOpen()
        if (listeners.isEmpty()) {
            handler = RealmStore.handler()
            RealmStore.watch(this)
        }
        listeners.add(listener)
        if (pendingFirstDelivery) {
            pendingFirstDelivery = false
            deliver()
        }
    }

    /** Deletes the objects the query matches now from the store; this list is left empty. */
    fun deleteAllFromRealm(): Boolean {
        RealmStore.checkWrite()
        val current = source()
        current.forEach { RealmStore.remove(it as RealmModel) }
        items = emptyList()
        return current.isNotEmpty()
    }

    internal val active get() = !realm.closed && listeners.isNotEmpty()

    internal fun deliver() = RealmStore.post(handler) {
        if (active) {
            items = source()
            listeners.toList().forEach { it.onChange(this) }
        }
    }
}
