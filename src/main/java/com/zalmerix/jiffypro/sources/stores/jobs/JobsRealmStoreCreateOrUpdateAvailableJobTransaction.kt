/*
 * Writes the job, address and user of an available-job payload as Realm objects in one
 * transaction.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm

internal class JobsRealmStoreCreateOrUpdateAvailableJobTransaction(
    private val realm: Realm,
    private val request: AvailableJobPayload
) : Realm.Transaction {

    override fun execute(transactionRealm: Realm) {
        // Writes go through the Realm given at construction, not transactionRealm; the callable
        // passes the same instance that runs the transaction. insertOrUpdate replaces rows that
        // share a primary key.
        realm.insertOrUpdate(AvailableJobRealmObject(request.job))
        realm.insertOrUpdate(AvailableAddressRealmObject(request.address))
        realm.insertOrUpdate(UserRealmObject(request.user))
    }
}
