/*
 * Realm transaction that deletes every object in the given available-job results; when the results
 * are null, executing it changes nothing.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import io.realm.Realm
import io.realm.RealmResults

internal class DeleteAvailableJobsTransaction(
    private val deleteJobObjects: RealmResults<AvailableJobRealmObject>?
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        deleteJobObjects?.deleteAllFromRealm()
    }
}
