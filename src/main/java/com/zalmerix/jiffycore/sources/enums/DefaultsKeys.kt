package com.zalmerix.jiffycore.sources.enums

/**
 * This class provides types to be shared model wide.
 */
open class DefaultsKeys {
    companion object {
        /**
         * These inherit DefaultsKeys, so every key is reachable as DefaultsKeys.regionID.
         */
        val regionID = DefaultsKey("regionID", 0)
        val userID = DefaultsKey("userID", 0)
        val userUID = DefaultsKey("userUID", "")
        val isApproved = DefaultsKey("IS_APPROVED", true)
    }
}
