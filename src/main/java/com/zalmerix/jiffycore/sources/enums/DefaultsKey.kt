package com.zalmerix.jiffycore.sources.enums

/**
 * This class provides default types.
 *
 * @property name the variable name.
 * @property type the default value of the variable.
 */
open class DefaultsKey<ValueType>(
        key: String,
        val type: ValueType
): DefaultsKeys() {
    /**
     * The type value is both the default and what fixes ValueType, e.g. regionID is
     * DefaultsKey<Int>.
     */
    val name: String = key
}
