/*
 * Defines the contract for loading chat members for a list of uids, either remotely or from the
 * local cache, with results delivered through a completion callback.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper

interface ChatMembersWorkerType
{
    fun fetchNetwork(uidList: ArrayList<String>, completion: (complete: Boolean, ChatMembersWrapper?, DataError?) -> Unit)
    fun fetchCache(uidList: ArrayList<String>, completion: (complete: Boolean, ChatMembersWrapper?, DataError?) -> Unit)
}
