/*
 * Network contract that reads chat members or chat jobs for a list of ids, reporting a success
 * flag, optional payload and optional error via callback.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.seed.models.JobsListPayload

interface ChatMembersNetworkStoreType{
    fun fetch(uidList: ArrayList<String>,completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit)
    fun fetchChatJob(uidList: ArrayList<String>,completion: (Boolean, JobsListPayload?, DataError?) -> Unit)
}
