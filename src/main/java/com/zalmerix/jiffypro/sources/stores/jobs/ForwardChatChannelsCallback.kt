/*
 * Passes a list of expanded chat channels, the success flag and any error unchanged to the wrapped
 * completion, as a reusable callback object.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType

internal class ForwardChatChannelsCallback(
    private val completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit
) : (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit {

    override fun invoke(success: Boolean, result: List<ExpandedChatChannelType>?, e: DataError?) {
        completion(success, result, e)
    }
}
