package com.zalmerix.jiffypro.sources.stores.chat

import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuthInvalidUserException
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Query
import com.google.firebase.storage.StorageMetadata
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.data.DataFirebaseStore
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.HTTPServiceType
import com.zalmerix.jiffycore.sources.network.ServerResponse
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.preferences.getChatDatabaseUrl
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannel
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessage
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import java.util.Date

/**
 * The chat store on Firestore and Storage of the chat Firebase app.
 *
 * Channels are the documents of `channels`, each with its messages in `channels/<id>/messages`;
 * a channel belongs to the users whose `members.<uid>` is true. Adding a message is the only
 * channel write: the backend then updates the channel (messages count, last message, sort key and
 * each member's unread state). Images go to Storage under the message's path. Marking read or
 * unread is a call to the backend's functions.
 */
class ChatFirebaseStore(
    val chatService: ChatService,
    dataStore: DataFirebaseStore,
    val preferencesWorker: PreferencesWorkerType,
    val constants: ConstantsType,
    val httpService: HTTPServiceType
) : ChatStore {

    val store: DataFirebaseStore = dataStore

    companion object {
        private const val CHANNELS = "channels"
        private const val MESSAGES = "messages"

        /**
         * Channels per page of a channel subscription; page n shows the first n pages.
         */
        private const val PAGE_SIZE = 25

        /**
         * Recent channels are those updated for the user within this many days.
         */
        private const val RECENT_DAYS = 30
    }

    /**
     * Firestore PERMISSION_DENIED and an invalid Firebase user both count as unauthorized. Callers
     * report this as NonExistent rather than DatabaseFailure.
     */
    fun isUnauthorized(error: FirebaseException?) =
        (error is FirebaseFirestoreException && error.code == FirebaseFirestoreException.Code.PERMISSION_DENIED) ||
                error is FirebaseAuthInvalidUserException

    private fun dataError(error: Exception?): DataError =
        if (isUnauthorized(error as? FirebaseException)) DataError.NonExistent else DataError.DatabaseFailure(error)

    /**
     * The signed-in user's UID from the preferences; null when none is stored.
     */
    private val userUID: String?
        get() = preferencesWorker.get(DefaultsKeys.userUID)?.takeIf { it.isNotEmpty() }

    /**
     * A token for a subscription that could not start, so callers always hold one to remove.
     */
    private fun emptyToken() = SubscriptionToken(ListenerRegistration { })

    override fun isAnonymous(): Boolean {
        // With no signed-in Firebase user, the session counts as anonymous.
        return store.currentUser()?.isAnonymous ?: true
    }

    override fun login(completion: (Boolean, Void?, DataError?) -> Unit) {
        LogHelper.d("Signing-in to chat Firebase...")
        chatService.fetchToken(ChatFirebaseStoreLoginCallback(completion, this))
    }

    override fun logout(userID: Int) {
        LogHelper.d("Signing out of chat Firebase for user #$userID...")
        store.signOut(userID)
    }

    /**
     * The user's channels, newest activity first.
     */
    private fun channelsQuery(db: FirebaseFirestore, uid: String): Query =
        db.collection(CHANNELS)
            .whereEqualTo("members.$uid", true)
            .orderBy("customSort.professional", Query.Direction.DESCENDING)

    override fun fetchCurrentChannels(completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit) {
        val uid = userUID ?: return completion(false, null, DataError.NonExistent)
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        channelsQuery(db, uid).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not fetch chat channels: " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            val channels = task.result.documentChanges
                .filter(ChatFirebaseStoreFetchCurrentChannelsFilter_)
                .map(ChatFirebaseStoreFetchCurrentChannelsMapper_)
            completion(true, channels, null)
        }
    }

    /**
     * The first snapshot delivers every channel of the first `page` pages; each later snapshot
     * delivers only the channels added or changed since, and none when only removals happened.
     */
    override fun subscribeChannels(
        page: Int,
        type: ChatChannelRadioButtonType,
        completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit
    ): SubscriptionToken {
        val uid = userUID
        val db = store.database()
        if (uid == null || db == null) {
            completion(false, null, if (uid == null) DataError.NonExistent else DataError.DatabaseFailure(null))
            return emptyToken()
        }

        val query = when (type) {
            // Firestore orders by the field of a range filter first, so recent channels follow the
            // user's update time.
            ChatChannelRadioButtonType.Recent -> db.collection(CHANNELS)
                .whereEqualTo("members.$uid", true)
                .whereGreaterThanOrEqualTo("updatedAt.$uid", Timestamp(Date(System.currentTimeMillis() - RECENT_DAYS * 24L * 60 * 60 * 1000)))
                .orderBy("updatedAt.$uid", Query.Direction.DESCENDING)
            ChatChannelRadioButtonType.All -> channelsQuery(db, uid)
        }

        var first = true
        val registration = query.limit((page * PAGE_SIZE).toLong()).addSnapshotListener { snapshot, error ->
            if (snapshot == null || error != null) {
                LogHelper.e("Could not subscribe to chat channels: " + error?.localizedMessage.orEmpty())
                completion(false, null, dataError(error))
                return@addSnapshotListener
            }
            val changes = snapshot.documentChanges
            val channels = when (type) {
                ChatChannelRadioButtonType.Recent -> if (first) {
                    changes.filter(ChatFirebaseStoreSubscribeRecentChannelsFirstFilter_).map(ChatFirebaseStoreSubscribeRecentChannelsFirstMapper_)
                } else {
                    changes.filter(ChatFirebaseStoreSubscribeRecentChannelsSecondFilter_).map(ChatFirebaseStoreSubscribeRecentChannelsSecondMapper_)
                }
                ChatChannelRadioButtonType.All -> if (first) {
                    changes.filter(ChatFirebaseStoreSubscribeAllChannelsFirstFilter_).map(ChatFirebaseStoreSubscribeAllChannelsFirstMapper_)
                } else {
                    changes.filter(ChatFirebaseStoreSubscribeAllChannelsSecondFilter_).map(ChatFirebaseStoreSubscribeAllChannelsSecondMapper_)
                }
            }
            if (!first && channels.isEmpty()) return@addSnapshotListener
            first = false
            completion(true, channels, null)
        }
        return SubscriptionToken(registration)
    }

    override fun fetchChannel(id: String, completion: (Boolean, ChatChannelType?, DataError?) -> Unit) {
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        db.collection(CHANNELS).document(id).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not fetch chat channel \"$id\": " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            val document = task.result
            if (!document.exists()) {
                completion(false, null, DataError.NonExistent)
                return@addOnCompleteListener
            }
            completion(true, ChatChannel(document), null)
        }
    }

    /**
     * Succeeds with a null channel when no channel has all the given members.
     */
    override fun fetchChannel(members: List<String>, completion: (Boolean, ChatChannelType?, DataError?) -> Unit) {
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        var query: Query = db.collection(CHANNELS)
        members.forEach { query = query.whereEqualTo("members.$it", true) }
        query.limit(1).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not fetch the chat channel of $members: " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            completion(true, task.result.documents.firstOrNull()?.let { ChatChannel(it) }, null)
        }
    }

    /**
     * Channels that do not exist are left out; the rest keep the order of the given IDs.
     */
    override fun fetchChannels(channelIDs: List<String>, completion: (Boolean, List<ChatChannelType>?, DataError?) -> Unit) {
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        Tasks.whenAllSuccess<DocumentSnapshot>(channelIDs.map { db.collection(CHANNELS).document(it).get() })
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    LogHelper.e("Could not fetch chat channels $channelIDs: " + task.exception?.localizedMessage.orEmpty())
                    completion(false, null, dataError(task.exception))
                    return@addOnCompleteListener
                }
                completion(true, task.result.filter { it.exists() }.map { ChatChannel(it) }, null)
            }
    }

    private fun messagesQuery(channelID: String): Query? =
        store.database()
            ?.collection(CHANNELS)?.document(channelID)?.collection(MESSAGES)
            ?.orderBy("createdAt", Query.Direction.DESCENDING)

    /**
     * A page of messages, newest first, older than the `startAfter` document when one is given.
     * The cursor for the next page is the page's oldest document, null for an empty page.
     */
    override fun fetchMessages(
        channelID: String,
        startAfter: Any?,
        limit: Int,
        completion: (Boolean, Pair<List<ChatMessageType>, Any?>?, DataError?) -> Unit
    ) {
        var query = messagesQuery(channelID) ?: return completion(false, null, DataError.DatabaseFailure(null))
        if (startAfter is DocumentSnapshot) query = query.startAfter(startAfter)

        query.limit(limit.toLong()).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not fetch messages of channel \"$channelID\": " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            val documents = task.result.documents
            completion(true, Pair(documents.map { ChatMessage(it) }, documents.lastOrNull()), null)
        }
    }

    /**
     * Follows the newest `limit` messages. Each snapshot delivers, in this order, the messages
     * added, the messages changed (such as an image message getting its URL) and the oldest
     * document, the cursor for fetchMessages.
     */
    override fun subscribeMessages(
        channelID: String,
        limit: Int,
        completion: (Boolean, List<Any?>?, DataError?) -> Unit
    ): SubscriptionToken {
        val query = messagesQuery(channelID) ?: run {
            completion(false, null, DataError.DatabaseFailure(null))
            return emptyToken()
        }

        val registration = query.limit(limit.toLong()).addSnapshotListener { snapshot, error ->
            if (snapshot == null || error != null) {
                LogHelper.e("Could not subscribe to messages of channel \"$channelID\": " + error?.localizedMessage.orEmpty())
                completion(false, null, dataError(error))
                return@addSnapshotListener
            }
            val added = snapshot.documentChanges.filter { it.type == DocumentChange.Type.ADDED }.map { ChatMessage(it.document) }
            val modified = snapshot.documentChanges.filter { it.type == DocumentChange.Type.MODIFIED }.map { ChatMessage(it.document) }
            completion(true, listOf(added, modified, snapshot.documents.lastOrNull()), null)
        }
        return SubscriptionToken(registration)
    }

    /**
     * Follows one channel, whose members carry their unread counts and read times.
     */
    override fun subscribeReadStatus(
        channelID: String,
        completion: (Boolean, ChatChannelType?, DataError?) -> Unit
    ): SubscriptionToken {
        val db = store.database() ?: run {
            completion(false, null, DataError.DatabaseFailure(null))
            return emptyToken()
        }

        val registration = db.collection(CHANNELS).document(channelID).addSnapshotListener { snapshot, error ->
            if (snapshot == null || error != null) {
                LogHelper.e("Could not subscribe to channel \"$channelID\": " + error?.localizedMessage.orEmpty())
                completion(false, null, dataError(error))
                return@addSnapshotListener
            }
            if (!snapshot.exists()) {
                completion(false, null, DataError.NonExistent)
                return@addSnapshotListener
            }
            completion(true, ChatChannel(snapshot), null)
        }
        return SubscriptionToken(registration)
    }

    /**
     * Follows the channels unread by the user and delivers the IDs of those that became unread or
     * changed while unread (all of them on the first snapshot).
     */
    override fun subscribeActivities(completion: (Boolean, List<String>?, DataError?) -> Unit): SubscriptionToken {
        val uid = userUID
        val db = store.database()
        if (uid == null || db == null) {
            completion(false, null, if (uid == null) DataError.NonExistent else DataError.DatabaseFailure(null))
            return emptyToken()
        }

        val registration = db.collection(CHANNELS).whereEqualTo("unread.$uid", true).addSnapshotListener { snapshot, error ->
            if (snapshot == null || error != null) {
                LogHelper.e("Could not subscribe to chat activities: " + error?.localizedMessage.orEmpty())
                completion(false, null, dataError(error))
                return@addSnapshotListener
            }
            val channelIDs = snapshot.documentChanges
                .filter { it.type != DocumentChange.Type.REMOVED }
                .map { it.document.id }
            completion(true, channelIDs, null)
        }
        return SubscriptionToken(registration)
    }

    /**
     * POSTs `{channelID}` to the named backend function as the signed-in user. A failed read of
     * the user's ID token is the FirebaseException the callback reports.
     */
    private fun callFunction(
        name: String,
        channelID: String,
        completion: (Boolean, Void?, DataError?) -> Unit,
        callback: (FirebaseException?) -> (Boolean, ServerResponse?, NetworkError?) -> Unit
    ) {
        val user = store.currentUser() ?: return completion(false, null, DataError.NonExistent)

        user.getIdToken(false).addOnCompleteListener { task ->
            val token = if (task.isSuccessful) task.result?.token else null
            if (token == null) {
                callback(task.exception as? FirebaseException)(false, null, null)
                return@addOnCompleteListener
            }
            httpService.post(
                url = constants.getChatDatabaseUrl() + "/functions/" + name,
                body = Gson().toJson(mapOf("channelID" to channelID)),
                headers = mapOf("Authorization" to "Bearer $token"),
                completion = callback(null)
            )
        }
    }

    override fun markAllAsRead(channelID: String, completion: (Boolean, Void?, DataError?) -> Unit) {
        callFunction("markAllAsRead", channelID, completion) { error ->
            ChatFirebaseStoreMarkAllAsReadCallback(channelID, error, completion, this)
        }
    }

    override fun markAsUnread(channelID: String, completion: (Boolean, Void?, DataError?) -> Unit) {
        callFunction("markAsUnread", channelID, completion) { error ->
            ChatFirebaseStoreMarkAsUnreadCallback(channelID, error, completion, this)
        }
    }

    /**
     * Adds a message by the user to the request's channel; the backend stamps the times.
     */
    private fun addMessage(
        request: ChatModels.MessageRequest,
        type: String,
        completion: (Boolean, DocumentReference?, DataError?) -> Unit
    ) {
        val uid = userUID ?: return completion(false, null, DataError.NonExistent)
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        val message = mapOf(
            "authorID" to uid,
            "channelID" to request.channelID,
            "body" to request.body,
            "type" to type,
            "createdAt" to FieldValue.serverTimestamp(),
            "updatedAt" to FieldValue.serverTimestamp()
        )
        db.collection(CHANNELS).document(request.channelID).collection(MESSAGES).add(message).addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not add a message to channel \"${request.channelID}\": " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            completion(true, task.result, null)
        }
    }

    /**
     * Succeeds with the new message's ID.
     */
    override fun createMessage(request: ChatModels.MessageRequest, completion: (Boolean, String?, DataError?) -> Unit) {
        addMessage(request, "text") { success, reference, error ->
            completion(success, reference?.id, error)
        }
    }

    /**
     * Adds the image message without its image; succeeds with the message's ID and document path,
     * for sendImage and updateImageMessage.
     */
    override fun createImageMessage(request: ChatModels.MessageRequest, completion: (Boolean, Pair<String, String>?, DataError?) -> Unit) {
        addMessage(request, "image") { success, reference, error ->
            completion(success, reference?.let { Pair(it.id, it.path) }, error)
        }
    }

    /**
     * Uploads the image under its message's path; succeeds with its download URL and Storage path.
     */
    override fun sendImage(request: ChatModels.ImageMessageRequest, completion: (Boolean, Pair<String, String>?, DataError?) -> Unit) {
        val storage = store.storage() ?: return completion(false, null, DataError.DatabaseFailure(null))

        val reference = storage.reference
            .child("$CHANNELS/${request.channelID}/$MESSAGES/${request.documentID}/${request.imageUID}.${request.imageExt}")
        val metadata = StorageMetadata.Builder().setContentType("image/${request.imageExt}").build()
        reference.putBytes(request.imageData, metadata).addOnCompleteListener { upload ->
            if (!upload.isSuccessful) {
                LogHelper.e("Could not upload the image of message \"${request.documentID}\": " + upload.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(upload.exception))
                return@addOnCompleteListener
            }
            reference.downloadUrl.addOnCompleteListener download@{ task ->
                if (!task.isSuccessful) {
                    LogHelper.e("Could not read the image URL of message \"${request.documentID}\": " + task.exception?.localizedMessage.orEmpty())
                    completion(false, null, dataError(task.exception))
                    return@download
                }
                completion(true, Pair(task.result.toString(), reference.path), null)
            }
        }
    }

    /**
     * Sets the original image on the message at the request's path; the backend adds the large and
     * small ones. Succeeds with the message's ID.
     */
    override fun updateImageMessage(request: ChatModels.UpdateMessageRequest, completion: (Boolean, String?, DataError?) -> Unit) {
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        val document = db.document(request.path)
        val fields = mapOf(
            "attachment.originalRef" to request.originalRef,
            "attachment.originalUrl" to request.downloadURLString,
            "updatedAt" to FieldValue.serverTimestamp()
        )
        document.update(fields).addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not update image message \"${request.path}\": " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            completion(true, document.id, null)
        }
    }

    /**
     * The user's unread messages in one channel; 0 when the channel holds no count for the user.
     */
    override fun fetchUnreadCount(channelID: String, completion: (Boolean, Int?, DataError?) -> Unit) {
        val uid = userUID ?: return completion(false, null, DataError.NonExistent)

        fetchChannel(channelID) { success, channel, error ->
            if (channel == null || !success) {
                completion(false, null, error)
                return@fetchChannel
            }
            completion(true, channel.members.firstOrNull { it.uid == uid }?.unreadCount ?: 0, null)
        }
    }

    /**
     * The user's unread messages over all the channels marked unread for the user.
     */
    override fun fetchUnreadCount(completion: (Boolean, Int?, DataError?) -> Unit) {
        val uid = userUID ?: return completion(false, null, DataError.NonExistent)
        val db = store.database() ?: return completion(false, null, DataError.DatabaseFailure(null))

        db.collection(CHANNELS).whereEqualTo("unread.$uid", true).get().addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                LogHelper.e("Could not fetch the unread chat count: " + task.exception?.localizedMessage.orEmpty())
                completion(false, null, dataError(task.exception))
                return@addOnCompleteListener
            }
            val count = task.result.documents.sumOf { document ->
                ChatChannel(document).members.firstOrNull { it.uid == uid }?.unreadCount ?: 0
            }
            completion(true, count, null)
        }
    }
}
