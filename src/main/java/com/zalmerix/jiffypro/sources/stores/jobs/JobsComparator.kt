/*
 * Orders expanded jobs by a field picked from the job group: updatedAt for Pending, eta for
 * Active, and finishedAt for Completed.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import java.util.Comparator
import kotlin.comparisons.compareValues

class JobsComparator<T>(private val group: JobGroup): Comparator<T> {

    override fun compare(o: T, o1: T): Int {
        // The arguments are swapped, so larger values sort first (5 comes before 3). Because
        // compareValues ranks null lowest, null fields sort last. Any element that is not an
        // ExpandedJobType throws ClassCastException.
        return compareValues((o1 as ExpandedJobType).run {
            when (group) {
                JobGroup.Pending -> job.updatedAt
                JobGroup.Active -> job.eta
                JobGroup.Completed -> job.finishedAt
            }
        }, (o as ExpandedJobType).run {
            when (group) {
                JobGroup.Pending -> job.updatedAt
                JobGroup.Active -> job.eta
                JobGroup.Completed -> job.finishedAt
            }
        })
    }

}
