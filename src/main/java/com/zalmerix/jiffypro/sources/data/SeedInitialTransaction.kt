package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject

import io.realm.Realm

/**
 *  Transaction that seeds regions and services to realm.
 *
 *  @param realm Realm instance to perform the transaction on.
 *  @param region Region object to add to realm.
 *  @param services Regional service objects to add to realm.
 */
class SeedInitialTransaction constructor(
    private val realm: Realm,
    private val region: RegionRealmObject,
    private val services: List<RegionalServiceRealmObject>
) : Realm.Transaction {

    /**
     * Executes the seed initial transaction in the realm store.
     *
     * @param transactionRealm Realm the transaction runs on; the writes go through the realm
     * given to the constructor.
     */
    override fun execute(transactionRealm: Realm) {
        // Add region to Realm
        realm.insertOrUpdate(region)

        // Add services to Realm
        realm.insertOrUpdate(services)
    }
}
