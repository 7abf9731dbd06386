/*
 * Persists values keyed by DefaultsKey in a private SharedPreferences file, reading and writing
 * through the get and put extensions. With a null context the preferences handle is null, so reads
 * return null and every write, removal and clear does nothing.
 */
package com.zalmerix.jiffycore.sources.preferences

import android.content.Context

import com.zalmerix.jiffycore.sources.enums.DefaultsKey
import com.zalmerix.jiffycore.sources.extensions.get
import com.zalmerix.jiffycore.sources.extensions.put

class PreferencesDefaultsStore(val context: Context?) : PreferencesStore {
    private val defaults = context?.getSharedPreferences("user_defaults", Context.MODE_PRIVATE)

    override fun <T> get(key: DefaultsKey<T>): T? {
        return defaults?.get(key)
    }

    override fun <T> set(value: T, key: DefaultsKey<T>)  {
        defaults?.put(value, key)
    }

    override fun <T> remove(key: DefaultsKey<T>) {
        if (defaults != null) {
            val editor = defaults.edit()
            editor?.remove(key.name)
            // apply gives no result, so a failed removal or clear goes unreported.
            editor?.apply()
        }
    }

    override fun clear() {
        if (defaults != null) {
            val editor = defaults.edit()
            editor?.clear()
            editor?.apply()
        }

    }

}
