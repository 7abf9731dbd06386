/*
 * Upserts one batch of archived job data (addresses, users, quotes, jobs and receipts) into Realm
 * as a single Realm.Transaction that the caller runs.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Realm

internal class ArchivedJobsTransaction(
    private val realm: Realm,
    private val addresses: List<AddressRealmObject>,
    private val users: List<UserRealmObject>,
    private val quotes: List<QuoteRealmObject>,
    private val jobs: List<JobRealmObject>,
    private val receipts: List<ReceiptRealmObject>
) : Realm.Transaction {

    /**
     * Writes through the Realm held since construction, one list at a time, in the order
     * addresses, users, quotes, jobs, receipts; an empty list adds nothing.
     */
    override fun execute(transactionRealm: Realm) {
        realm.insertOrUpdate(addresses)
        realm.insertOrUpdate(users)
        realm.insertOrUpdate(quotes)
        realm.insertOrUpdate(jobs)
        realm.insertOrUpdate(receipts)
    }
}
