// Stand-in for Realm's native database (io.realm): its core is a native Android library that can't
// run here. One in-memory store per app files directory, objects kept per class by primary key.
package io.realm

import android.content.Context
import android.os.Handler
import android.os.Looper
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import java.util.IdentityHashMap
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.thread

/** A Realm instance: one per thread, counted like Realm's cache; writes go through transactions. */
class Realm private constructor() {
    private var refs = 0
    internal var closed = false

    fun interface Transaction {
        fun execute(realm: Realm)

        fun interface OnSuccess { fun onSuccess() }
        fun interface OnError { fun onError(error: Throwable) }
    }

    fun close() {
        if (refs == 0) return
        if (--refs == 0) closed = true
    }

    /** Removes the listeners added on this Realm itself (not those of its results, which stop on close). */
    fun removeAllChangeListeners() {
        checkOpen()
    }

    fun <E : RealmModel> where(clazz: Class<E>): RealmQuery<E> {
        checkOpen()
        return RealmQuery(this, clazz)
    }

    fun executeTransaction(transaction: Transaction) {
        checkOpen()
        check(!RealmStore.lock.isHeldByCurrentThread) { "The Realm is already in a write transaction." }
        RealmStore.begin()
        try {
            transaction.execute(this)
        } catch (e: Throwable) {
            RealmStore.end(commit = false)
            throw e
        }
        RealmStore.end(commit = true)
    }

    /** Runs the transaction on a background thread, then calls back on this thread's looper. */
    fun executeTransactionAsync(transaction: Transaction, onSuccess: Transaction.OnSuccess?, onError: Transaction.OnError?) {
        checkOpen()
        val handler = RealmStore.handler()
        thread {
            val realm = getDefaultInstance()
            var error: Throwable? = null
            try {
                realm.executeTransaction(transaction)
            } catch (e: Throwable) {
                error = e
            } finally {
                realm.close()
            }
            val failure = error
            RealmStore.post(handler) { if (failure == null) onSuccess?.onSuccess() else onError?.onError(failure) }
        }
    }

    fun insertOrUpdate(obj: RealmModel?) {
        requireNotNull(obj) { "Null object cannot be inserted into Realm." }
        RealmStore.checkWrite()
        RealmStore.upsert(obj)
    }

    fun insertOrUpdate(objects: Collection<RealmModel?>?) {
        RealmStore.checkWrite()
        objects?.forEach { insertOrUpdate(it) }
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : RealmModel> copyToRealmOrUpdate(obj: E?): E {
        requireNotNull(obj) { "Null objects cannot be copied into Realm." }
        RealmStore.checkWrite()
        return RealmStore.upsert(obj) as E
    }

    fun delete(clazz: Class<out RealmModel>) {
        RealmStore.checkWrite()
        RealmStore.clear(clazz)
    }

    internal fun checkOpen() = check(!closed) { "This Realm instance has already been closed, making it unusable." }

    companion object {
        private val local = ThreadLocal<Realm>()

        @JvmStatic
        fun init(context: Context?) {
            RealmStore.open(context?.filesDir?.path ?: "")
        }

        @JvmStatic
        fun getDefaultInstance(): Realm {
            checkNotNull(RealmStore.dir) { "Call `Realm.init(Context)` before calling this method." }
            val realm = local.get()?.takeUnless { it.closed } ?: Realm().also { local.set(it) }
            realm.refs++
            return realm
        }
    }
}

/** The shared store: tables of objects by class and primary key, the write lock and the live results. */
internal object RealmStore {
    val lock = ReentrantLock()
    var dir: String? = null
    private val tables = HashMap<Class<*>, LinkedHashMap<Any?, RealmModel>>()
    private val metas = HashMap<Class<*>, Meta>()
    private val live = ArrayList<WeakReference<RealmResults<*>>>()
    private var tablesBefore: Map<Class<*>, LinkedHashMap<Any?, RealmModel>>? = null
    private val objectsBefore = IdentityHashMap<RealmModel, RealmModel>()
    private val touched = HashSet<Class<*>>()
    private var watchedBefore: Map<Class<*>, List<List<Any?>>> = emptyMap()

    /** The persisted fields of a model class (own and inherited, not static, transient or @Ignore). */
    class Meta(val clazz: Class<*>) {
        val fields = generateSequence(clazz) { it.superclass }
            .takeWhile { it != RealmObject::class.java && it != Any::class.java }
            .flatMap { it.declaredFields.asSequence() }
            .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic && !it.isAnnotationPresent(Ignore::class.java) }
            .onEach { it.isAccessible = true }.toList()
        val primaryKey: Field? = fields.firstOrNull { it.isAnnotationPresent(PrimaryKey::class.java) }

        fun field(name: String): Field = fields.firstOrNull { it.name == name }
            ?: throw IllegalArgumentException("Invalid query: field '$name' not found in class '${clazz.simpleName}'.")

        fun newInstance(): RealmModel = clazz.getDeclaredConstructor().also { it.isAccessible = true }.newInstance() as RealmModel
    }

    fun meta(clazz: Class<*>): Meta = synchronized(metas) { metas.getOrPut(clazz) { Meta(clazz) } }

    /** A new files directory is a new, empty database (as a fresh app install). */
    fun open(path: String) = synchronized(tables) {
        if (dir != path) {
            tables.clear()
            synchronized(live) { live.clear() }
            dir = path
        }
    }

    fun <E> all(clazz: Class<E>): List<E> = synchronized(tables) {
        @Suppress("UNCHECKED_CAST")
        (tables[clazz]?.values?.toList() ?: emptyList()) as List<E>
    }

    fun checkWrite() = check(lock.isHeldByCurrentThread) { "Cannot modify managed objects outside of a write transaction." }

    fun begin() {
        lock.lock()
        tablesBefore = synchronized(tables) { tables.mapValues { LinkedHashMap(it.value) } }
        // Stored objects of watched classes may also be changed by writing their fields directly.
        watchedBefore = synchronized(live) { live.mapNotNull { it.get()?.clazz }.toSet() }.associateWith { values(it) }
    }

    private fun values(clazz: Class<*>): List<List<Any?>> = all(clazz).map { obj ->
        listOf<Any?>(obj) + meta(clazz).fields.map { field -> field.get(obj).let { if (it is RealmList<*>) it.toList() else it } }
    }

    /** Commits (notifying the live results of the touched classes) or rolls back the open transaction. */
    fun end(commit: Boolean) {
        watchedBefore.forEach { (clazz, before) -> if (values(clazz) != before) touched.add(clazz) }
        val changed = HashSet(touched)
        if (!commit) {
            synchronized(tables) {
                tables.clear()
                tables.putAll(tablesBefore!!)
                objectsBefore.forEach { (obj, before) -> copyFields(before, obj, deep = false) }
            }
        }
        tablesBefore = null
        watchedBefore = emptyMap()
        objectsBefore.clear()
        touched.clear()
        lock.unlock()
        if (commit) synchronized(live) {
            live.removeAll { it.get()?.active != true }
            live.mapNotNull { it.get() }.filter { it.clazz in changed }
        }.forEach { it.deliver() }
    }

    /** Stores a copy of the object (and of the objects it links to), or updates the stored one with its primary key. */
    fun upsert(obj: RealmModel): RealmModel {
        val meta = meta(obj.javaClass)
        val key = if (meta.primaryKey != null) meta.primaryKey.get(obj) else Any()
        val stored = synchronized(tables) { tables.getOrPut(obj.javaClass) { LinkedHashMap() }[key] }
        if (stored === obj) return obj
        val target = stored ?: meta.newInstance()
        if (stored != null && !objectsBefore.containsKey(stored)) {
            objectsBefore[stored] = meta.newInstance().also { copyFields(stored, it, deep = false) }
        }
        copyFields(obj, target, deep = true)
        synchronized(tables) { tables.getValue(obj.javaClass)[key] = target }
        touched.add(obj.javaClass)
        return target
    }

    private fun copyFields(from: RealmModel, to: RealmModel, deep: Boolean) {
        for (field in meta(from.javaClass).fields) field.set(to, if (deep) copyValue(field.get(from)) else field.get(from))
    }

    private fun copyValue(value: Any?): Any? = when (value) {
        is RealmModel -> upsert(value)
        is RealmList<*> -> value.mapTo(RealmList<Any?>()) { copyValue(it) }
        is Date -> Date(value.time)
        else -> value
    }

    fun remove(obj: RealmModel) {
        synchronized(tables) { tables[obj.javaClass]?.values?.removeIf { it === obj } }
        touched.add(obj.javaClass)
    }

    fun clear(clazz: Class<*>) {
        synchronized(tables) { tables.remove(clazz) }
        touched.add(clazz)
    }

    fun watch(results: RealmResults<*>) = synchronized(live) { live.add(WeakReference(results)) }

    /** Realm delivers notifications on the looper of the thread that registered them; the main looper stands in without one. */
    fun handler(): Handler? = (Looper.myLooper() ?: Looper.getMainLooper())?.let { Handler(it) }

    fun post(handler: Handler?, block: () -> Unit) {
        if (handler == null) block() else handler.post(block)
    }
}
