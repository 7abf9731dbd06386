/*
 * Gson wrapper whose "chat_members" key holds the professionals and users lists.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class ChatMembersWrapper(
    @SerializedName("chat_members") val chatMembers: ChatMembers
)
