/*
 * Every overload funnels into one private writer. That writer picks the Android priority, falls
 * back to the Jiffy tag and prefixes each line with the version that Logger was set up with.
 */
package com.zalmerix.jiffycore.sources.logging

import android.util.Log

/**
 * Writes the library's log lines to the Android log.
 */
object LogHelper {
    private const val TAG = "Jiffy"

    fun d(message: String) = log(Log.DEBUG, null, message)
    fun d(vararg messages: String) = log(Log.DEBUG, null, *messages)
    fun d(tag: String?, message: String) = log(Log.DEBUG, tag, message)

    fun i(message: String) = log(Log.INFO, null, message)
    fun i(vararg messages: String) = log(Log.INFO, null, *messages)

    fun w(message: String) = log(Log.WARN, null, message)

    fun e(message: String) = log(Log.ERROR, null, message)
    fun e(vararg messages: String) = log(Log.ERROR, null, *messages)
    fun e(tag: String?, message: String) = log(Log.ERROR, tag, message)

    private fun log(level: Int, tag: String?, vararg messages: String) {
        // Read on every call, so lines logged before Logger.setupLogger runs carry no prefix.
        // Afterwards the prefix looks like "[2.1 (45)] ".
        val prefix = Logger.version?.let { "[$it] " } ?: ""
        // Each vararg message becomes its own log line under the same tag and level.
        messages.forEach { Log.println(level, tag ?: TAG, prefix + it) }
    }
}
