package com.zalmerix.jiffycore.sources.logging

/**
 * Logging setup: the app version that LogHelper's lines are tagged with.
 */
object Logger {
    var version: String? = null

    fun setupLogger(versionName: String, versionCode: Int) {
        version = "$versionName ($versionCode)"
    }
}
