/*
 * Finds the user attached to a job in three steps: it loads the JobRealmObject by jobID, reads its
 * userID, then loads the matching UserRealmObject and wraps it in User. A miss at any step fails
 * the task with the same DataError.NonExistent, so callers cannot tell which step failed.
 * Exceptions become DataError.DatabaseFailure, and the task is finished before call returns.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import io.realm.Realm
import java.util.concurrent.Callable

class FetchUserCallable(private val jobID: Int) : Callable<Task<UserType>> {

    override fun call(): Task<UserType> {
        val taskCompletionSource = TaskCompletionSource<UserType>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val jobObject = realm.where(JobRealmObject::class.java).equalTo("id", jobID).findFirst()

            if (jobObject == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }


            // userID is nullable; run lets the null case set the error and return from call
            // directly, while finally still closes the Realm.
            val userId = jobObject.userID ?: run {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }

            val userObject = realm.where(UserRealmObject::class.java).equalTo("id", userId).findFirst()

            if (userObject == null) {
                taskCompletionSource.setError(DataError.NonExistent)
                return taskCompletionSource.task
            }

            // User is built from the managed object while the Realm is still open.
            taskCompletionSource.setResult(User(userObject))
        } catch (e: Exception) {
            val error = DataError.DatabaseFailure(e)
            LogHelper.e(null, "Database error occurred while retrieving UserType: ${e.localizedMessage}.")
            taskCompletionSource.setError(error)
        } finally {
            realm?.close()
        }

        return taskCompletionSource.task
    }
}
