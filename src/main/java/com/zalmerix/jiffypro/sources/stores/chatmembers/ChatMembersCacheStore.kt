/*
 * Reads, writes and deletes cached chat members (professionals and users) in the default Realm
 * database, keeping each kind in its own table of realm objects. Every method follows the same
 * shape: on a Bolts background task it opens its own Realm instance, runs a query or transaction,
 * and records the outcome on a TaskCompletionSource. Any exception becomes a
 * DataError.DatabaseFailure, which is logged and set as the task's error. The resulting task is
 * passed to continueOnUiWithCompletion together with the caller's completion, so callers get
 * results only through that callback.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembers
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatPro
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatUser
import com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatProRealmObject
import com.zalmerix.jiffypro.sources.stores.chatmembers.models.ChatUserRealmObject
import com.zalmerix.jiffypro.sources.stores.chatmembers.models.toRealmList
import com.zalmerix.jiffypro.sources.stores.users.models.ProType
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import io.realm.Realm

class ChatMembersCacheStore : ChatMembersCacheStoreType {

    override fun fetch(uidList: ArrayList<String>, completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit) {
        // On every path the result or error is set on tcs once, and tcs.task is what the
        // background block returns.
        val task = Task.callInBackground {
            val tcs = TaskCompletionSource<ChatMembersWrapper>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // Matches stored rows whose uid is in uidList, so a duplicated uid still yields
                // that member once and an unknown uid is simply absent. Rows are mapped to ChatPro
                // while the Realm is still open.
                val chatListsProfessionals = realm.where(ChatProRealmObject::class.java).`in`("uid", uidList.toTypedArray()).findAll().map { ChatPro(it as ProType) }
                val chatListUsers = realm.where(ChatUserRealmObject::class.java).`in`("uid", uidList.toTypedArray()).findAll().map { ChatUser(it as UserType) }
                tcs.setResult(ChatMembersWrapper(ChatMembers(chatListsProfessionals, chatListUsers)))
            } catch (error: Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ChatMembersWrapper: ${error.localizedMessage}."))
                tcs.setError(e)
            } finally {
                // Runs on both success and failure to balance getDefaultInstance. The safe call is
                // needed because realm stays null if opening it threw.
                realm?.close()
            }
            tcs.task
        }
        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(
        requests: ChatMembersWrapper,
        completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit
    ) {
        val task = Task.callInBackground {
            val tcs = TaskCompletionSource<ChatMembersWrapper>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // Both upserts share one transaction. If either throws, executeTransaction cancels
                // it, so neither list is written and the catch reports DatabaseFailure.
                realm.executeTransaction {
                    it.insertOrUpdate(requests.chatMembers.professionals.toRealmList())
                    it.insertOrUpdate(requests.chatMembers.users.toRealmList())
                }
                // Re-reads by id rather than by uid as fetch does, so the response shows what is
                // now stored for the requested ids. For example, professionals with ids 3 and 5
                // and no users give two ChatPro entries and an empty user list, which counts as a
                // result.
                val chatListsProfessionals = realm.where(ChatProRealmObject::class.java).`in`("id", requests.chatMembers.professionals.map { it.id }.toTypedArray()).findAll().map { ChatPro(it as ProType) }
                val chatListUsers = realm.where(ChatUserRealmObject::class.java).`in`("id", requests.chatMembers.users.map { it.id }.toTypedArray()).findAll().map { ChatUser(it as UserType) }
                val response = ChatMembersWrapper(ChatMembers(chatListsProfessionals, chatListUsers))
                // At least one list must come back non-empty for a result. A request with
                // neither professionals nor users reports NonExistent.
                if (response.chatMembers.professionals.isNotEmpty() || response.chatMembers.users.isNotEmpty()) {
                    tcs.setResult(response)
                } else {
                    tcs.setError(DataError.NonExistent)
                }
            } catch (error: Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving ChatMembersWrapper: ${error.localizedMessage}."))
                tcs.setError(e)
            } finally {
                realm?.close()
            }

            tcs.task
        }
        task.continueOnUiWithCompletion(completion)
    }

    override fun deleteProMember(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            val tcs = TaskCompletionSource<Void>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // findFirst returns null when no professional has this id, and the transaction
                // below then deletes nothing.
                val result = realm.where(ChatProRealmObject::class.java).equalTo("id", id).findFirst()
                realm.executeTransaction {
                    result?.deleteFromRealm()
                }
                // Success is reported even when nothing matched. For id 7 with no stored row, the
                // completion still gets a null result and no error.
                tcs.setResult(null)
            } catch (error: java.lang.Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Void: ${error.localizedMessage}."))
                tcs.setError(e)
            } finally {
                realm?.close()
            }
            tcs.task
        }
        task.continueOnUiWithCompletion(completion)
    }

    override fun deleteUserMember(id: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        val task = Task.callInBackground {
            val tcs = TaskCompletionSource<Void>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // The flow matches deleteProMember but queries ChatUserRealmObject, so deleting a
                // user never removes a professional row that has the same id.
                val result = realm.where(ChatUserRealmObject::class.java).equalTo("id", id).findFirst()
                realm.executeTransaction {
                    result?.deleteFromRealm()
                }
                tcs.setResult(null)
            } catch (error: java.lang.Exception) {
                val e = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving Void: ${error.localizedMessage}."))
                tcs.setError(e)
            } finally {
                realm?.close()
            }
            tcs.task
        }
        task.continueOnUiWithCompletion(completion)
    }

}
