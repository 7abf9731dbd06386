/*
 * Declares fully qualified strings used as intent action names and extra keys; each action value
 * contains ".action." while each extra key sits directly under the package prefix.
 */
package com.zalmerix.jiffycore.sources.extensions

const val CORE_AUTHENTICATION_DID_LOGIN = "com.zalmerix.jiffycore.action.DID_LOGIN"
const val CORE_AUTHENTICATION_DID_LOGOUT = "com.zalmerix.jiffycore.action.DID_LOGOUT"

/**
 * Extra keys must stay distinct strings, since two keys with the same value would read and write
 * the same extra.
 */
const val DEVICE_TOKEN = "com.zalmerix.jiffycore.DEVICE_TOKEN"
const val USER_ID = "com.zalmerix.jiffycore.USER_ID"
const val USER_TYPE = "com.zalmerix.jiffycore.USER_TYPE"
const val JOBS = "com.zalmerix.jiffycore.JOBS"
const val CHANNELS = "com.zalmerix.jiffycore.CHANNELS"

//filters
const val SHOULD_SUPPRESS_SYNC_PAYLOADS = "com.zalmerix.jiffycore.SHOULD_SUPPRESS_SYNC_PAYLOADS"

//refreshed payload
const val ACTION_JIFFY_REFRESHED_PAYLOAD =
    "com.zalmerix.jiffycore.action.REFRESHED_PAYLOAD"
const val ACTION_JIFFY_REFRESHED_DEVICE_TOKEN =
    "com.zalmerix.jiffycore.action.REFRESHED_DEVICE_TOKEN"
const val ACTION_JIFFY_AVAILABLE_JOBS_AUTHENTICATED =
    "com.zalmerix.jiffycore.action.AVAILABLE_JOBS"
const val ACTION_JIFFY_CHAT_ACTIVITIES =
    "com.zalmerix.jiffycore.action.CHAT_ACTIVITIES"
