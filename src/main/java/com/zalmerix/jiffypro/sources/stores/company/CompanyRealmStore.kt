/*
 * Stores companies in the default Realm database and returns them as Company values. Both methods
 * do their work on a background task and open and close their own Realm instance. Each settles a
 * TaskCompletionSource with either a company or a DataError, and that task is then passed through
 * continueOnUiWithCompletion to reach the completion. A missing row gives DataError.NonExistent,
 * and any thrown exception gives DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.company

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.company.models.Company
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import io.realm.Realm

class CompanyRealmStore : CompanyCacheStore {
    override fun fetch(id: Int, completion: AtomicCompletionResult<CompanyType>) {
        // The work runs off the calling thread, and the callable returns the task that is settled
        // below.
        Task.callInBackground {

            val taskCompletionSource = TaskCompletionSource<CompanyType>()

            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()
                // Looks up the row by its id field, and findFirst gives null when no row matches.
                val obj = realm.where(CompanyRealmObject::class.java).equalTo("id", id).findFirst()

                if (obj == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                } else {
                    // Company is built while the Realm is still open, because the finally block
                    // closes it and Realm objects cannot be read after that.
                    taskCompletionSource.setResult(Company(obj))
                }

            } catch (error: Exception) {
                val reason = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving CompanyType: ${error.localizedMessage}."))

                taskCompletionSource.setError(reason)
            } finally {
                // realm is still null when getDefaultInstance itself threw, which is why a safe
                // call is needed here.
                realm?.close()
            }

            taskCompletionSource.task

        }.continueOnUiWithCompletion(completion)

    }

    override fun createOrUpdate(request: CompanyType, completion: AtomicCompletionResult<CompanyType>) {
        Task.callInBackground {

            val taskCompletionSource = TaskCompletionSource<CompanyType>()

            var realm: Realm? = null

            try {
                realm = Realm.getDefaultInstance()

                // The write is committed in its own transaction before the read below, so the
                // lookup sees the new data.
                realm.executeTransaction { realm ->
                    val obj = CompanyRealmObject(request)
                    realm.insertOrUpdate(obj)
                }

                // Reading the row back by request.id gives the caller the stored record rather
                // than the request object.
                val obj = realm.where(CompanyRealmObject::class.java).equalTo("id", request.id).findFirst()

                if (obj == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                } else {
                    taskCompletionSource.setResult(Company(obj))
                }

            } catch (error: Exception) {
                val reason = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving CompanyType: ${error.localizedMessage}."))

                taskCompletionSource.setError(reason)

            } finally {
                realm?.close()
            }

            taskCompletionSource.task

        }.continueOnUiWithCompletion(completion)

    }
}
