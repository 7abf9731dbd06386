// Stand-in for Realm's native database (io.realm): queries evaluated in memory over the stored
// objects' fields (Java reflection, by field name).
package io.realm

import java.util.Date

enum class Sort { ASCENDING, DESCENDING }

enum class Case { SENSITIVE, INSENSITIVE }

/** Conditions are ANDed; or() starts a new alternative; beginGroup()/endGroup() nest, as in Realm. */
class RealmQuery<E> internal constructor(private val realm: Realm, private val clazz: Class<E>) {
    private class Group(val parent: Group?) {
        val alternatives = mutableListOf(mutableListOf<(Any) -> Boolean>())
        fun matches(obj: Any) = alternatives.any { conditions -> conditions.all { it(obj) } }
    }

    private val meta = RealmStore.meta(clazz)
    private var group = Group(null)
    private var sortField: String? = null
    private var sortOrder = Sort.ASCENDING
    private var limit = Long.MAX_VALUE

    private fun add(fieldName: String, test: (Any?) -> Boolean): RealmQuery<E> {
        val field = meta.field(fieldName)
        group.alternatives.last().add { test(field.get(it)) }
        return this
    }

    fun equalTo(fieldName: String, value: Any?): RealmQuery<E> {
        checkType(fieldName, value)
        return add(fieldName) { same(it, value) }
    }

    fun equalTo(fieldName: String, value: String?, casing: Case): RealmQuery<E> {
        checkType(fieldName, value)
        // Case.INSENSITIVE here ignores case across all of Unicode through String.equals, while
        // Realm documents its case-insensitive matching as working for Latin-1 characters only;
        // contains below does the same.
        return add(fieldName) { it == value || (it is String && it.equals(value, casing == Case.INSENSITIVE)) }
    }

    /** A null or empty array matches nothing. */
    fun `in`(fieldName: String, values: Array<out Any?>?): RealmQuery<E> {
        values?.forEach { checkType(fieldName, it) }
        return add(fieldName) { field -> values.orEmpty().any { same(field, it) } }
    }

    fun contains(fieldName: String, value: String?, casing: Case = Case.SENSITIVE): RealmQuery<E> {
        checkType(fieldName, "")
        return add(fieldName) { it is String && it.contains(value ?: "", casing == Case.INSENSITIVE) }
    }

    fun or(): RealmQuery<E> = apply { group.alternatives.add(mutableListOf()) }

    fun and(): RealmQuery<E> = this

    fun beginGroup(): RealmQuery<E> = apply { group = Group(group) }

    fun endGroup(): RealmQuery<E> {
        val inner = group
        group = checkNotNull(inner.parent) { "endGroup() without beginGroup()." }
        group.alternatives.last().add(inner::matches)
        return this
    }

    fun sort(fieldName: String, sortOrder: Sort = Sort.ASCENDING): RealmQuery<E> {
        meta.field(fieldName)
        sortField = fieldName
        this.sortOrder = sortOrder
        return this
    }

    fun limit(limit: Long): RealmQuery<E> {
        require(limit >= 1) { "Only positive numbers above 0 are allowed. Yours was: $limit" }
        this.limit = limit
        return this
    }

    fun findFirst(): E? = run().firstOrNull()

    fun findAll(): RealmResults<E> = RealmResults(realm, clazz, run(), ::run)

    /** Loaded at once; its listeners are first called (on the looper) when added, as when Realm's async query completes. */
    fun findAllAsync(): RealmResults<E> = findAll().also { it.pendingFirstDelivery = true }

    private fun run(): List<E> {
        realm.checkOpen()
        check(group.parent == null) { "Missing endGroup()." }
        val root = group
        val found = RealmStore.all(clazz).filter { root.matches(it as Any) }
        val ordered = sortField?.let { sorted(found, clazz, it, sortOrder) } ?: found
        return ordered.take(limit.coerceAtMost(Int.MAX_VALUE.toLong()).toInt())
    }

    private fun checkType(fieldName: String, value: Any?) {
        val type = meta.field(fieldName).type
        val ok = when (value) {
            null -> !type.isPrimitive
            is String -> type == String::class.java
            is Boolean -> type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType
            is Number -> type.isPrimitive && type != Boolean::class.javaPrimitiveType || Number::class.java.isAssignableFrom(type)
            is Date -> type == Date::class.java
            else -> false
        }
        require(ok) { "Field '$fieldName': type mismatch. Was ${type.simpleName}, the value is ${value?.javaClass?.simpleName}." }
    }

    internal companion object {
        fun same(a: Any?, b: Any?): Boolean = when {
            a is Number && b is Number ->
                if (a is Double || a is Float || b is Double || b is Float) a.toDouble() == b.toDouble() else a.toLong() == b.toLong()
            else -> a == b
        }

        /** Realm's order: nulls first when ascending; stable for equal values. */
        @Suppress("UNCHECKED_CAST")
        fun <E> sorted(list: List<E>, clazz: Class<E>, fieldName: String, sortOrder: Sort): List<E> {
            val field = RealmStore.meta(clazz).field(fieldName)
            val ascending = Comparator<E> { x, y ->
                val a = field.get(x) as Comparable<Any>?
                val b = field.get(y)
                if (a == null || b == null) (if (a == null) 0 else 1) - (if (b == null) 0 else 1) else a.compareTo(b)
            }
            return list.sortedWith(if (sortOrder == Sort.ASCENDING) ascending else ascending.reversed())
        }
    }
}
