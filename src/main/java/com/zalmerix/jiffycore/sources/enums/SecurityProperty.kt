package com.zalmerix.jiffycore.sources.enums

/**
 * This enum provides a set of Android Properties keys.
 *
 * @property id the Android Property key
 */
enum class SecurityProperty(val id : String) {
    /**
     * The id is the stored key, so changing it loses access to values saved earlier.
     */
    ACCESS_TOKEN("ACCESS_TOKEN"),
    TOKEN("KEY_TOKEN"),
    EMAIL("KEY_EMAIL"),
    PASSWORD("KEY_PASSWORD"),
    JWT("KEY_JWT"),
    LOYALTY_JWT("KEY_LOYALTY_JWT"),
    POINTS_JWT("KEY_POINTS_JWT")
}
