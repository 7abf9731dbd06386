package com.zalmerix.pro.scenes.listChatChannels.common

import com.zalmerix.pro.common.routers.AppChatRoutable

/**
 * The channel list opens a channel's messages through AppChatRoutable.
 */
interface ListChatChannelsRoutable : AppChatRoutable
