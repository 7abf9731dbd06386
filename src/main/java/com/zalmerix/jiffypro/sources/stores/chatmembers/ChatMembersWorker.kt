package com.zalmerix.jiffypro.sources.stores.chatmembers

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembers
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper

/**
 * Reads chat members from a network store and mirrors them into a cache store; each call reports
 * results from one store only.
 */
class ChatMembersWorker(val networkStore: ChatMembersNetworkStoreType, val cacheStore: ChatMembersCacheStoreType) : ChatMembersWorkerType
{
    // Completion fires once, and only when the network returns members. Local sync runs after the
    // caller is told, and its failures are only logged, never reported.
    override fun fetchNetwork(uidList: ArrayList<String>, completion: (complete: Boolean, ChatMembersWrapper?, DataError?) -> Unit)
    {
        // Sync example: local pros {a, b}, remote {b, c}. Then a is deleted, c is created, and b
        // is rewritten only when its local updatedAt is null or earlier than remote. The write
        // runs even with nothing pending, but its failure is logged only when something was
        // pending.
        networkStore.fetch(uidList) { isMembers, chatMembersWrapper, error ->

            if (chatMembersWrapper != null && isMembers)
            {
                // Inform caller that we get some chat members from network as soon as we can
                completion(isMembers, chatMembersWrapper, null)

                // Update local chat members
                cacheStore.fetch(uidList) { isLocallyChatMembers, locallyChatMembersWrapper, error ->

                    // Are there any members locally?
                    if (locallyChatMembersWrapper != null && isLocallyChatMembers)
                    {
                        // Remove locally all members that have been deleted remotely
                        val removableChatProMembers = locallyChatMembersWrapper.chatMembers.professionals.filter { chatProMember ->
                            // Chat members that have been deleted remotely are to be removed locally
                            chatMembersWrapper.chatMembers.professionals.find { chatProMemberNS ->
                                chatProMemberNS.id == chatProMember.id
                            } == null
                        }

                        // Deletes start one per member without waiting for each other; a failed
                        // one is logged and the rest still run.
                        for (removableChatProMember in removableChatProMembers)
                        {
                            // Delete JPUser chat professional member from local storage
                            cacheStore.deleteProMember(removableChatProMember.id) { isMemberDeleted, chatProMember, error ->

                                if (!isMemberDeleted)
                                {
                                    // Log that it could not delete chat member locally
                                    LogHelper.e(messages = *arrayOf("Could not delete pro chat member locally from remote storage: ${error?.localizedMessage ?: ""}"))
                                }
                            }
                        }

                        // Remove locally all members that have been deleted remotely
                        val removableChatUserMembers = locallyChatMembersWrapper.chatMembers.users.filter { chatUserMember ->

                            chatMembersWrapper.chatMembers.users.find { chatUserMemberNS ->
                                chatUserMemberNS.id == chatUserMember.id
                            } == null
                        }

                        // Users are matched by id alone, separately from professionals.
                        for (removableChatUserMember in removableChatUserMembers)
                        {
                            // Delete JPUser chat client member from local storage
                            cacheStore.deleteUserMember(removableChatUserMember.id) { isMemberDeleted, chatUserMember, error ->

                                if (!isMemberDeleted)
                                {
                                    // Log that it could not delete chat member locally
                                    LogHelper.e(messages = *arrayOf("Could not delete user chat member locally from remote storage: ${error?.localizedMessage ?: ""}"))
                                }
                            }
                        }

                        // Lookup any professional member that needs to be locally updated or created
                        val chatUpdatedProList = chatMembersWrapper.chatMembers.professionals.filter { chatProMemberNS ->

                            val chatProMemberLM = locallyChatMembersWrapper.chatMembers.professionals.firstOrNull { chatMemberLM ->
                                chatMemberLM.id == chatProMemberNS.id
                            }

                            // Keep members missing locally or older locally than on remote
                            chatProMemberLM == null || (chatProMemberLM.updatedAt?.before(chatProMemberNS.updatedAt) ?: true)
                        }

                        // Lookup any user (client) member that needs to be locally updated or created
                        val chatUpdatedUserList = chatMembersWrapper.chatMembers.users.filter { chatUserMemberNS ->

                            val chatUserMemberLM = locallyChatMembersWrapper.chatMembers.users.firstOrNull { chatMemberLM ->
                                chatMemberLM.id == chatUserMemberNS.id
                            }

                            // Keep members missing locally or older locally than on remote
                            chatUserMemberLM == null || (chatUserMemberLM.updatedAt?.before(chatUserMemberNS.updatedAt) ?: true)
                        }

                        // Create or update any professional and user (client) members that need to be stored locally
                        cacheStore.createOrUpdate(ChatMembersWrapper(
                            ChatMembers(professionals = chatUpdatedProList,
                                        users = chatUpdatedUserList))) { isMembersCreated, _, error ->

                            if (!isMembersCreated && (chatUpdatedProList.isNotEmpty() || chatUpdatedUserList.isNotEmpty()))
                            {
                                // Log that it could not save chat members locally
                                LogHelper.e(messages = *arrayOf("Could not save new or updated chat members locally from remote storage: ${error?.localizedMessage ?: ""}"))
                            }
                        }
                    }
                    else
                    {
                        // Create new data locally
                        cacheStore.createOrUpdate(ChatMembersWrapper(
                                                      ChatMembers(professionals = chatMembersWrapper.chatMembers.professionals,
                                                                  users = chatMembersWrapper.chatMembers.users))) { isSaved, _, error ->

                            if (!isSaved)
                            {
                                // Log that it could not save chat members locally
                                LogHelper.e(messages = *arrayOf("Could not save new or updated chat members locally from remote storage: ${error?.localizedMessage ?: ""}"))
                            }
                        }
                    }
                }
            }
        }
    }

    // Reports a hit only when the cache holds at least one user member; a result with only
    // professionals counts as a miss.
    override fun fetchCache(uidList: ArrayList<String>, completion: (complete: Boolean, ChatMembersWrapper?, DataError?) -> Unit)
    {
        cacheStore.fetch(uidList) { isSuccessful, chatMembersWrapper, error ->

            if (isSuccessful && chatMembersWrapper != null && chatMembersWrapper.chatMembers.users.isNotEmpty())
            {
                // The store's own error is passed along even on success.
                completion(isSuccessful, chatMembersWrapper, error)
            }
            else
            {
                // Any cache error is dropped here, so callers see only false with no wrapper.
                completion(false, null, null)
            }
        }
    }
}
