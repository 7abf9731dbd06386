/*
 * Extends org.json: merges another object's keys into this one, resolving shared keys through a
 * callback, and empties an array in place.
 */
package com.zalmerix.jiffycore.sources.extensions

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.merge(parameters: JSONObject, call: (old: JSONObject, new: JSONObject) -> JSONObject) {
    val keys = parameters.keys()
    for (key in keys) {
        if(this.has(key)) {
            //conflict resolution
            val updatedValues = call(this, parameters)
            // The callback sees both whole objects; only its value for this key is kept.
            this.put(key, updatedValues.get(key))
        } else {
            this.put(key, parameters.get(key))
        }
    }
}

/**
 * clears the array
 */
fun JSONArray.removeAll() {
    val length = this.length()
    if(length > 0) {
        for(i in 0 until length) {
            this.remove(0)
        }
    }
}
