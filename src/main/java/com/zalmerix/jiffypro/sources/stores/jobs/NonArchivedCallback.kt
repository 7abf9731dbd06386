package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType

/**
 * Implies Completion block for non archived jobs
 * @property completion Completion block captor
 * @property worker Jobs Worker instance
 */
internal class NonArchivedCallback(private val completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit,
                                   private val worker: JobsWorker) :
    (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit {

    /**
     * Invoke
     *
     * @param flag Success / failure
     * @param map Jobs grouped by job group
     * @param error Data error
     */
    override fun invoke(flag: Boolean, map: Map<JobGroup, List<ExpandedJobType>>?, error: DataError?) {
        // The map is filtered only on success with a non-null map.
        if (flag && map != null)
            // The completion receives the worker's filtered map, not the incoming map.
            completion.invoke(flag, worker.filterNonArchivedJobs(map), error)
        else
            completion.invoke(flag, map, error)
    }

}
