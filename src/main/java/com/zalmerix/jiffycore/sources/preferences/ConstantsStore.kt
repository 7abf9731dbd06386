/*
 * Defines an indexable source of constants: an implementation maps an integer key to a value,
 * returning default when it has none.
 */
package com.zalmerix.jiffycore.sources.preferences

interface ConstantsStore {

    operator fun <T> get(
        key: Int,
        default: T
    ): T
}
