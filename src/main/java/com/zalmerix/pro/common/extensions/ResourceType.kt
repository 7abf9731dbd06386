/*
 * Lists the resource kinds passed when looking up resource IDs.
 */
package com.zalmerix.pro.common.extensions

enum class ResourceType {
    drawable,
    string
}
