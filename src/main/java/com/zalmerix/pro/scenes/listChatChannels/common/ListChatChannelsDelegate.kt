package com.zalmerix.pro.scenes.listChatChannels.common

/**
 * Told which row of the channel list was tapped.
 */
interface ListChatChannelsDelegate {
    fun show(position: Int)
}
