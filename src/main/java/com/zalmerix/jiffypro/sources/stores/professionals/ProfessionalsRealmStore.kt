/*
 * Implements ProfessionalsCacheStore with Realm. Each call runs as a background Bolts task, opens
 * its own default Realm and closes it in finally. The outcome is recorded on a
 * TaskCompletionSource, and the background callable returns that source's task, which
 * continueOnUiWithCompletion then links to the caller's completion. A found
 * ProfessionalRealmObject is wrapped in a Professional before the Realm is closed.
 */
package com.zalmerix.jiffypro.sources.stores.professionals

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.professionals.models.Professional
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalType
import io.realm.Realm
import io.realm.kotlin.where

class ProfessionalsRealmStore : ProfessionalsCacheStore {

    override fun fetch(id: Int, completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            val taskCompletionSource = TaskCompletionSource<ProfessionalType>()
            // Realm instances are bound to the thread that opens them, so this one is obtained
            // inside the background callable. It is nullable so that finally closes it only if
            // opening succeeded.
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                val result = realm.where<ProfessionalRealmObject>().equalTo("id", id).findFirst()
                if (result == null) {
                    // A missing row yields NonExistent, and a database exception DatabaseFailure.
                    taskCompletionSource.setError(DataError.NonExistent)
                } else {
                    taskCompletionSource.setResult(Professional(result))
                }
            } catch (exception: Exception) {
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ProfessionalType: ${exception.localizedMessage}."))
                taskCompletionSource.setError(DataError.DatabaseFailure(exception))
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }
        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(request: ProfessionalType, completion: (Boolean, ProfessionalType?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            val taskCompletionSource = TaskCompletionSource<ProfessionalType>()
            // As in fetch, the Realm is opened on the background thread and closed in finally,
            // whatever the outcome.
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // The transaction commits before the query below runs, so the read sees the row
                // just written under request.id. An exception thrown from the transaction lands in
                // the catch as DatabaseFailure.
                realm.executeTransaction {
                    it.insertOrUpdate(ProfessionalRealmObject(request))
                }
                // Reading the row back, rather than returning request, gives the caller the form
                // that was actually stored.
                val result = realm.where<ProfessionalRealmObject>().equalTo("id", request.id).findFirst()
                if (result == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                } else {
                    taskCompletionSource.setResult(Professional(result))
                }
            } catch (exception: Exception) {
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ProfessionalType: ${exception.localizedMessage}."))
                taskCompletionSource.setError(DataError.DatabaseFailure(exception))
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }
        task.continueOnUiWithCompletion(completion)
    }

}
