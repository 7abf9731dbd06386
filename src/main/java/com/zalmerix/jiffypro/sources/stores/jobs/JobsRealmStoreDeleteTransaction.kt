/*
 * Deletes one already-fetched job when the transaction runs; the object must be managed by the
 * Realm running it.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import io.realm.Realm

internal class JobsRealmStoreDeleteTransaction(private val realmObject: JobRealmObject)
    : Realm.Transaction {
    override fun execute(transactionRealm: Realm) {
        realmObject.deleteFromRealm()
    }

}
