package com.zalmerix.jiffycore.sources.data

/**
 * Class for managing multisession data stores.
 */
class DataWorker(private val store: DataStore) : DataWorkerType {

    /**
     * Per-user naming and Firebase handling happen in the wrapped store.
     */
    override fun delete(userID: Int) { store.delete(userID) }

    override fun configure() { store.configure() }
}
