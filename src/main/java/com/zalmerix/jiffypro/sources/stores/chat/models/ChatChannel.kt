/*
 * Builds a chat channel from a Firestore document snapshot. Each field is read from the snapshot's
 * data map with safe casts, so a missing or differently typed value falls back to 0, the epoch,
 * false, an empty list or null. Property initializers and the two init blocks run top to bottom
 * once, at construction. The latest job and custom sort objects are always created, while a last
 * message is built only when its id, author and creation time are all present.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

class ChatChannel(from: DocumentSnapshot) : ChatChannelType {

    override val id: String = from.id
    // Firestore hands integer fields back as Long
    override val messagesCount = (from.data?.get("messagesCount") as? Long)?.toInt() ?: 0
    override val createdAt = (from.data?.get("createdAt") as? Timestamp)?.toDate() ?: Date(0)
    /**
     * updatedAt is stored as a map rather than a timestamp. The first value of that map is used,
     * and an absent or empty map, or a value that is not a Timestamp, gives the epoch.
     */
    override val updatedAt = ((from.data?.get("updatedAt") as? Map<*, *>)?.values?.firstOrNull() as? Timestamp)?.toDate() ?: Date(0)

    override val latestJob: ChannelLatestJobType?
    init {
        // The cast checks only that the value is a Map. A missing "latestJob" leaves every field
        // below null, yet latestJob itself is still a non-null object.
        val jobDocument = from.data?.get("latestJob") as? Map<String, Any?>
        // These fields use plain nullable casts. An absent key yields null, but a present value of
        // another type throws ClassCastException.
        val slug = jobDocument?.get("slug") as String?
        val professionalFirstName = jobDocument?.get("professionalFirstName") as String?
        val address = jobDocument?.get("address") as String?
        val active = jobDocument?.get("active") as Boolean?
        val jobDescription = jobDocument?.get("description") as String?
        val userFirstName = jobDocument?.get("userFirstName") as String?
        val jobCreatedAt = (jobDocument?.get("createdAt") as Timestamp?)?.toDate()
        val eta = (jobDocument?.get("eta") as Timestamp?)?.toDate()
        val userLastName = jobDocument?.get("userLastName") as String?
        val regionalServiceName = jobDocument?.get("regionalServiceName") as String?
        val professionalLastName = jobDocument?.get("professionalLastName") as String?
        val jobState = jobDocument?.get("state") as String?
        val jobLastUpdatedAt = (jobDocument?.get("updatedAt") as Timestamp?)?.toDate()
        val userProfilePicture = jobDocument?.get("userProfilePictureURL") as String?
        latestJob = ChannelLatestJobType(
            slug = slug,
            professionalFirstName = professionalFirstName,
            address = address,
            active = active,
            description = jobDescription,
            userFirstName = userFirstName,
            createdAt = jobCreatedAt,
            eta = eta,
            userLastName = userLastName,
            regionalServiceName = regionalServiceName,
            professionalLastName = professionalLastName,
            state = jobState,
            updatedAt = jobLastUpdatedAt,
            userProfilePictureUrl = userProfilePicture
        )
    }

    /**
     * Each key of the "members" map becomes one member, whatever its Boolean value, and the
     * per-uid maps are looked up by that key. For example, members {a: true, b: false} with
     * unreadCount {a: 3} gives a with 3 and b with null, and both are unread false unless "unread"
     * says otherwise.
     */
    override var members: List<ChatChannelMemberType> = (from.data?.get("members") as? Map<String, Boolean>)?.map {
        val unreadCount = ((from.data?.get("unreadCount") as? Map<*, *>)?.get(it.key) as? Long)?.toInt()
        val lastUpdatedDate = ((from.data?.get("readIndex") as? Map<*, *>)?.get(it.key) as? Timestamp)?.toDate()
        val hasUnread = ((from.data?.get("unread") as? Map<*, *>)?.get(it.key) as? Boolean) ?: false
        ChatChannelMember(uid = it.key, unreadCount = unreadCount, lastReadAt = lastUpdatedDate, unread = hasUnread)
    } ?: listOf()

    /**
     * This list starts empty and is never filled from the snapshot; being a var, it can be
     * assigned later.
     */
    override var chatMembers: List<ChatMemberType> = listOf()
    override val customSort: CustomSort?

    override val lastMessage: ChatMessageType?

    init {
        // customSort is always created, holding null for either side whose entry is missing or not
        // a String.
        val customSortField = (from.data?.get("customSort") as? Map<*, *>)
        customSort = CustomSort(
            customSortField?.get("professional") as? String,
            customSortField?.get("user") as? String
        )

        val lastMessageDocument = from.data?.get("lastMessage") as? Map<String, Any?>

        val messageID = lastMessageDocument?.get("id") as? String
        val authorID = lastMessageDocument?.get("authorID") as? String
        val createdAt = (lastMessageDocument?.get("createdAt") as? Timestamp)?.toDate()

        val originalRef = lastMessageDocument?.get("originalRef") as? String
        val originalUrl = lastMessageDocument?.get("originalUrl") as? String
        val largeRef = lastMessageDocument?.get("largeRef") as? String
        val largeUrl = lastMessageDocument?.get("largeUrl") as? String
        val smallRef = lastMessageDocument?.get("smallRef") as? String
        val smallUrl = lastMessageDocument?.get("smallUrl") as? String
        val chatEntryType = lastMessageDocument?.get("type") as? String
        val jobID = lastMessageDocument?.get("jobID") as? String

        // A last message needs an id, an author and a creation time, and without any of them the
        // channel has none. In both branches updatedAt is set to createdAt, and body and type
        // default to empty strings.
        lastMessage = if(messageID != null && authorID != null && createdAt != null) {
            // With no image reference or URL, the plain message form is built. If any one of the
            // six is present, all six are passed, with the absent ones as null.
            if(
                originalRef == null &&
                originalUrl == null &&
                largeRef == null &&
                largeUrl == null &&
                smallRef== null &&
                smallUrl== null
            ) {
                ChatMessage(
                    id = messageID,
                    authorID = authorID,
                    channelID = from.id,
                    body = (lastMessageDocument?.get("body") as? String) ?: "",
                    createdAt = createdAt,
                    updatedAt = createdAt,
                    type = chatEntryType ?: "",
                    jobID = jobID
                )
            } else {
                ChatMessage(
                    id = messageID,
                    authorID = authorID,
                    channelID = from.id,
                    body = (lastMessageDocument?.get("body") as? String) ?: "",
                    createdAt = createdAt,
                    updatedAt = createdAt,
                    type = chatEntryType ?: "",
                    jobID = jobID,
                    originalRef = originalRef,
                    originalUrl = originalUrl,
                    largeRef = largeRef,
                    largeUrl = largeUrl,
                    smallRef = smallRef,
                    smallUrl = smallUrl
                )
            }
        } else {
            null
        }
    }
}
