/*
 * Finds which of the given region ids have no stored region object in the realm and asks the store
 * to seed the initial payload for each one. Each request enters a shared dispatch group, which a
 * TaskGroupLeaver leaves when that request completes, whatever the outcome.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffycore.sources.common.DispatchGroup
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject

import io.realm.Realm

/**
 *  Class that calls seedInitial for any regions that need to be fetched.
 */
class AdditionalRegionsFetcher constructor(val totalRegionIds: ArrayList<Int>,
    val store: SyncRealmStore) : (Realm) -> Unit {
    override fun invoke(realm: Realm) {

        // Duplicates are dropped first, so each missing region is requested once; for example, [3,
        // 3, 5] with only region 5 stored yields [3].
        val additionalRegions =
            totalRegionIds.distinct().filter {
                realm.where(RegionRealmObject::class.java).equalTo("id", it)
                    .findFirst() == null }

        if (additionalRegions.isEmpty()) { return }

        val taskGroup = DispatchGroup()

        additionalRegions.forEach {
            taskGroup.enter()

            store.seedInitial(
                regionID = it,
                completion = TaskGroupLeaver(taskGroup)
            )
        }

        // Log missing region.
        LogHelper.w("Secondary payload contains regions that do not exist, re-fetching initial payload for regions $additionalRegions.")

    }
}
