/*
 * Writes a full job payload in one Realm transaction: the job, its quotes and receipts as lists,
 * its address and its user.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm

internal class JobsRealmStoreCreateOrUpdateTransaction(
    private val realm: Realm,
    private val request: JobPayload
) : Realm.Transaction {

    override fun execute(transactionRealm: Realm) {

        // Uses the Realm from the constructor; the callable passes the instance running the
        // transaction. All five writes share one transaction, so if any of them throws, none is
        // committed.
        realm.insertOrUpdate(JobRealmObject(request.job))
        realm.insertOrUpdate(request.quotes.toRealmList())
        realm.insertOrUpdate(request.receipts.toRealmList())
        realm.insertOrUpdate(AddressRealmObject(request.address))
        realm.insertOrUpdate(UserRealmObject(request.user))
    }
}
