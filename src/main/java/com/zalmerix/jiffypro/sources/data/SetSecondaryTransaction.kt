/*
 * Writes every part of a SecondaryPayload, one professional, one company and six lists, as a
 * single Realm transaction, with each item inserted or updated when it already exists.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.addresses.models.AvailableAddressRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Realm

/** Transaction for storing a SecondaryPayload into local realm. */
internal class SetSecondaryTransaction(
    private val realm: Realm,
    private val professional: ProfessionalRealmObject,
    private val company: CompanyRealmObject,
    private val addresses: List<AddressRealmObject>,
    private val users: List<UserRealmObject>,
    private val quotes: List<QuoteRealmObject>,
    private val jobs: List<JobRealmObject>,
    private val availableJobs: List<AvailableJobRealmObject>,
    private val availableAddresses: List<AvailableAddressRealmObject>
) : Realm.Transaction {

    /**
     * The Realm argument is not used; all writes go through the instance given to the constructor,
     * which SetSecondaryRealmCallable also calls executeTransaction on, so both are the same
     * Realm. An empty list writes nothing.
     */
    override fun execute(realm: Realm) {
        this.realm.insertOrUpdate(professional)
        this.realm.insertOrUpdate(company)
        this.realm.insertOrUpdate(addresses)
        this.realm.insertOrUpdate(users)
        this.realm.insertOrUpdate(quotes)
        this.realm.insertOrUpdate(jobs)
        this.realm.insertOrUpdate(availableJobs)
        this.realm.insertOrUpdate(availableAddresses)
    }
}
