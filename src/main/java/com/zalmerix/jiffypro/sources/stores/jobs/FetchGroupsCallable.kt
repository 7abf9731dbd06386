/*
 * Loads jobs for each requested JobGroup from the default Realm, filtering by the group's states
 * and ordering newest first by a group-specific date. It returns a completed Bolts task with a map
 * from group to expanded jobs. Duplicate groups in the list just overwrite the same map key.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.extensions.states
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import io.realm.Realm
import io.realm.Sort
import java.util.concurrent.Callable

internal class FetchGroupsCallable(
    private val groups: ArrayList<JobGroup>,
    private val page: Int?
) : Callable<Task<Map<JobGroup, List<ExpandedJobType>>?>> {

    override fun call(): Task<Map<JobGroup, List<ExpandedJobType>>?> {
        val source = TaskCompletionSource<Map<JobGroup, List<ExpandedJobType>>?>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()

            val resultsMap = mutableMapOf<JobGroup, List<ExpandedJobType>>()
            groups.forEach { group ->
                val query = realm.where(JobRealmObject::class.java).`in`("stateRaw", group.states.map { it.name }.toTypedArray())
                // The when has no else branch, so adding a JobGroup value will not compile until
                // its sort field is chosen here.
                val sortedQuery = when (group) {
                    JobGroup.Pending -> query.sort("updatedAt", Sort.DESCENDING)
                    JobGroup.Active -> query.sort("eta", Sort.DESCENDING)
                    JobGroup.Completed -> query.sort("finishedAt", Sort.DESCENDING)
                }
                var results = sortedQuery.findAll().mapNotNull { it.expanded(realm) }
                // With a page given, only the first page * 15 jobs are returned
                if (page != null) results = sortedQuery.limit((page * 15).toLong()).findAll().mapNotNull { it.expanded(realm) }
                resultsMap[group] = results
            }
            source.setResult(resultsMap)

        } catch (exception: Exception) {
            LogHelper.e(message = "Database error occurred while retrieving Map: ${exception.localizedMessage}.")
            source.setError(DataError.DatabaseFailure(exception))
        } finally {
            realm?.close()
        }

        return source.task
    }
}
