package com.zalmerix.jiffycore.sources.preferences

import com.zalmerix.jiffycore.sources.enums.DefaultsKey

/**
 * Contract for typed preference storage; get is an operator, so store[key] reads a value.
 */
interface PreferencesStore {
    operator fun <T> get(key: DefaultsKey<T>): T?
    fun <T> set(value: T, key: DefaultsKey<T>)
    fun <T> remove(key: DefaultsKey<T>)
    fun clear()
}
