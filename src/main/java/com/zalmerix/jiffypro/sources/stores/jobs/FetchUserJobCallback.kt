package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

/**
 *
 * The completion callback for [JobsWorker.fetchUser]
 *
 * @param completion    The callback to be executed when the operation is completed
 * @param worker        The [JobsWorker] instance
 */
internal class FetchUserJobCallback(
    private val completion: (Boolean, UserType?, DataError?) -> Unit,
    private val worker: JobsWorker,
    private val jobId: Int
) : (Boolean, ExpandedJobType?, DataError?) -> Unit {

    override fun invoke(success: Boolean, type: ExpandedJobType?, error: DataError?) {
        // A failed job fetch always reaches the caller with a non-null error, using UnknownReason
        // when none came back.
        if (!success) {
            completion(false, null, error ?: DataError.UnknownReason(null))
            return
        }

        // The fetched job itself is not used. Success only gates the cache lookup of the user by
        // jobId.
        worker.cacheStore.fetchUser(jobId, completion)
    }
}
