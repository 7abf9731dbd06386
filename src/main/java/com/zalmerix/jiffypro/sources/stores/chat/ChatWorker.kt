/*
 * Sits between callers and ChatStore, forwarding most chat calls unchanged and enriching channel
 * results before they reach the caller. Channel fetches gather member UIDs, load member records or
 * their jobs over the API, and then hand the channels to jobsWorker, which passes them on to the
 * caller's completion. Search builds an Elasticsearch query in getElasticSearchRequest, turns the
 * hits into channel IDs, matches them to channels from the store and passes those to
 * jobsWorker.fetchCache. The current user's UID is read from preferencesWorker each time it is
 * needed. Failures at any step reach the same completion with success false.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import bolts.Task
import bolts.TaskCompletionSource
import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.addresses.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.chat.models.Bool
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.chat.models.ElasticSearchRequest
import com.zalmerix.jiffypro.sources.stores.chat.models.ElasticSearchResponse
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.Filter
import com.zalmerix.jiffypro.sources.stores.chat.models.MultiMatch
import com.zalmerix.jiffypro.sources.stores.chat.models.Must
import com.zalmerix.jiffypro.sources.stores.chat.models.Query
import com.zalmerix.jiffypro.sources.stores.chat.models.Terms
import com.zalmerix.jiffypro.sources.stores.jobs.JobsWorkerType
import com.zalmerix.jiffypro.sources.stores.jobs.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload
import com.zalmerix.jiffypro.sources.stores.users.UsersWorkerType
import com.zalmerix.jiffypro.sources.stores.users.models.toRealmList
import io.realm.Realm
import java.util.ArrayList

/**
 * ChatWorker.
 *
 * Chat worker business logic.
 */
class ChatWorker(
        val store: ChatStore,
        val jobsWorker: JobsWorkerType,
        val usersWorker: UsersWorkerType,
        val apiSession: APISessionType,
        val preferencesWorker: PreferencesWorkerType
) : ChatWorkerType {

    override fun isAnonymous(): Boolean = store.isAnonymous()

    override fun login(completion: (Boolean, Void?, DataError?) -> Unit) {
        store.login(completion)
    }

    override fun logout(userID: Int) {
        store.logout(userID)
    }

    override fun subscribeActivities(completion: (Boolean, List<String>?, DataError?) -> Unit): SubscriptionToken {
        return store.subscribeActivities(completion)
    }

    /**
     * Runs three steps in order: the store loads the channel, fetchChatMembers loads the users
     * behind its member UIDs, and jobsWorker.fetch attaches job data. The caller's completion goes
     * to jobsWorker.fetch, so the final result, or a job error, comes from there.
     */
    override fun fetchChannel(id: String, completion: (Boolean, ExpandedChatChannelType?, DataError?) -> Unit) {
        store.fetchChannel(id) { success, result, error ->
            if (result != null && success) {
                // Build a list of member UIDs to fetch
                val userIds = arrayListOf<String>()
                // UIDs are kept in member order, and duplicates are not removed.
                for (chatMemberType in result.members) {
                    userIds.add(chatMemberType.uid)
                }
                fetchChatMembers(userIds) { useSuccess, usersWrapper, usersError ->
                    if (useSuccess && usersWrapper != null) {
                        // Connect the users relationship to our expanded entity
                        result.chatMembers = usersWrapper.chatMembers.getAll()
                        // Now fetch the jobs using the channel
                        jobsWorker.fetch(result, completion)
                    } else {
                        // usersError already went through initDataError in fetchChatMembers.
                        completion(false, null, usersError)
                    }
                }
            } else {
                // A missing channel with no error from the store is still reported as a failure,
                // using UnknownReason.
                completion(false, null, error ?: DataError.UnknownReason(null))
            }
        }

    }

    /**
     * Finds the channel between the current user and the job's owner. With current UID "a" and
     * owner "b", the store is asked for the channel with members ["a", "b"].
     */
    override fun fetchChannel(jobID: Int, completion: (Boolean, ChatChannelType?, DataError?) -> Unit) {
        val currentUserUID = preferencesWorker.get(DefaultsKeys.userUID)

        // Without a stored UID the member pair can't be built, so this returns NonExistent before
        // any network call.
        if (currentUserUID.isNullOrEmpty()) {
            return completion(false, null, DataError.NonExistent)
        }

        // Get the owner of the job
        jobsWorker.fetchUser(jobID) { success, result, error ->
            if (result != null && success) {
                store.fetchChannel(listOf(currentUserUID, result.uid), completion)
            } else {
                // Unlike the other failure paths, the error is passed on as is and may be null.
                completion(false, null, error)
            }
        }
    }

    /**
     * Loads all of the user's current channels first, then keeps only those named by search hits.
     * The result keeps the store's order, not the hit ranking, which differs from
     * searchChannelPaginated.
     */
    override fun searchChannel(text: String, page: Int?, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit) {
        store.fetchCurrentChannels { success, result, error ->
            if (result != null && success) {
                // There is no point sending a request if there are no results
                if (result.isEmpty()) {
                    // With no channels nothing could match, so the search is skipped and an empty
                    // success is returned.
                    return@fetchCurrentChannels completion(true, emptyList(), null)
                }

                val request = getElasticSearchRequest(text, page)

                // The path covers both the channels and messages indexes, so a hit can come from a
                // matching job field or a message body.
                apiSession.elasticSearchRequest(APIRouter.ElasticSearchQuery(request, "channels,messages/")) { esSuccess, esResponse, esInnerError ->
                    if (esResponse != null && esSuccess) {
                        val data = Gson().fromJson(esResponse.data, ElasticSearchResponse::class.java)

                        // map keeps null entries for hits without a source or channelID, and
                        // duplicate IDs stay. Neither changes the contains check below.
                        val channelIDs = data.hits?.hits?.map { it.source?.channelID }

                        // No hits is a success with an empty list, not an error.
                        if (channelIDs.isNullOrEmpty()) {
                            return@elasticSearchRequest completion(true, emptyList(), null)
                        }

                        // Channels outside the user's current list are dropped, even if they were
                        // hits.
                        val filtered = result.filter { channelIDs.contains(it.id) }

                        jobsWorker.fetchCache(filtered, completion)
                    } else {
                        completion(false, null, initDataError(esInnerError))
                    }
                }
            } else {
                completion(false, null, error ?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Asks the store only for the channels named by the hits of this page, then orders them by
     * search rank.
     */
    override fun searchChannelPaginated(text: String, page: Int?, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit) {
        val request = getElasticSearchRequest(text, page)

        apiSession.elasticSearchRequest(APIRouter.ElasticSearchQuery(request, "channels,messages/")) { esSuccess, esResponse, esInnerError ->
            if (esResponse != null && esSuccess) {
                val data = Gson().fromJson(esResponse.data, ElasticSearchResponse::class.java)

                // Hits without a channel ID are dropped, and distinct keeps the first occurrence
                // of each ID. Hits c2, c1, c2 give [c2, c1], so each channel ranks by its best
                // hit.
                val channelIDs = data.hits?.hits?.mapNotNull { it.source?.channelID }?.distinct()

                if (channelIDs.isNullOrEmpty()) {
                    return@elasticSearchRequest completion(true, emptyList(), null)
                }

                // Maps each channel ID to its rank: [c2, c1] becomes {c2=0, c1=1}.
                val channelIDMap = channelIDs
                        .withIndex()
                        .associate { it.value to it.index }

                store.fetchChannels(channelIDs) { success, result, error ->
                    if (result != null && success) {
                        // There is no point sending a request to jobsWorker if there are no results
                        if (result.isEmpty()) {
                            return@fetchChannels completion(true, emptyList(), null)
                        }

                        // Sorts the store's result into hit order. An ID missing from the map
                        // gives a null key, which sortedBy places before all ranked channels.
                        val sorted = result.sortedBy { channelIDMap[it.id] }

                        jobsWorker.fetchCache(sorted, completion)
                    } else {
                        completion(false, null, error ?: DataError.UnknownReason(null))
                    }
                }
            } else {
                // initDataError turns the network error into a DataError.
                completion(false, null, initDataError(esInnerError))
            }
        }
    }

    /**
     * Builds one page of the channel search. Pages are 25 hits wide and the page number starts at
     * 1.
     */
    private fun getElasticSearchRequest(text: String, page: Int?): ElasticSearchRequest {
        val currentUserUID = preferencesWorker.get(DefaultsKeys.userUID)

        // The page property is 1-indexed
        val from = when {
            // Page 1 and null both start at hit 0. Page 3 gives (3 - 1) * 25 = 50.
            page == null || page == 1 -> 0
            else -> (page - 1) * 25
        }

        // The ^n suffix is Elasticsearch's per-field boost: address and user names count 2, region
        // 1, and description 0.5.
        val jobMatchFields = listOf("latestJob.description^0.5", "latestJob.address^2", "latestJob.regionalServiceName^1", "latestJob.userFirstName^2", "latestJob.userLastName^2")
        val messageMatchFields = listOf("body^1")
        val matchFields = jobMatchFields + messageMatchFields

        // The search text is trimmed before matching. "most_fields" adds up the scores of every
        // field that matches, so a channel matching both its job and a message body ranks higher.
        val multiMatch = MultiMatch(matchFields, text.trim(), "most_fields", "AUTO")
        val must = listOf(Must(multiMatch))
        // The terms filter on the current user's UID limits hits to that user's documents, while
        // the must clause does the text match.
        val terms = Terms(listOf(currentUserUID ?: ""))
        val filter = listOf(Filter(terms))
        val bool = Bool(filter, must)
        val queryType = Query(bool)

        // The page size of 25 is the same step used to compute from, so consecutive pages don't
        // overlap.
        return ElasticSearchRequest(from, queryType, 25)
    }

    /**
     * Each time the store delivers channels, this prefetches the jobs of the other members and
     * then runs jobsWorker.fetch with the caller's completion, so the completion can fire once per
     * update.
     */
    override fun subscribeChannels(page: Int, chatChannelRadioButtonType: ChatChannelRadioButtonType, completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit): SubscriptionToken {
        return store.subscribeChannels(page, chatChannelRadioButtonType) { success, result, error ->
            if (result != null && success) {
                // Build a list of member UIDs to fetch
                val userIds = mutableListOf<String>()
                // UIDs from all channels are flattened into one list, and duplicates are kept.
                result.forEach {
                    it.members.forEach { memberType ->
                        userIds.add(memberType.uid)
                    }
                }
                // The current userUID should not be part of the list of user IDs
                val currentUserUID = preferencesWorker.get(DefaultsKeys.userUID)
                // If no UID is stored, the comparison with null removes nothing and every member
                // is kept.
                val filtered = userIds.filter { it != currentUserUID }

                // Cache the jobs of the other chat members; the result is ignored
                fetchChatJobs(filtered) { _, _, _ -> }

                // Now fetch the jobs using the channel
                jobsWorker.fetch(result, completion)

            } else {
                completion(false, null, error ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchMessages(channelID: String, startAfter: Any?, limit: Int, completion: (Boolean, Pair<List<ChatMessageType>, Any?>?, DataError?) -> Unit) {
        store.fetchMessages(channelID, startAfter, limit, completion)
    }

    override fun subscribeMessages(channelID: String, limit: Int, completion: (Boolean, List<Any?>?, DataError?) -> Unit): SubscriptionToken {
        return store.subscribeMessages(channelID, limit, completion)
    }

    override fun createMessage(request: ChatModels.MessageRequest, completion: (Boolean, String?, DataError?) -> Unit) {
        store.createMessage(request, completion)
    }

    override fun fetchUnreadCount(channelID: String, completion: (Boolean, Int?, DataError?) -> Unit) {
        store.fetchUnreadCount(channelID, completion)
    }

    override fun fetchUnreadCount(completion: (Boolean, Int?, DataError?) -> Unit) {
        store.fetchUnreadCount(completion)
    }

    override fun markAllAsRead(channelID: String, completion: (Boolean, Void?, DataError?) -> Unit) {
        store.markAllAsRead(channelID, completion)
    }

    override fun markAsUnread(channelID: String, completion: (Boolean, Void?, DataError?) -> Unit) {
        store.markAsUnread(channelID, completion)
    }

    override fun sendImage(request: ChatModels.ImageMessageRequest, completion: (Boolean, Pair<String, String>?, DataError?) -> Unit) {
        store.sendImage(request, completion)
    }

    override fun createImageMessage(request: ChatModels.MessageRequest, completion: (Boolean, Pair<String, String>?, DataError?) -> Unit) {
        store.createImageMessage(request, completion)
    }

    override fun updateImageMessage(request: ChatModels.UpdateMessageRequest, completion: (Boolean, String?, DataError?) -> Unit) {
        store.updateImageMessage(request, completion)
    }

    /**
     * Sends the UID list to ReadChatMembers and parses payload.data with Gson into a
     * ChatMembersWrapper. Network failures are converted with initDataError.
     */
    override fun fetchChatMembers(uidList: ArrayList<String>, completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit) {
        apiSession.request(APIRouter.ReadChatMembers(uidList)) { success, payload, error ->
            if (success && payload != null) {
                val wrapper = Gson().fromJson(payload.data, ChatMembersWrapper::class.java)
                completion(true, wrapper, null)
            } else {
                completion(false, null, initDataError(error))
            }
        }
    }

    // Fetches the jobs of the given users and stores them in Realm
    fun fetchChatJobs(uidList: List<String>, completion: (Boolean, JobsListPayload?, DataError?) -> Unit) {
        // On success the payload is parsed, then written to Realm on a background thread, and the
        // result is delivered through continueOnUiWithCompletion.
        apiSession.request(APIRouter.GetChatJobs(uidList)) { success, payload, error ->
            if (success && payload != null) {
                val jobListPayload = Gson().fromJson(payload.data, JobsListPayload::class.java)
                // The lambda opens and closes its own Realm instance. A Realm instance belongs to
                // the thread that opened it.
                val task = Task.callInBackground {
                    // The source ends up holding either the parsed payload or a DatabaseFailure.
                    // It is complete before source.task is returned.
                    val source = TaskCompletionSource<JobsListPayload>()
                    var realm: Realm? = null
                    try {
                        realm = Realm.getDefaultInstance()
                        // Each jobs entry is split into its address, user, quotes and job, so each
                        // entity type can be converted and inserted as its own list.
                        val addresses = (jobListPayload.jobsList.map { it.address } as ArrayList).toRealmList()
                        val user = (jobListPayload.jobsList.map { it.user } as ArrayList).toRealmList()
                        // flatten merges every job's quotes into one list, so two jobs with three
                        // and two quotes give five entries.
                        val quotes = (jobListPayload.jobsList.map { it.quotes }.flatten() as ArrayList).toRealmList()
                        val job = (jobListPayload.jobsList.map { it.job } as ArrayList).toRealmList()
                        // All four inserts run in one transaction. insertOrUpdate replaces stored
                        // objects that have the same primary key, so fetching again refreshes the
                        // cache instead of adding duplicates.
                        realm?.executeTransaction { database ->
                            database.insertOrUpdate(addresses)
                            database.insertOrUpdate(user)
                            database.insertOrUpdate(quotes)
                            database.insertOrUpdate(job)
                        }
                        source.setResult(jobListPayload)
                    } catch (exception: Exception) {
                        val databaseError = DataError.DatabaseFailure(exception)
                        // The spread operator passes the one-element array as the vararg messages.
                        LogHelper.e(messages = *arrayOf("Database error occurred while retrieving JobsListPayload: ${exception.localizedMessage}."))
                        source.setError(databaseError)
                    } finally {
                        // Ensuring to close the Realm
                        realm?.close()
                    }
                    source.task
                }
                // Because of this, the caller's completion receives either the payload or the
                // DatabaseFailure set above.
                task.continueOnUiWithCompletion(completion)
            } else {
                completion(false, null, initDataError(error))
            }
        }
    }

    /**
     * Turns each read-status update into the completion's shape: a missing channel becomes a
     * failure, falling back to UnknownReason, and a present channel always comes with a null
     * error.
     */
    override fun subscribeReadStatus(channelID: String, completion: (Boolean, ChatChannelType?, DataError?) -> Unit): SubscriptionToken {
        return store.subscribeReadStatus(channelID) { success, chatChannel, error ->
            if (chatChannel == null || !success) {
                completion(false, null, error ?: DataError.UnknownReason(null))
            } else {
                completion(success, chatChannel, null)
            }
        }
    }
}
