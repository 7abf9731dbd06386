/*
 * Takes the result of an archived jobs fetch. On success, it runs ArchivedJobsRealmCallable in the
 * background to store the payload in Realm, then passes the outcome and the given page to
 * completion through continueOnUiWithCompletion.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

internal class ArchivedJobsHandler(
    private val completion: (Boolean, Int?, DataError?) -> Unit,
    private val page: Int?
): (Boolean, JobsListPayload?, DataError?) -> Unit {

    override fun invoke(success: Boolean, payload: JobsListPayload?, error: DataError?) {
        // A failed fetch or a null payload ends here and is reported through completion.
        if (!success || payload == null) return completion(false, null, error)
        // The callable returns its own Task<Int>, so callInBackground yields a Task<Task<Int>>
        // that wraps it.
        val task = Task.callInBackground(ArchivedJobsRealmCallable<Task<Int>>(payload, completion, page))
        task.continueOnUiWithCompletion(completion)
    }

}
