package com.zalmerix.jiffycore.sources.security

import com.zalmerix.jiffycore.sources.enums.SecurityProperty

/**
 * Contract for string-valued security properties; set and delete return whether the change was
 * saved.
 */
interface SecurityStore {
    fun get(key: SecurityProperty): String?
    fun set(key: SecurityProperty, value: String?): Boolean
    fun delete(key: SecurityProperty): Boolean
    fun clear()
}
