package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

/**
 *
 * The completion callback for [JobsWorker.fetchPastJobsOfUser]
 *
 */
internal class FetchPastJobsOfUserCallback(
    private val completion: (Boolean, ArrayList<ExpandedJobType>?, DataError?) -> Unit
) :
    (Boolean, JobsListPayload?, DataError?) -> Unit {

    override fun invoke(success: Boolean, payload: JobsListPayload?, error: DataError?) {
        if (success && payload != null) {
            // The payload is converted on a Bolts background thread, and
            // continueOnUiWithCompletion hands the task's outcome to completion. When success is
            // false or the payload is null, completion receives the error directly.
            Task.callInBackground(PastJobsCallable(payload, completion))
                .continueOnUiWithCompletion(completion)
        } else {
            completion(false, null, error)
        }
    }
}
