/*
 * Caches jobs and available jobs in the local Realm database and hands back expanded models
 * through completion callbacks. Most one-shot reads and writes go through
 * callRealmInBackgroundWithCompletionOnUi, which receives the caller's completion and a task
 * source that each block resolves with setResult. Search and the two create-or-update calls
 * instead run their own callables through Task.callInBackground. Fetches with autoUpdate run an
 * async query and keep its results in the jobs or availableJobs field, whose change listener calls
 * the completion again on each update. fetchAvailableJob and fetchAvailableJobs share
 * availableJobs, so a later live query replaces the earlier one's reference.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callRealm
import com.zalmerix.jiffycore.sources.extensions.callRealmInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffypro.sources.data.models.ChangeListener
import com.zalmerix.jiffypro.sources.extensions.states
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobPayload
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserType

import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmResults
import io.realm.Sort

import com.zalmerix.jiffypro.sources.stores.chat.models.expanded as expandedChannel

class JobsRealmStore : JobsCacheStore {
    /**
     * Holds the results of the latest live job query. Realm drops a listener once its results are
     * no longer strongly referenced, so this field keeps it firing until the next live fetch
     * replaces it.
     */
    private var jobs: RealmResults<JobRealmObject>? = null
    /**
     * Same role as jobs, but shared by both live available-job fetches; whichever ran last owns
     * it.
     */
    private var availableJobs: RealmResults<AvailableJobRealmObject>? = null

    override fun fetch(id: Int, autoUpdate: Boolean, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit): ChangeListener? {
        // With autoUpdate the caller gets a ChangeListener wrapping what callRealm returns;
        // without it the result is delivered once and null is returned.
        return if (autoUpdate) {
            callRealm { realm ->
                this@JobsRealmStore.jobs = realm.where(JobRealmObject::class.java).equalTo("id", id).findAllAsync()
                // The listener runs when the async query first loads and again on every change. It
                // reports success with the first row that expands to non-null, or null when no
                // such row exists.
                this.jobs?.addChangeListener(RealmChangeListener<RealmResults<JobRealmObject>> { results ->
                    completion(true, results.mapNotNull { it.expanded(realm) }.firstOrNull(), null)
                })
            }.run { ChangeListener(this) }
        } else {
            // findFirst yields null for an unknown id, and that null is passed on as the result.
            callRealmInBackgroundWithCompletionOnUi<ExpandedJobType, DataError>(completion) { realm, tcs ->
                tcs.setResult(realm.where(JobRealmObject::class.java).equalTo("id", id).findFirst()?.expanded(realm))
            }
            null
        }
    }

    override fun fetchAvailableJob(id: Int, autoUpdate: Boolean, completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit): ChangeListener? {
        return if (autoUpdate) {
            callRealm { realm ->
                this.availableJobs = realm.where(AvailableJobRealmObject::class.java).equalTo("id", id).findAllAsync()
                // Re-expands the single matching row each time it changes; rows whose expanded
                // value is null are skipped.
                this.availableJobs?.addChangeListener(RealmChangeListener<RealmResults<AvailableJobRealmObject>> { results ->
                    completion(true, results.mapNotNull { it.expanded(realm) }.firstOrNull(), null)
                })
            }.run { ChangeListener(this) }
        } else {
            callRealmInBackgroundWithCompletionOnUi<ExpandedAvailableJobType, DataError>(completion) { realm, tcs ->
                tcs.setResult(realm.where(AvailableJobRealmObject::class.java).equalTo("id", id).findFirst()?.expanded(realm))
            }
            null
        }
    }

    override fun fetchAvailableJobs(jobIDs: List<Int>, autoUpdate: Boolean, completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit): ChangeListener? {
        return if (autoUpdate) {
            callRealm { realm ->
                this.availableJobs = realm.where(AvailableJobRealmObject::class.java).`in`("id", jobIDs.toTypedArray()).findAllAsync()
                this.availableJobs?.addChangeListener(RealmChangeListener<RealmResults<AvailableJobRealmObject>> { results ->
                    completion(true, results.sort("updatedAt", Sort.DESCENDING).mapNotNull { it.expanded(realm) }, null)
                })
            }.run { ChangeListener(this) }
        } else {
            callRealmInBackgroundWithCompletionOnUi<List<ExpandedAvailableJobType>, DataError>(completion) { realm, tcs ->
                tcs.setResult(realm.where(AvailableJobRealmObject::class.java).`in`("id", jobIDs.toTypedArray())
                        .findAll().sort("updatedAt", Sort.DESCENDING).mapNotNull { it.expanded(realm) })
            }
            null
        }
    }

    /**
     * Opens its own default Realm instance and closes it in finally, so the instance is released
     * even when the query throws.
     */
    override fun count(group: JobGroup): Int? {
        var count: Int? = null
        val realm = Realm.getDefaultInstance()
        try {
            // Counts jobs whose stateRaw equals the name of any state in the group; if the group
            // has two states, rows in either one are counted. Any exception leaves count null.
            count = realm.where(JobRealmObject::class.java)
                    .`in`("stateRaw", group.states.map { it.name }.toTypedArray())
                    .findAll().count()
        } catch (e: Exception) {
        } finally {
            realm.close()
        }
        return count
    }

    /**
     * Builds one newest-first list per group with associateWith, so a group listed twice yields a
     * single key and keys keep their first order.
     */
    override fun fetch(groups: ArrayList<JobGroup>, page: Int?, completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Map<JobGroup, List<ExpandedJobType>>, DataError>(completion) { realm, tcs ->
            tcs.setResult(groups.associateWith { group ->
                realm.where(JobRealmObject::class.java)
                        .`in`("stateRaw", group.states.map { it.name }.toTypedArray())
                        .findAll().sort("updatedAt", Sort.DESCENDING).mapNotNull { it.expanded(realm) }
            })
        }
    }

    /**
     * Uses the chat extension imported as expandedChannel, since the job models also define an
     * expanded extension; channels that expand to null are dropped.
     */
    override fun fetch(channels: List<ChatChannelType>, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<List<ExpandedChatChannelType>, DataError>(completion) { realm, tcs ->
            tcs.setResult(channels.mapNotNull { it.expandedChannel(realm) })
        }
    }

    override fun fetchAvailableJobs(completion: (Boolean, List<ExpandedAvailableJobType>?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<List<ExpandedAvailableJobType>, DataError>(completion) { realm, tcs ->
            tcs.setResult(realm.where(AvailableJobRealmObject::class.java)
                    .findAll().sort("updatedAt", Sort.DESCENDING).mapNotNull { it.expanded(realm) })
        }
    }

    /**
     * findAll removes every row with this id; when none match, the transaction changes nothing and
     * success is still reported.
     */
    override fun deleteAvailableJob(jobID: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Void, DataError>(completion) { realm, tcs ->
            realm.executeTransaction {
                it.where(AvailableJobRealmObject::class.java).equalTo("id", jobID).findAll().deleteAllFromRealm()
            }
            // The result is set only after executeTransaction returns, so the completion follows
            // the commit.
            tcs.setResult(null)
        }
    }

    /**
     * An empty id list deletes nothing.
     */
    override fun deleteAvailableJobs(jobIDs: List<Int>, completion: (Boolean, Void?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Void, DataError>(completion) { realm, tcs ->
            realm.executeTransaction {
                it.where(AvailableJobRealmObject::class.java).`in`("id", jobIDs.toTypedArray()).findAll().deleteAllFromRealm()
            }
            tcs.setResult(null)
        }
    }

    /**
     * Yields null when no job has this id or when its expanded form is null.
     */
    override fun fetchUser(jobID: Int, completion: (Boolean, UserType?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<UserType, DataError>(completion) { realm, tcs ->
            tcs.setResult(realm.where(JobRealmObject::class.java).equalTo("id", jobID).findFirst()?.expanded(realm)?.user)
        }
    }

    override fun search(text: String, completion: (Boolean, Map<JobGroup, List<ExpandedJobType>>?, DataError?) -> Unit) {
        // Matches the job's own text, its service, its customer or its address.
        Task.callInBackground(JobsSearchCallable(text)).continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(request: JobPayload, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        // The job is stored with its quotes, receipts, address and user, then read back expanded.
        Task.callInBackground(JobsRealmStoreCreateOrUpdateCallable(request)).continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdateAvailableJob(request: AvailableJobPayload, completion: (Boolean, ExpandedAvailableJobType?, DataError?) -> Unit) {
        Task.callInBackground(JobsRealmStoreCreateOrUpdateAvailableJobCallable(request)).continueOnUiWithCompletion(completion)
    }

    /**
     * The rating is converted to a float, so 4 is stored as 4.0. If no job has request.jobID,
     * nothing is written but success is still reported.
     */
    override fun rate(request: JobModels.RateRequest, completion: (Boolean, Void?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Void, DataError>(completion) { realm, tcs ->
            realm.executeTransaction {
                it.where(JobRealmObject::class.java).equalTo("id", request.jobID).findFirst()?.rating = request.rating.toFloat()
            }
            tcs.setResult(null)
        }
    }

    /**
     * Removes all job rows with this id inside one transaction before resolving.
     */
    override fun delete(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Void, DataError>(completion) { realm, tcs ->
            realm.executeTransaction {
                it.where(JobRealmObject::class.java).equalTo("id", id).findAll().deleteAllFromRealm()
            }
            tcs.setResult(null)
        }
    }

    /**
     * Returns only the id of the first job whose slug matches exactly, or null when none does.
     */
    override fun fetchJobBySlug(slug: String, completion: (Boolean, Int?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<Int, DataError>(completion) { realm, tcs ->
            tcs.setResult(realm.where(JobRealmObject::class.java).equalTo("slug", slug).findFirst()?.id)
        }
    }

    /**
     * Like fetchJobBySlug but returns the whole expanded job, which is null when the slug is
     * unknown.
     */
    override fun fetchJobModelBySlug(slug: String, completion: (Boolean, ExpandedJobType?, DataError?) -> Unit) {
        callRealmInBackgroundWithCompletionOnUi<ExpandedJobType, DataError>(completion) { realm, tcs ->
            tcs.setResult(realm.where(JobRealmObject::class.java).equalTo("slug", slug).findFirst()?.expanded(realm))
        }
    }
}
