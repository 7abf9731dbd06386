/*
 * Adds configure, per-user delete and queue reset to sync operations.
 */
package com.zalmerix.jiffypro.sources.data

interface SyncWorkerType : SyncStore {

    fun configure()

    fun delete(userID: Int)

    fun clear()

}
