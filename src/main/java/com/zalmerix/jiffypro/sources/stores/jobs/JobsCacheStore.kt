/*
 * Declares the contract for a job cache covering jobs, available jobs and chat channels, with
 * lookups, writes and deletes. Every operation except count reports asynchronously through a
 * completion of success flag, optional result and optional DataError, while count answers
 * synchronously. Each method that takes autoUpdate also returns a nullable ChangeListener.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

interface JobsCacheStore {
    /**
     * Takes a JobPayload and yields an ExpandedJobType through the completion.
     */
    fun createOrUpdate(
        request: JobPayload,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
    )
    /**
     * The Void? result slot can hold nothing but null, so callers rely on the flag and error
     * alone.
     */
    fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit)
    /**
     * Synchronous and nullable, so a caller must handle null as well as zero.
     */
    fun count(group: JobGroup): Int?
    fun fetchUser(jobID: Int, completion: (Boolean, UserType?, DataError?) -> Unit)
    fun rate(request: JobModels.RateRequest, completion: (Boolean, Void?, DataError?) -> Unit)
    
    /**
     * Results come grouped by JobGroup, the same map shape as the group-list fetch overload.
     */
    fun search(
        text: String,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit
    )
    /**
     * The three fetch overloads differ by their first parameter: an id, a list of groups, or chat
     * channels. With a trailing completion lambda, autoUpdate and page may be left at their
     * defaults.
     */
    fun fetch(
        id: Int,
        autoUpdate: Boolean = false,
        completion: (Boolean, ExpandedJobType?, DataError?) -> Unit
    ): ChangeListener?
    fun fetch(
        groups: ArrayList<JobGroup>,
        page: Int? = null,
        completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit
    )
    /**
     * Takes plain ChatChannelType entries and yields ExpandedChatChannelType entries.
     */
    fun fetch(
        channels: List<ChatChannelType>,
        completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit
    )

    // --------------------
    // AVAILABLE JOBS
    // --------------------
    fun fetchAvailableJob(
        jobID: Int,
        autoUpdate: Boolean = false,
        completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit
    ): ChangeListener?

    fun fetchAvailableJobs(
        jobIDs: List<Int>,
        autoUpdate: Boolean = false,
        completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit
    ): ChangeListener?

    fun fetchAvailableJobs(
        completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit
    )

    fun createOrUpdateAvailableJob(
        request: AvailableJobPayload,
        completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit
    )

    /**
     * Bulk and single deletes are separate methods, and both return only a flag and an error.
     */
    fun deleteAvailableJobs(
        jobIDs: List<Int>,
        completion: (Boolean, Void?, DataError?) -> Unit
    )

    fun deleteAvailableJob(
        jobID: Int,
        completion: (Boolean, Void?, DataError?) -> Unit
    )

    fun fetchJobModelBySlug(
        slug: String,
        completion: (status: Boolean, response: ExpandedJobType?, error: DataError?) -> Unit
    )

    /**
     * Unlike fetchJobModelBySlug, which yields a full ExpandedJobType, this yields only an Int for
     * the slug.
     */
    fun fetchJobBySlug(
        slug: String,
        completion: (status: Boolean, response: Int?, error: DataError?) -> Unit
    )
}
