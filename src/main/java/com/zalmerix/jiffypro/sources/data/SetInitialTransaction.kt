/*
 * Writes one region and its services as a single Realm transaction, inserting each object or
 * updating it when it already exists, on the Realm given to the constructor.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject

import io.realm.Realm

/** Transaction for storing an InitialPayload into local realm. */
internal class SetInitialTransaction(
    private val realm: Realm,
    private val region: RegionRealmObject,
    private val services: List<RegionalServiceRealmObject>
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        this.realm.insertOrUpdate(region)
        this.realm.insertOrUpdate(services)
    }
}
