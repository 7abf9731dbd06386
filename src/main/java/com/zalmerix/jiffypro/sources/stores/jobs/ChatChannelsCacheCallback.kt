/*
 * Forwards a cached chat channel list, its success flag and its error to completion as received,
 * without filtering or mapping errors.
 */
package com.zalmerix.jiffypro.sources.stores.jobs

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType

internal class ChatChannelsCacheCallback(
    private val completion: (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit
) : (Boolean, List<ExpandedChatChannelType>?, DataError?) -> Unit {
    override fun invoke(success: Boolean, list: List<ExpandedChatChannelType>?, error: DataError?) {
        completion(success, list, error)
    }
}
