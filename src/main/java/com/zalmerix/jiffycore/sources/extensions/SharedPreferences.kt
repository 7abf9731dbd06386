/*
 * Reads and writes preferences keyed by DefaultsKey name: get picks a getter from the runtime
 * class of key.type, and put picks one from the runtime class of the value.
 */
package com.zalmerix.jiffycore.sources.extensions

import android.content.SharedPreferences

import com.zalmerix.jiffycore.sources.enums.DefaultsKey

/**
 * retrieve value for given key
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.get(key: DefaultsKey<out T>): T? {
    // A null type becomes "" and is read as a String; a stored -1 Int, Float or Long reads back as
    // null, and a missing Boolean reads as false.
    return when (key.type ?: "") {
        is String -> getString(key.name, null) as? T ?: null
        is Int -> if (getInt(key.name, -1) == -1) null else getInt(
            key.name,
            -1
        ) as? T ?: null
        is Float -> if (getFloat(key.name, -1.0f) == -1.0f) null else getFloat(
            key.name,
            -1.0f
        ) as? T ?: null
        is Long -> if (getLong(key.name, -1L) == -1L) null else getLong(
            key.name,
            -1L
        ) as? T ?: null
        is Boolean -> getBoolean(key.name, false) as? T ?: null
        else -> null
    }
}

/**
 * store value for given key
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
fun <T> SharedPreferences.put(value: T, key: DefaultsKey<out T>) {
    this.edit().also {
        // Null matches String? first, so it always goes to putString.
        when (value) {
            is String? -> it.putString(key.name, value)
            is Int -> it.putInt(key.name, value)
            is Float -> it.putFloat(key.name, value)
            is Long -> it.putLong(key.name, value)
            is Boolean -> it.putBoolean(key.name, value)
            else -> {}
        }
    }.apply()
}
