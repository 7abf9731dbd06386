package com.zalmerix.jiffycore.sources.security

import com.zalmerix.jiffycore.sources.enums.SecurityProperty

interface SecurityWorkerType {
    fun get(key: SecurityProperty): String?

    /**
     * Stores the API access token.
     */
    fun set(token: String)

    /**
     * Stores the points API token (POINTS_JWT) for the professional's uid.
     */
    fun setPoints(uid: String)

    fun clear()
}
