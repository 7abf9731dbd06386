/*
 * Searches the local Realm database for jobs matching a text and returns them bucketed by JobGroup
 * in a Bolts Task that is already completed when call returns. A job matches on its own text
 * fields, or indirectly through regional services, users and addresses whose text matches; the IDs
 * of those related records are OR'd into the job query before it runs. Each matching job is
 * expanded using the same Realm instance, added to every group whose states include its state, and
 * sorted by that group's JobsComparator. The Realm instance is opened and closed within a single
 * call on whichever thread runs it.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource

import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.PaymentError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.extensions.states
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Case
import io.realm.Realm

import java.util.concurrent.Callable

class JobsSearchCallable(private val text: String) : Callable<Task<Map<JobGroup, List<ExpandedJobType>>>> {

    override fun call(): Task<Map<JobGroup, List<ExpandedJobType>>> {
        // Nullable so that finally closes the instance only if getDefaultInstance succeeded.
        var realm: Realm? = null
        val source = TaskCompletionSource<Map<JobGroup, List<ExpandedJobType>>>()

        try {
            realm = Realm.getDefaultInstance()

            // Empty text gives an empty map with no group keys at all, unlike a search with no
            // hits. This early return still passes through finally, so the realm is closed.
            if (text.isEmpty()) {
                source.setResult(mapOf())
                return source.task
            }

            // create the job query
            val jobsQuery = realm.where<JobRealmObject>(JobRealmObject::class.java)
                .contains("content", text, Case.INSENSITIVE).or()
                .contains("timingConstraints", text, Case.INSENSITIVE).or()
                .contains("deadline", text, Case.INSENSITIVE)

            // run the query to search related services
            val relatedServices = realm
                .where<RegionalServiceRealmObject>(RegionalServiceRealmObject::class.java)
                .contains("name", text, Case.INSENSITIVE).or()
                .contains("tags", text, Case.INSENSITIVE).or()
                .contains("content", text, Case.INSENSITIVE)
                .findAll()

            // Add the related IDs to the query
            if (relatedServices.isNotEmpty()) {

                val serviceIDs = mutableListOf<Int>()
                for (item in relatedServices) {
                    serviceIDs.add(item.regionalServiceID)
                }

                // The IN clause is added only when some service matched. For example, if services
                // 3 and 7 match, jobs with regionalServiceID 3 or 7 are also included.
                jobsQuery.or().`in`("regionalServiceID", serviceIDs.toTypedArray())
            }

            // run the query to search users
            val relatedUsers = realm.where<UserRealmObject>(UserRealmObject::class.java)
                .contains("fullName", text, Case.INSENSITIVE).or()
                .contains("email", text, Case.INSENSITIVE).or()
                .contains("phoneNumber", text, Case.INSENSITIVE)
                .findAll()

            // Add the related IDs to the query
            if (relatedUsers.isNotEmpty())
            {
                val userIDs = mutableListOf<Int>()
                for (item in relatedUsers) {
                    userIDs.add(item.id)
                }

                // Jobs belonging to any user whose name, email or phone number matches are also
                // included.
                jobsQuery.or().`in`("userID", userIDs.toTypedArray())
            }

            // run the query to search addresses
            val relatedAddresses = realm.where<AddressRealmObject>(AddressRealmObject::class.java)
                .contains("fullLine", text, Case.INSENSITIVE)
                .findAll()

            // Add the related IDs to the query
            if (relatedAddresses.isNotEmpty())
            {
                val addressIDs = mutableListOf<Int>()
                for (item in relatedAddresses) {
                    addressIDs.add(item.id)
                }

                // Jobs at any address whose full line matches are also included.
                jobsQuery.or().`in`("addressID", addressIDs.toTypedArray())
            }

            // run the final query
            val jobs = jobsQuery.findAll()

            // expand and map items
            val expandedJobs = mutableListOf<ExpandedJobType>()
            for (item in jobs) {
                // Jobs whose expansion yields null are dropped and appear in no group.
                val element = item.expanded(realm)
                if (element != null) {
                    expandedJobs.add(element)
                }
            }

            // map item to JobGroup
            val groups = JobGroup.values()
            val jobGroups = mutableMapOf<JobGroup, List<ExpandedJobType>>()
            // Every JobGroup gets a key, even when its list is empty. A job goes into each group
            // whose states contain its state, so it may appear in several groups or in none.
            for (group in groups) {

                val groupedJobs = mutableListOf<ExpandedJobType>()
                for (job in expandedJobs) {

                    val jobState = job.job.state
                    if (group.states.contains(jobState)) {
                        groupedJobs.add(job)
                    }
                }

                // Each group gets its own comparator, so the sort order can differ from group to
                // group.
                val comparator = JobsComparator<ExpandedJobType>(group)
                val sortedJobs = groupedJobs.sortedWith(comparator)
                jobGroups[group] = sortedJobs
            }

            source.setResult(jobGroups)
        }
        catch (ex: Exception) {

            // pick the database failure of the matching error type, if any
            val error: Exception? = when (DataError::class.java as Any) {
                DataError::class.java -> DataError.DatabaseFailure(ex)
                PaymentError::class.java -> PaymentError.DatabaseFailure(ex)
                else -> {
                    null
                }
            }

            LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Map: ${ex.localizedMessage}."))
            // The failure is stored on the task instead of being thrown from call, so callers see
            // it only through the returned Task.
            source.setError(error)
        }
        finally {
            // Runs on every path, including the empty-text return and failures, so no Realm
            // instance stays open.
            realm?.close()
        }

        // All the work is synchronous, so this task already holds either the grouped result or the
        // error.
        return source.task
    }
}
