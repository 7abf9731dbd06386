/*
 * Builds an expanded view of each chat channel from local Realm data and returns a completed Bolts
 * task with the list in input order. For each channel, member uids are matched against both the
 * professional and user tables, and when any user is found the most recently updated job of those
 * users is attached. One Realm instance serves the whole loop and is closed at the end. An
 * exception anywhere discards the partial list and yields DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import com.zalmerix.jiffypro.sources.stores.professionals.models.Professional
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.User
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm
import io.realm.Sort
import java.util.concurrent.Callable

internal class FetchChannelsCallable(private val channels: List<ChatChannelType>) :
    Callable<Task<List<ExpandedChatChannelType>?>> {

    override fun call(): Task<List<ExpandedChatChannelType>?> {
        val source = TaskCompletionSource<List<ExpandedChatChannelType>?>()
        var realm: Realm? = null

        try {
            realm = Realm.getDefaultInstance()
            val expandedChannels = mutableListOf<ExpandedChatChannelType>()
            channels.forEach { channel ->
                val uids = channel.members.map { it.uid }.toTypedArray()
                val professionals = realm.where(ProfessionalRealmObject::class.java)
                    .`in`("uid", uids)
                    .findAll().map { Professional(it) }
                val users = realm.where(UserRealmObject::class.java)
                    .`in`("uid", uids)
                    .findAll().map { User(it) }
                // Only user members are searched for jobs here, so with no users the channel gets
                // a null job. Example: members [pro A, user B] give participants [A, B] and the
                // latest job of B.
                if (users.isNotEmpty()) {
                    val userIDs = users.map { it.id }.toTypedArray()
                    val job = realm.where(JobRealmObject::class.java)
                        .`in`("userID", userIDs)
                        .sort("updatedAt", Sort.DESCENDING).findFirst()
                    if (job != null) {
                        val service = realm.where(RegionalServiceRealmObject::class.java)
                            .equalTo("regionalServiceID", job.regionalServiceID)
                            .findFirst()
                        realm.where(AddressRealmObject::class.java)
                            .equalTo("id", job.addressID)
                            .findFirst()
                    }
                    // Even when a job was found, job?.expanded can still give null if expansion
                    // returns null for it.
                    expandedChannels.add(
                        ExpandedChatChannelType(channel, professionals.plus(users), job?.expanded(realm))
                    )
                } else {
                    expandedChannels.add(
                        ExpandedChatChannelType(channel, professionals.plus(users), null)
                    )
                }
            }
            source.setResult(expandedChannels)
        } catch (exception: Exception) {
            LogHelper.e(message = "Database error occurred while retrieving List: ${exception.localizedMessage}.")
            source.setError(DataError.DatabaseFailure(exception))
        } finally {
            realm?.close()
        }

        return source.task
    }
}
