/*
 * Defines a real-time jobs source whose login, logout and anonymity default to no-ops, so
 * implementers need only supply the available-jobs subscription.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.errors.DataError

interface JobsRealTimeStore {
    val isAnonymous: Boolean
        get() = true

    fun login(
        completion: (
            success: Boolean,
            result: Void?,
            error: DataError?
        ) -> Unit = { _, _, _ -> }
    ) {}

    fun logout(proID: Int) {}

    /**
     * The returned SubscriptionToken may be null, and completion carries either a job-info list or
     * a DataError.
     */
    fun subscribeAvailableJobs(
        completion: (
            success: Boolean,
            result: List<JobsFirebaseStore.FireStoreJobInfo>?,
            error: DataError?
        ) -> Unit
    ): SubscriptionToken?
}
