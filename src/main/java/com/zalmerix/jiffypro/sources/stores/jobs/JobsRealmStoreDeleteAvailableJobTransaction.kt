/*
 * Deletes the given available job inside a Realm transaction, and does nothing when it is null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import io.realm.Realm

internal class JobsRealmStoreDeleteAvailableJobTransaction(private val deleteJobObject: AvailableJobRealmObject?) : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        deleteJobObject?.deleteFromRealm()
    }
}
