/*
 * Turns chat channel responses into per-channel view models and forwards them, with errors and
 * empty or no-result signals, to a display held by a weak reference. Each call into the display
 * goes through fragment.get()?, so nothing happens once the display has been collected. The shared
 * make routine builds the rows by choosing, field by field, between latestJob data, expanded job
 * data and member records. The raw response is passed alongside as jobViewMap, and one date
 * formatter instance is reused for every conversion.
 */
package com.zalmerix.pro.scenes.listChatChannels

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsDisplayable
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsModels
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Holding the display weakly keeps the presenter from keeping it alive after it is released.
 */
class ListChatChannelsPresenter(private val fragment: WeakReference<ListChatChannelsDisplayable>): ListChatChannelsPresentable {

    /**
     * Presentable
     */

    override fun presentSubscribedChannels(response: ListChatChannelsModels.Response) {
        val viewModels = make(response)
        fragment.get()?.displaySubscribedChannels(data = viewModels, jobViewMap = response)
    }

    override fun presentSubscribedChannels(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentEmptySubscribedChannels() {
        fragment.get()?.displayEmptySubscribedChannels()
    }

    override fun presentSearchedChannels(response: ListChatChannelsModels.Response, paginatedResult: Boolean) {
        val viewModels = make(response)
        fragment.get()?.displaySearchedChannels(data = viewModels, jobViewMap = response, paginatedSearchResult = paginatedResult)
    }

    override fun presentSearchNoResult() {
        fragment.get()?.displaySearchNoResult()
    }

    override fun presentSearchedChannels(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentUpdatedSubscribedChannels(response: ListChatChannelsModels.Response) {
        val viewModels = make(response)
        fragment.get()?.displayUpdatedSubscribedChannels(data = viewModels, jobViewMap = response)
    }

    override fun presentFetchedUnreadChatCount(response: AppChatModels.FetchedUnreadResponse) {
        // A count of zero or less yields null, so no badge text is shown. For example, a count of
        // 3 becomes "3".
        val value = if(response.count > 0) String.format("%d", response.count) else null
        val viewModel = AppChatModels.UnreadChatViewModel(value)
        fragment.get()?.displayFetchedUnreadChatCount(viewModel)
    }

    override fun presentFetchedUnreadChatCount(error: DataError) {

    }

    override fun updateSubscribedChannels(channel: ExpandedChatChannelType, proUID: String) {
        fragment.get()?.updateSubscribedChannels(channel, proUID)
    }

    override fun refreshRecyclerView() {
        fragment.get()?.refreshRecyclerView()
    }

    /**
     * Privates
     */

    private val dateTimeFormatter = SimpleDateFormat("MMM d, h:mma", Locale.US)

    /**
     * Produces exactly one view model per entry, in the order of from.expandedChannels, with no
     * filtering. An empty list gives an empty result.
     */
    private fun make(from: ListChatChannelsModels.Response): List<ListChatChannelsModels.ChannelViewModel> {
        val viewModels = mutableListOf<ListChatChannelsModels.ChannelViewModel>()

        from.expandedChannels.forEach { expandedChatChannelType ->
            val membersFultered = expandedChatChannelType.members?.find { member ->
                member.uid != from.proUID
            }

            val membersChannel = expandedChatChannelType.channel.chatMembers.find { member ->
                member.uid != from.proUID
            }

            // The member from the expanded members list wins over the channel's chatMembers entry;
            // both are the member other than the pro (the customer).
            val currentUserModel = membersFultered ?: membersChannel

            // The pro's own entry is searched in channel.members, not chatMembers, and it supplies
            // this pro's unread count and flag.
            val currentUserChannelModel = expandedChatChannelType.channel.members.find { member ->
                member.uid == from.proUID
            }

            // Only the quote whose professionalID matches proID counts. This match uses proID, not
            // proUID.
            val currentQuote = expandedChatChannelType.expandedJob?.quotes?.firstOrNull { quote ->
                quote.quote.professionalID == from.proID
            }

            // Null and negative counts are hidden the same way. For example, 5 gives "5".
            var unreadCount = currentUserChannelModel?.unreadCount
            // If unreadCount is zero, we display no notification badge.
            var unreadString: String? = if (unreadCount == null || unreadCount <= 0) {
                null
            } else  {
                String.format("%d", unreadCount)
            }

            // When the pro has no membership entry this stays null, and the view model receives
            // false instead.
            var isChatUnread =  currentUserChannelModel?.unread

            val recentMessage = expandedChatChannelType.channel.lastMessage
            val recentDate = recentMessage?.createdAt

            val channelID = expandedChatChannelType.channel.id

            val userProfilePictureUrl = expandedChatChannelType.channel.latestJob?.userProfilePictureUrl
                ?: currentUserModel?.profilePictureURL

            // A first name on latestJob wins. The trimmed first and last names are joined and the
            // result is trimmed again, so " Ann " with no last name gives "Ann". Otherwise the
            // other member's full name is used, then a loading placeholder.
            val userName = if (expandedChatChannelType.channel.latestJob?.userFirstName != null) {
                "${expandedChatChannelType.channel.latestJob?.userFirstName?.trim()} ${expandedChatChannelType.channel.latestJob?.userLastName?.trim().orEmpty()}".trim()
            } else currentUserModel?.fullName ?: getString(R.string.loading_user_name)

            val regionalServiceName = expandedChatChannelType.channel.latestJob?.regionalServiceName
                ?: expandedChatChannelType.expandedJob?.regionalService?.name

            val isServiceQuoted = expandedChatChannelType.expandedJob?.regionalService?.quoted

            val jobID = expandedChatChannelType.expandedJob?.job?.id

            // While the job is still Requested and this pro has quoted, the quote's state (mapped
            // by JobState.value) replaces the job state. Otherwise the job's own state is used,
            // which may be null.
            val jobState = if (currentQuote != null && expandedChatChannelType.expandedJob?.job?.state == JobState.Requested) {
                JobState.value(quote = currentQuote.quote.state)
            } else {
                expandedChatChannelType.expandedJob?.job?.state
            }

            val jobGroup = expandedChatChannelType.expandedJob?.job?.group

            // A missing last message, or a null body, shows a placeholder summary.
            val recentChat = recentMessage?.body ?: getString(R.string.chat_list_no_messages)

            // Empty when there is no last message or it has no creation time.
            val recentDateString = recentDate?.let {
                dateTimeFormatter.format(it)
            } ?: ""

            // Falls back to time zero so that this field is never null for message-less channels.
            val recentDateType = recentMessage?.createdAt ?: Date(0)

            val jobUpdatedAt = expandedChatChannelType.channel.updatedAt

            // Uses latestJob's address first, then the expanded job's short address line.
            val jobAddress= expandedChatChannelType.channel.latestJob?.address
                ?: expandedChatChannelType.expandedJob?.address?.shortLine

            val userPhoneNumber = currentUserModel?.phoneNumber

            // jobState2 and jobGroup2 come from latestJob, while jobState and jobGroup come from
            // the expanded job, so the two pairs can differ.
            val userState = expandedChatChannelType.channel.latestJob?.state

            val stateGroup = expandedChatChannelType.channel.latestJob?.slug

            val customSort = expandedChatChannelType.channel.customSort

            val viewModel = ListChatChannelsModels.ChannelViewModel(
                id = channelID,
                unreadCount = unreadString,
                isUnread = isChatUnread ?: false,
                userFullName = userName,
                userProfilePictureURL = userProfilePictureUrl,
                regionalServiceName = regionalServiceName,
                regionalServiceQuoted = isServiceQuoted,
                jobID = jobID,
                jobState = jobState,
                jobGroup = jobGroup,
                chatSummary = recentChat,
                recentDate = recentDateString,
                recentDateType = recentDateType,
                updatedAt = jobUpdatedAt,
                jobAddresss = jobAddress,
                jobState2 = userState,
                jobGroup2 = stateGroup,
                customSort = customSort,
                userPhoneNumber = userPhoneNumber
            )

            viewModels.add(viewModel)
        }

        return viewModels
    }
}
