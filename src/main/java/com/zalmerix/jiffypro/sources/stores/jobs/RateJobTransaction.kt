/*
 * Realm write step that stores the request's rating, converted to Float, on a managed job; Realm
 * allows that write only inside a transaction such as RateJobCallable's.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import io.realm.Realm

internal class RateJobTransaction(
    private val realmObject: JobRealmObject,
    private val request: JobModels.RateRequest
) : Realm.Transaction {

    override fun execute(realm: Realm) {
        realmObject.rating = request.rating.toFloat()
    }
}
