/*
 * Resolves a job's IDs against an open Realm and bundles the results into an
 * ExpandedAvailableJobType. Service and region are required, and a miss on either returns null.
 * Address and user are optional lookups whose results may be null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddress
import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject
import com.zalmerix.jiffypro.sources.stores.regions.models.Region
import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Realm
import io.realm.kotlin.where

/**
 * Returns null instead of a partial result when the service or region row is missing.
 */
fun AvailableJobType.expanded(realm: Realm): ExpandedAvailableJobType? {
    val regionalService = realm.where<RegionalServiceRealmObject>()
        .equalTo("regionalServiceID", serviceID)
        .findFirst() ?: return null

    // The region is found through the regional service's regionID, not through the job's own
    // regionID field.
    val region = realm.where<RegionRealmObject>()
        .equalTo("id", regionalService.regionID)
        .findFirst() ?: return null

    val address = realm.where<AvailableAddressRealmObject>()
        .equalTo("id", addressID)
        .findFirst()

    // The user query is skipped when userID is null, and a non-null ID with no matching row also
    // gives null.
    val user = userID?.let {
        realm.where<UserRealmObject>()
            .equalTo("id", it)
            .findFirst()
    }

    // Each Realm row is wrapped in its plain model type, and the job itself is wrapped as an
    // AvailableJob.
    return ExpandedAvailableJobType(
        AvailableJob(this),
        RegionalService(regionalService),
        Region(region),
        AvailableAddress(address),
        User(user)
    )
}
