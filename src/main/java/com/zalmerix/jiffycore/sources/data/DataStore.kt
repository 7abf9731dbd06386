package com.zalmerix.jiffycore.sources.data

import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType

/**
 * Protocol for defining multisession data stores.
 */
interface DataStore {

    /**
     * Associated preferences worker.
     */
    val preferencesWorker: PreferencesWorkerType

    /**
     * Get the name of the store, based on the current user ID (0 when none is stored).
     */
    val name: String get() = generateName(preferencesWorker.get(DefaultsKeys.userID) ?: 0)

    /**
     * Generate the name for the data store. This must be overridden for data stores that should have
     * a separate copy for each user.
     */
    fun generateName(userID: Int): String = "user_" + userID

    /**
     * Method for configuring the store.
     */
    fun configure()

    /**
     * Delete information associated with a user.
     */
    fun delete(userID: Int)
}
