/*
 * Resolves constants from Android string resources, with key used as the resource id; only String
 * defaults trigger a lookup, and a null context returns default.
 */
package com.zalmerix.jiffycore.sources.preferences

import android.content.Context

class ConstantsResourceStore(val context: Context?) : ConstantsStore {

    override fun <T> get(key: Int, default: T): T {

        return when(default){
            is String ->
                (context?.getString(key) as? T) ?: default
            else -> default
        }
    }
}
