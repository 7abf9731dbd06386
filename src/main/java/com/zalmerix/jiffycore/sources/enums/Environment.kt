/*
 * Names the deployment environments and holds the current one, which is chosen from the build type
 * the first time the companion is used.
 */
package com.zalmerix.jiffycore.sources.enums

import com.zalmerix.jiffycore.BuildConfig

/**
 * This enums provides environments.
 *
 * @property mode the current environment.
 */
enum class Environment {
    STAGING,
    DEVELOPMENT,
    PRODUCTION;

    companion object {
        /**
         * Build type "staging" gives STAGING, "debug" gives DEVELOPMENT, and any other type gives
         * PRODUCTION; callers can reassign it at runtime.
         */
        var mode: Environment = if (BuildConfig.BUILD_TYPE == "staging") {
            STAGING
        } else if (BuildConfig.BUILD_TYPE == "debug") {
            DEVELOPMENT
        } else {
            PRODUCTION
        }
    }
}
