package com.zalmerix.jiffypro.sources.stores.chat.models

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.expanded
import com.zalmerix.jiffypro.sources.stores.professionals.models.Professional
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject
import io.realm.Realm
import java.util.Date

/**
 * members and chatMembers are var, so they can be replaced after construction.
 */
interface ChatChannelType {
    val id: String
    val messagesCount: Int
    val createdAt: Date
    val updatedAt: Date
    val customSort: CustomSort?
    val latestJob: ChannelLatestJobType?
    var members: List<ChatChannelMemberType>
    var chatMembers: List<ChatMemberType>
    val lastMessage: ChatMessageType?
}

/**
 * Resolves a channel's cached records into one ExpandedChatChannelType: the job of its latest job
 * (by slug), null when that job is not cached, and its members found as cached users or
 * professionals by uid; members found in neither are left out.
 */
fun ChatChannelType.expanded(realm: Realm): ExpandedChatChannelType {
    val job = latestJob?.slug?.let { slug ->
        realm.where(JobRealmObject::class.java).equalTo("slug", slug).findFirst()
    }
    val chatMembers = members.mapNotNull { member ->
        realm.where(UserRealmObject::class.java).equalTo("uid", member.uid).findFirst()?.let { ChatUser(it) }
            ?: realm.where(ProfessionalRealmObject::class.java).equalTo("uid", member.uid).findFirst()?.let { Professional(it) }
    }
    return ExpandedChatChannelType(this, chatMembers, job?.expanded(realm))
}
