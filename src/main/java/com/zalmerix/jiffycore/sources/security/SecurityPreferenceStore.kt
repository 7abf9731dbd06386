/*
 * Stores security-related strings in a private SharedPreferences file under each property's id,
 * writing with commit so each change reports success. Setting a null value deletes the property
 * instead of storing null. With a null context every call fails quietly: reads give null and
 * writes return false.
 */
package com.zalmerix.jiffycore.sources.security

import android.content.Context

import com.zalmerix.jiffycore.sources.enums.SecurityProperty

class SecurityPreferenceStore(val context: Context?) : SecurityStore {

    val preferences = context?.getSharedPreferences("jiffy_user_security", Context.MODE_PRIVATE)

    override fun get(key: SecurityProperty): String? {
        return preferences?.getString(key.id, null)
    }

    override fun set(key: SecurityProperty, value: String?): Boolean {
        if (value != null) {
           val editor = preferences?.edit()
            editor?.putString(key.id, value)
            // commit writes synchronously and returns false if the write fails; a null editor also
            // gives false.
            return editor?.commit() ?: false
        }
        return delete(key)
    }

    override fun delete(key: SecurityProperty): Boolean {
        val editor = preferences?.edit()
        editor?.remove(key.id)
        return editor?.commit() ?: false
    }

    /**
     * Removes every property and ignores each result.
     */
    override fun clear() {
        delete(SecurityProperty.ACCESS_TOKEN)
        delete(SecurityProperty.JWT)
        delete(SecurityProperty.LOYALTY_JWT)
        delete(SecurityProperty.POINTS_JWT)
        delete(SecurityProperty.TOKEN)
        delete(SecurityProperty.EMAIL)
        delete(SecurityProperty.PASSWORD)
    }
}
