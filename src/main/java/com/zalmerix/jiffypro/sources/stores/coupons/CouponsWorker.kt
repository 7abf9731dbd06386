/*
 * Serves coupon lists by reading a local cache first and then reconciling it with a remote store.
 * The unfiltered fetch passes the cached list to the caller, then fetches remote data, deletes
 * cached coupons missing remotely and writes new or newer ones. Once those writes finish, it calls
 * the caller again with the remote list. The synced flag is shared by every write callback and
 * decides whether that second call happens.
 */
package com.zalmerix.jiffypro.sources.stores.coupons

import com.zalmerix.jiffycore.sources.common.DispatchGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType

class CouponsWorker(val store: CouponsStore, val cacheStore: CouponsCacheStore?) : CouponsWorkerType {
    fun fetch(completion: (success: Boolean, data: List<CouponType>?, error: DataError?) -> Unit) {
        // Fetch from the remote store
        val cacheStore = cacheStore ?: run {
            store.fetch(completion)
            return
        }
        
        cacheStore.fetch { success, cacheElements, error ->
            // Deliver cached data first, then refresh from remote
            completion(success, cacheElements, error)
            // A null cache list or a failed cache read ends here, after the caller has already
            // received it.
            val cacheElements = cacheElements ?: return@fetch
            if (!success) return@fetch

            // Remote failures and null remote data are dropped silently, so the caller keeps only
            // the cached result.
            store.fetch { success, data, _ ->
                val data = data ?: return@fetch

                // Synchronize remote and local storage
                if (success) {
                    // Each delete or save enters the group and leaves in its callback, so notify
                    // runs only after every store call has answered.
                    val dispatchGroup = DispatchGroup()
                    var synced = false

                    // Delete local items that no longer exist on remote
                    val localItemsToDelete = cacheElements.filter { cacheElement ->
                        data.firstOrNull { it.id == cacheElement.id } == null
                    }

                    if (localItemsToDelete.isNotEmpty()) {
                        for (cacheElement in localItemsToDelete) {
                            dispatchGroup.enter()
                            cacheStore.delete(cacheElement.id) { success, _, error ->
                                if (!success) {
                                    LogHelper.e("Could not delete coupon locally from remote storage: ${error?.localizedMessage}.")
                                }
                                else {
                                    synced = true
                                }
                                dispatchGroup.leave()
                            }
                        }
                    }

                    // Save items that are new in remote or have been updated since last sync
                    val localItemsToSave = data.filter { CouponType ->
                        val cacheEventElement = cacheElements.firstOrNull { it.id == CouponType.id }
                        // A coupon with no cached copy, or whose cached copy has no updatedAt,
                        // counts as outdated. Example: cache ids 1 and 2 with remote ids 2 and 3
                        // deletes 1, saves 3, and saves 2 only if the cached 2 is older.
                        cacheEventElement?.updatedAt?.before(CouponType.updatedAt) ?: true
                    }

                    if (localItemsToSave.isNotEmpty()) {
                        for (CouponType in localItemsToSave) {
                            dispatchGroup.enter()
                            cacheStore.createOrUpdate(CouponType) { success, _, error ->
                                if (!success) {
                                    LogHelper.e("Could not save new or updated coupon locally from remote storage: ${error?.localizedMessage}.")
                                }
                                else {
                                    synced = true
                                }
                                dispatchGroup.leave()
                            }
                        }
                    }

                    dispatchGroup.notify {
                        // If no write succeeded, including when nothing needed syncing, the caller
                        // gets no second call.
                        if (synced) {
                            completion(true, data, null)
                        }
                    }
                }
            }
        }
    }

    override fun fetch(currency: String, completion: (success: Boolean, data: List<CouponType>?, error: DataError?) -> Unit) {
        fetch { success, data, error ->
            val filtered = data?.filter { it.currency == currency && it.jobID == null } ?: return@fetch completion(success, data, error)
            if (success) {
                completion(true, filtered, null)
                return@fetch
            }
            // On failure the caller gets the unfiltered data and the original error.
            completion(success, data, error)
        }
    }

    override fun fetch(serviceID: Int, completion: (success: Boolean, data: List<CouponType>?, error: DataError?) -> Unit) {
        fetch { success, data, error ->
            val filtered = data?.filter { it.serviceID == serviceID && it.jobID == null } ?: return@fetch completion(success, data, error)
            if (success) {
                completion(true, filtered, null)
                return@fetch
            }
            completion(success, data, error)
        }
    }
}
