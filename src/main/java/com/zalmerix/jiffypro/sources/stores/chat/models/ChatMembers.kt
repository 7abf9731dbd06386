/*
 * Gson model for the "professionals" and "users" lists. getAll merges both into one new list,
 * professionals first and then users, keeping each list's order and any duplicates.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName

data class ChatMembers (
    @SerializedName("professionals") val professionals: List<ChatPro>,
    @SerializedName("users") val users: List<ChatUser>
) {
    fun getAll(): List<ChatMemberType> {
        val chatMembers: MutableList<ChatMemberType> = mutableListOf()

        professionals.map {
            chatMembers.add(it)
        }

        users.map {
            chatMembers.add(it)
        }

        return chatMembers
    }
}
