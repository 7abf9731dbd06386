package com.zalmerix.jiffycore.sources.data

/**
 * Protocol for defining data worker(s).
 */
interface DataWorkerType {

    /**
     * Delete information associated with a user.
     */
    fun delete(userID: Int)

    /**
     * Method for configuring the store.
     */
    fun configure()
}
