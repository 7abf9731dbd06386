/*
 * Contract for log destinations: send receives a level, message and call site, and returns a
 * String.
 */
package com.zalmerix.jiffycore.sources.logging.destinations

interface BaseDestination {
    fun send(level: Int, msg: String, file: String, function: String, line: Int, context: Any? = null): String
}
