/*
 * Extends the chat store contract with channel-level operations: a paged channel subscription
 * filtered by a ChatChannelRadioButtonType, channel lookup by job ID or string ID, text search and
 * member lookup. Results come back through the same completion shape of success, payload and
 * error.
 */
package com.zalmerix.jiffypro.sources.stores.chat

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMembersWrapper
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType

interface ChatWorkerType : ChatStoreType {
    fun subscribeChannels(
        page: Int,
        chatChannelRadioButtonType: ChatChannelRadioButtonType,
        completion: (success: Boolean, data: List<ExpandedChatChannelType>?, error: DataError?) -> Unit
    ): SubscriptionToken

    /**
     * Lookup by numeric job ID yields a plain ChatChannelType, while the string-ID overload yields
     * the expanded type.
     */
    fun fetchChannel(jobID: Int, completion: (success: Boolean, data: ChatChannelType?, error: DataError?) -> Unit)

    fun fetchChannel(
        id: String,
        completion: (success: Boolean, data: ExpandedChatChannelType?, error: DataError?) -> Unit
    )

    /**
     * page defaults to null here, whereas searchChannelPaginated requires the argument even though
     * it may be null.
     */
    fun searchChannel(
        text: String,
        page: Int? = null,
        completion: (success: Boolean, data: List<ExpandedChatChannelType>?, error: DataError?) -> Unit
    )

    fun searchChannelPaginated(
        text: String,
        page: Int?,
        completion: (success: Boolean, data: List<ExpandedChatChannelType>?, error: DataError?) -> Unit
    )

    fun fetchChatMembers(uidList: ArrayList<String>, completion: (success: Boolean, data: ChatMembersWrapper?, error: DataError?) -> Unit)
}
