/*
 * Holds a channel summary parsed by Gson, which maps the JSON's snake_case keys onto these fields.
 */
package com.zalmerix.jiffycore.sources.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Both last-message fields are nullable, so either may be absent.
 */
data class ChannelHeader(
    val id: Int,
    @SerializedName("unread_count") val unreadCount: Int,
    @SerializedName("user_id") val userID: Int,
    @SerializedName("professional_id") val professionalID: Int,
    @SerializedName("job_id") val jobID: Int,
    @SerializedName("last_message_text") val lastMessageText: String?,
    @SerializedName("last_message_at") val lastMessageAt: Date?
)
