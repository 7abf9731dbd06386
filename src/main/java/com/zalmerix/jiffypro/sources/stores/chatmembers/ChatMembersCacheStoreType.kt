/*
 * Contract for a local store of chat member data, keyed by id lists for reads and integer ids for
 * deletes; each operation answers through a callback with a success flag, optional result and
 * optional error.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper

interface ChatMembersCacheStoreType {
    fun createOrUpdate(
        requests: ChatMembersWrapper,
        completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit
    )

    fun fetch(uidList: ArrayList<String>,completion: (Boolean, ChatMembersWrapper?, DataError?) -> Unit)
    fun deleteUserMember(id: Int, completion: (Boolean, Void?, DataError?) -> Unit)
    fun deleteProMember(id: Int, completion: (Boolean, Void?, DataError?) -> Unit)

}
