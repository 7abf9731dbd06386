/*
 * Puts a single-flight queue in front of a SyncStore, so unfiltered pulls that arrive while one is
 * running start no new store call and are answered with the running call's result. Initial-payload
 * and region-update calls share one queue, while launch and resume syncs share another. The flags
 * and callback lists live in the companion object, so every instance shares them. Everything else
 * passes straight through to the store or the data worker.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.data.DataWorkerType
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import java.util.Date

class SyncWorker(
    private val syncStore: SyncStore,
    private val dataWorker: DataWorkerType
) : SyncWorkerType {

    /**
     * These flags and lists are shared by all instances, and each flag/list pair is read or
     * changed only while holding its matching queue-name lock.
     */
    companion object {

        /**
         * These string constants serve as the lock objects, and because equal literals are
         * interned, every caller in the process locks the same object.
         */
        private const val pullInitialQueue = "com.zalmerix.dataWorker.remotePullInitial"
        private const val pullQueue = "com.zalmerix.dataWorker.remotePull"

        /**
         * This is true from the moment an initial or region-update store call starts until its
         * completion has taken the queued callbacks.
         */
        var isPullingInitial = false
        var pullInitialTasks =
            ArrayList<(Boolean, InitialPayload?, DataError?) -> Unit>()

        //Main Sync Queue
        var isPulling = false
        var pullTasks =
            ArrayList<(Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit>()
    }

    override fun configure() {
        dataWorker.configure()
    }

    override fun delete(userID: Int) {
        dataWorker.delete(userID)
    }

    /**
     * Resets both queues and drops waiting callbacks without cancelling the store, so a pull
     * already in flight later dispatches only callbacks queued after this point, and a new call
     * may start a second store call meanwhile.
     */
    override fun clear() {
        synchronized(pullInitialQueue) {
            isPullingInitial = false
            pullInitialTasks.clear()
        }

        synchronized(pullQueue) {
            isPulling = false
            pullTasks.clear()
        }
    }


    override fun syncInitialPayload(
        regionID: Int?,
        regionalServiceIDs: List<Int>?,
        completion: ((success: Boolean, InitialPayload?, DataError?) -> Unit)?
    ) {
        // Filtered requests skip the queue, going straight to the store without merging with or
        // waiting for another pull.
        if (regionalServiceIDs != null) {
            syncStore.syncInitialPayload(regionID, regionalServiceIDs, completion)
        } else {
            synchronized(pullInitialQueue) {
                completion?.let { pullInitialTasks.add(it) }
                if (!isPullingInitial) {
                    isPullingInitial = true
                    syncStore.syncInitialPayload(regionID = regionID, completion = { success, initialPayload, dataError ->
                        synchronized(pullInitialQueue) {
                            // The queue is snapshotted and cleared under the lock before dispatch,
                            // so callbacks arriving after the flag resets join the next pull
                            // instead.
                            val pulls = ArrayList(pullInitialTasks)
                            pullInitialTasks.clear()
                            isPullingInitial = false
                            // For example, if cb1, cb2 and cb3 queue up, only the first call
                            // reaches the store, and all three receive its result in order on the
                            // UI thread.
                            callOnUiThread {
                                for (pull in pulls) {
                                    pull(success, initialPayload, dataError)
                                }
                            }
                        }
                    })
                }
            }
        }

    }

    override fun updateUserRegionInDataBase(
        regionID: Int?,
        regionalServiceIDs: List<Int>?,
        completion: ((success: Boolean, InitialPayload?, DataError?) -> Unit)?
    ) {
        // If an initial pull or another update is already running, this call's regionID and
        // service IDs are never sent, and its completion receives the running call's result.
        synchronized(pullInitialQueue) {
            completion?.let { pullInitialTasks.add(it) }
            if (!isPullingInitial) {
                isPullingInitial = true
                syncStore.updateUserRegionInDataBase(
                    regionID = regionID,
                    regionalServiceIDs = regionalServiceIDs,
                    completion = { success, initialPayload, dataError ->
                        synchronized(pullInitialQueue) {
                            val pulls = ArrayList(pullInitialTasks)
                            pullInitialTasks.clear()
                            isPullingInitial = false
                            callOnUiThread {
                                for (pull in pulls) {
                                    pull(success, initialPayload, dataError)
                                }
                            }
                        }
                    })
            }
        }
    }

    override fun syncOnLaunch(
        jobIDs: List<Int>?,
        completion: ((success: Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?
    ) {
        if (jobIDs != null) {
            syncStore.syncOnLaunch(jobIDs, completion)
        } else {
            synchronized(pullQueue) {
                completion?.let { pullTasks.add(it) }
                // Launch and resume share isPulling, so a resume arriving during a launch sync is
                // answered with the launch sync's result.
                if (!isPulling) {
                    isPulling = true
                    syncStore.syncOnLaunch(
                        completion = { success, pair, dataError ->
                            synchronized(pullQueue) {

                                val pulls = ArrayList(pullTasks)
                                pullTasks.clear()
                                isPulling = false
                                callOnUiThread {
                                    for (pull in pulls) {
                                        pull(success, pair, dataError)
                                    }
                                }
                            }
                        })
                }
            }
        }

    }

    /**
     * Uses the same queueing as syncOnLaunch over the main queue, with the store's resume sync as
     * the pull.
     */
    override fun syncOnResume(
        jobIDs: List<Int>?,
        completion: ((success: Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)?
    ) {
        if (jobIDs != null) {
            syncStore.syncOnResume(jobIDs, completion)
        } else {
            synchronized(pullQueue) {
                completion?.let { pullTasks.add(it) }
                if (!isPulling) {
                    isPulling = true
                    syncStore.syncOnResume(
                        completion = { success, pair, dataError ->
                            synchronized(pullQueue) {
                                val pulls = ArrayList(pullTasks)
                                pullTasks.clear()
                                isPulling = false
                                callOnUiThread {
                                    for (pull in pulls) {
                                        pull(success, pair, dataError)
                                    }
                                }
                            }
                        })
                }
            }
        }

    }

    override fun cancelCoroutine() {
        syncStore.cancelCoroutine()
    }

    /**
     * The suffix default is inherited from the SyncStore declaration.
     */
    override fun getSyncActivityLastPulledAt(typeName: String, suffix: String) =
        syncStore.getSyncActivityLastPulledAt(typeName, suffix)

}
