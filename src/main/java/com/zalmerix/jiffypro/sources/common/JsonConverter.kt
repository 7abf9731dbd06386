/*
 * Serializes an object to JSON with Gson using its reified generic type.
 */
package com.zalmerix.jiffypro.sources.common

import com.google.common.reflect.TypeToken
import com.google.gson.Gson

inline fun <reified T : Any> toJson(obj: T): String {
    return Gson().toJson(obj, object : TypeToken<T>() {}.type)
}
