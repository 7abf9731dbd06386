/*
 * Declares the sync operations of the data layer: pulling the initial payload for a region,
 * updating the user's region, launch and resume syncs that yield both payloads, cancelling running
 * work, and reading when a type was last pulled.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.InitialPayload
import com.zalmerix.jiffypro.sources.stores.seed.models.SecondaryPayload
import java.util.Date

interface SyncStore {

    /**
     * Each completion is optional and gets a success flag plus a nullable payload and a nullable
     * DataError; the filter arguments default to null.
     */
    fun syncInitialPayload(
        regionID: Int? = null,
        regionalServiceIDs: List<Int>? = null,
        completion: ((success: Boolean, InitialPayload?, DataError?) -> Unit)? = null
    )

    fun updateUserRegionInDataBase(
        regionID: Int? = null,
        regionalServiceIDs: List<Int>? = null,
        completion: ((success: Boolean, InitialPayload?, DataError?) -> Unit)? = null
    )

    fun syncOnLaunch(
        jobIDs: List<Int>? = null,
        completion: ((success: Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)? = null
    )

    fun syncOnResume(
        jobIDs: List<Int>? = null,
        completion: ((success: Boolean, Pair<InitialPayload, SecondaryPayload>?, DataError?) -> Unit)? = null
    )

    fun cancelCoroutine()

    fun getSyncActivityLastPulledAt(typeName: String, suffix: String = "") : Date?
}
