/*
 * Declares an empty public singleton with no members or behaviour of its own.
 */
package com.zalmerix.jiffycore.sources.preferences

object NSString
