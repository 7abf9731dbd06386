/*
 * Reads regions from the default Realm instance. The current region ID is resolved synchronously:
 * first from the stored user's record, then from the newest region, and finally it defaults to 1.
 * The two fetch methods do their Realm work in a bolts background task and turn the stored objects
 * into Region values. They complete a TaskCompletionSource and hand the result to
 * continueOnUiWithCompletion. Every member opens its own Realm instance and closes it in a finally
 * block.
 */
package com.zalmerix.jiffypro.sources.stores.regions

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.models.Region
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionType
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm
import io.realm.Sort

class RegionsRealmStore(val preferencesWorker: PreferencesWorkerType):
    RegionsStore {

    // REGION
    override val currentRegionID: Int
        get() {
            // The realm starts as null so the finally block closes it only if getDefaultInstance
            // succeeded.
            var realm: Realm? = null
            var regionID: Int? = null
            try {

                realm = Realm.getDefaultInstance()

                // If no user ID is stored, the user lookup is skipped; if no user record matches
                // the ID, regionID also stays null.
                val userID = preferencesWorker.get<Int>(DefaultsKeys.userID)

                regionID = when (userID) {
                    null -> null
                    else -> realm.where(UserRealmObject::class.java).equalTo("id", userID).findFirst()?.regionID
                }

                // Fall back to the most recently updated region, or 1 if there is none
                if (regionID == null) {
                    regionID = realm.where(RegionRealmObject::class.java).sort("updatedAt", Sort.DESCENDING).findFirst()?.id ?: 1
                }

            } catch (e: java.lang.Exception) {
                // Any exception, including a failure to open the realm, yields region 1 instead of
                // reaching the caller.
                regionID = 1
            } finally {
                realm?.close()
            }

            return regionID ?: 1
        }

    override fun regionExist(id: Int): Boolean {
        var realm: Realm? = null

        // Unlike currentRegionID, this method catches nothing, so a Realm failure reaches the
        // caller; the finally block still closes the realm.
        return try {


            realm = Realm.getDefaultInstance()

            realm.where(RegionRealmObject::class.java).equalTo("id", id).findFirst() != null


        } finally {
            realm?.close()
        }

    }

    //region RegionsStore
    override fun fetch(completion: RegionsStoreListsHandler) {

        Task.callInBackground {

            val tcs = TaskCompletionSource<List<RegionType>>()

            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()

                val results = realm.where(RegionRealmObject::class.java).findAll()

                // Region values are built before the finally block closes the realm, since objects
                // from a closed Realm can no longer be read.
                val regions = results.map { Region(it) }
                tcs.setResult(regions)

            } catch (error: java.lang.Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: ${error.localizedMessage}."))
                // The error is logged and also passed to the completion as DatabaseFailure, which
                // wraps the original exception.
                tcs.setError(e)
            } finally {
                realm?.close()
            }

            // The task is already finished with a result or an error when this block returns it.
            tcs.task

        }.continueOnUiWithCompletion(completion)

    }

    override fun fetch(id: Int, completion: RegionsStoreHandler) {

        Task.callInBackground {

            val tcs = TaskCompletionSource<RegionType>()

            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()

                // A missing id is not treated as a database failure: it completes with
                // DataError.NonExistent and is not logged.
                realm.where(RegionRealmObject::class.java).equalTo("id", id).findFirst()?.let {
                    tcs.setResult(Region(it))
                } ?: run {
                    tcs.setError(DataError.NonExistent)
                }

            } catch (error: java.lang.Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving RegionType: ${error.localizedMessage}."))
                tcs.setError(e)
            } finally {
                realm?.close()
            }

            tcs.task

        }.continueOnUiWithCompletion(completion)

    }
    //endregion

}
