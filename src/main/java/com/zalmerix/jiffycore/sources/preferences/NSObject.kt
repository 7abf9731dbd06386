/*
 * Declares an empty module-internal singleton; Constants builds its salt from the literal name,
 * not from this object.
 */
package com.zalmerix.jiffycore.sources.preferences

internal object NSObject
