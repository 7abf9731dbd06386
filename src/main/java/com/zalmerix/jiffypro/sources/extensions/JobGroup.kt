package com.zalmerix.jiffypro.sources.extensions

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState

/**
 * The job states of each group: pending (offered, requested, quoting), active (accepted until
 * billed) and completed.
 */
val JobGroup.states: List<JobState>
    get() = when (this) {
        JobGroup.Pending -> listOf(JobState.PendingRequest, JobState.Requested, JobState.QuotePending, JobState.QuoteClaimed)
        JobGroup.Active -> listOf(JobState.Accepted, JobState.EnRoute, JobState.InProgress, JobState.AwaitingPayment)
        JobGroup.Completed -> listOf(JobState.Completed, JobState.Invoiced, JobState.Failed, JobState.Cancelled)
    }

val JobState.group: JobGroup
    get() = JobGroup.values().first { it.states.contains(this) }
