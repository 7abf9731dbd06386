/*
 * Copies any map into a String-to-String map for display, masking values of keys listed in
 * scrubKeys, matched case-insensitively.
 */
package com.zalmerix.jiffycore.sources.extensions

/**
 * whilst not an exhaustive list, this contains important values to scrub
 */
var scrubKeys: List<String> = listOf(
    "authorization",
    "set-cookie",
    "user_email",
    "password",
    "first_name",
    "last_name",
    "email",
    "phone_number",
    "profile_picture_url",
    "token"
)

fun <K, V> Map<K, V>.getScrubbed(): Map<String, String> {
        val scrubbedMap: MutableMap<String, String> = mutableMapOf()
        forEach {
            val key: String = "${it.key}"
            // Example: "Authorization" to "abc" yields "*****", an empty value stays empty, and a
            // null value prints as "null" and is masked.
            val value: String =
                if (scrubKeys.contains(key.lowercase()) && "${it.value}".isEmpty().not()) {
                    "*****"
                } else {
                    "${it.value}"
                }
            scrubbedMap[key] = value
        }

        return scrubbedMap
    }
