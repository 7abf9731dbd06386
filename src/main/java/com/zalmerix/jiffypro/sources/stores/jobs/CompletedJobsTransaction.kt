/*
 * Realm transaction that writes addresses, users, quotes, jobs and receipts in that order. Each
 * list goes through insertOrUpdate, so objects whose primary key already exists are replaced
 * rather than duplicated.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.ReceiptRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Realm

internal class CompletedJobsTransaction(
    private val realm: Realm,
    private val addresses: List<AddressRealmObject>,
    private val users: List<UserRealmObject>,
    private val quotes: List<QuoteRealmObject>,
    private val jobs: List<JobRealmObject>,
    private val receipts: List<ReceiptRealmObject>
): Realm.Transaction {

    /**
     * Writes go to the realm given at construction rather than the parameter, so the transaction
     * must be executed on that same instance.
     */
    override fun execute(realm: Realm) {
        this.realm.insertOrUpdate(addresses)
        this.realm.insertOrUpdate(users)
        this.realm.insertOrUpdate(quotes)
        this.realm.insertOrUpdate(jobs)
        this.realm.insertOrUpdate(receipts)
    }

}
