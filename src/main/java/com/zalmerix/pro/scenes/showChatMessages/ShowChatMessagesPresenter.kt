/*
 * Turns chat-channel responses into view models and passes them to a weakly held display; each
 * error overload forwards to the display's handleError instead. presentFetchedChannel builds the
 * job header and the member list, joining each member to a read time by uid. Message lists go
 * through make, which sorts them by creation time and decides timestamps and author breaks from
 * the messages already built. A second make overload groups finished message view models into
 * dated sections wherever there is a gap of more than two hours. Every call does nothing once the
 * display behind the WeakReference has been collected.
 */
package com.zalmerix.pro.scenes.showChatMessages

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.extensions.isDateInToday
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMemberType
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMessageType
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.getString
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesDisplayable
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesPresentable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The display is held through a WeakReference, so each method calls fragment.get() and silently
 * skips the update when it returns null.
 */
class ShowChatMessagesPresenter(
    private val fragment: WeakReference<ShowChatMessagesDisplayable>
) : ShowChatMessagesPresentable {

    /**
     * Used for messages not created today; both formatters are fixed to Locale.US, so labels come
     * out in English whatever the device locale.
     */
    private val dateFormatter: SimpleDateFormat = SimpleDateFormat("E, MMM d, h:mm a", Locale.US)
    private val timeFormatter: SimpleDateFormat = SimpleDateFormat("h:mm a", Locale.US)

    override fun presentFetchedChannel(response: ShowChatMessagesModels.Response) {

        // The customer is the channel member whose id equals the job's userID; this is null when
        // there is no job or no member matches.
        val chatChannelMember: ChatMemberType? = response.expandedChannel.members?.firstOrNull {
            it.id == response.expandedChannel.expandedJob?.job?.userID
        }

        // Picks this pro's own quote by matching professionalID against proID; null if the pro has
        // not quoted.
        val currentUserQuote = response.expandedChannel.expandedJob?.quotes?.firstOrNull {
            it.quote.professionalID == response.proID
        }

        // While the job itself is still Requested and this pro has a quote, the quote's state
        // replaces the job state. For example, a Requested job with a quote shows
        // JobState.value(quote.state); any other job state is shown unchanged.
        fragment.get()?.displayFetchedJob(
            ShowChatMessagesModels.JobViewModel(
                id = response.expandedChannel.expandedJob?.job?.id,
                state = if (currentUserQuote != null && response.expandedChannel.expandedJob?.job?.state == JobState.Requested) JobState.value(currentUserQuote.quote.state) else response.expandedChannel.expandedJob?.job?.state,
                jobGroup = response.expandedChannel.expandedJob?.job?.group,
                serviceName = response.expandedChannel.expandedJob?.regionalService?.name,
                serviceQuoted = response.expandedChannel.expandedJob?.regionalService?.quoted,
                userName = chatChannelMember?.fullName ?: response.expandedChannel.members?.firstOrNull {
                    // Name fallback: the customer's name, else the first member whose uid differs
                    // from the pro's, else the generic user string.
                    it.uid != response.proUID
                }?.fullName ?: getString(R.string.generic_jiffy_user),
                address = response.expandedChannel.expandedJob?.address?.shortLine,
                slug = response.expandedChannel.channel.latestJob?.slug,
                phoneNumber = chatChannelMember?.phoneNumber
            )
        )
        // Read times come from the plain channel's members, while the displayed members come from
        // expandedChannel.members; the two lists are joined by uid in getLastReadAt.
        val readIndexes = response.expandedChannel.channel.members.map {
            ShowChatMessagesModels.ReadIndex(
                uid = it.uid,
                lastReadAt = it.lastReadAt
            )
        }
        fragment.get()?.displayFetchedMembers(
            viewModel = response.expandedChannel.members.orEmpty().map {
                ShowChatMessagesModels.MemberViewModel(
                    id = it.id,
                    uid = it.uid,
                    name = it.fullName,
                    profileImageURL = it.profilePictureURL,
                    lastReadAt = getLastReadAt(it.uid, readIndexes)
                )
            }
        )
    }

    /**
     * Linear search for the first entry with a matching uid; returns null when the uid is absent,
     * and with duplicate uids the first one wins.
     */
    fun getLastReadAt(uid: String, readIndexex: List<ShowChatMessagesModels.ReadIndex>): Date? {
        return readIndexex.firstOrNull {
            uid == it.uid
        }?.lastReadAt
    }

    override fun presentFetchedChannel(error: DataError) {
        fragment.get()?.handleError(error = error)
    }

    override fun presentFetchedJobId(job: ExpandedJobType) {
        fragment.get()?.displayFetchedJobId(job)
    }

    override fun presentCreatedMessage() {
        fragment.get()?.displayCreatedMessage()
    }

    override fun storeImgUrl(url: String) {
        fragment.get()?.storeImgUrl(url)
    }

    override fun presentCreatedMessage(error: DataError) {
        fragment.get()?.handleError(error = error)
    }

    override fun presentIncomingImage(id: String) {
        fragment.get()?.displayUpdatedImageMessage(id)
    }

    /**
     * messages and updatedMessages go through make separately, so shouldShowTime and sectionBreak
     * are computed within each list only, never across the two.
     */
    override fun presentIncomingMessages(response: ShowChatMessagesModels.UpdatedMessageResponse) {
        fragment.get()?.displayIncomingMessages(
            ShowChatMessagesModels.MessagesViewModel(
                messages = make(response.messages, response.proUID),
                updatedMessages = make(response.updatedMessages, response.proUID),
                lastReference = response.lastReference
            )
        )
    }

    override fun presentIncomingMessages(error: DataError) {
        fragment.get()?.handleError(error)
    }

    override fun presentFetchedPreviousMessages(response: ShowChatMessagesModels.MessagesResponse) {
        fragment.get()?.displayFetchedPreviousMessages(
            ShowChatMessagesModels.MessagesViewModel(
                messages = make(response.messages, response.proUID),
                lastReference = response.lastReference
            )
        )
    }

    override fun presentFetchedPreviousMessages(error: DataError) {
        fragment.get()?.handleError(error)
    }

    /**
     * Sorts by createdAt and folds into one list, so showTime and sectionBreak compare each
     * message with the already-built previous one. id, authorID, body and createdAt are
     * force-unwrapped, so a message missing any of them throws NullPointerException. Messages from
     * today show only the time; older ones show the full date. For example, when authors go A, A,
     * B, sectionBreak comes out true, false, true.
     */
    fun make(from: List<ChatMessageType>, proUID: String): ArrayList<ShowChatMessagesModels.MessageViewModel> {
        return from
            .sortedBy { it.createdAt }
            .fold(arrayListOf()) { messages: ArrayList<ShowChatMessagesModels.MessageViewModel>, message: ChatMessageType ->
                messages.add(
                    element = ShowChatMessagesModels.MessageViewModel(
                        id = message.id!!,
                        authorID = message.authorID!!,
                        body = message.body!!,
                        originalRef = message.originalRef,
                        originalUrl = message.originalUrl,
                        largeRef = message.largeRef,
                        largeUrl = message.largeUrl,
                        smallRef = message.smallRef,
                        smallUrl = message.smallUrl,
                        type = message.type,
                        jobID = message.jobID,
                        chatJobModel = ShowChatMessagesModels.ChatJobViewModel(
                            jobID = message.chatJobID,
                            slug = message.jobSlug,
                            state = message.jobState,
                            serviceName = message.serviceName,
                            userUrl = message.userUrl,
                            proUrl = message.proUrl,
                            receiptTotalCents = message.receiptTotalCents,
                            receiptSlug = message.receiptSlug
                        ),
                        chatQuoteModel = ShowChatMessagesModels.ChatQuoteViewModel(
                            quoteID = message.quoteID,
                            quoteState = message.quoteState,
                            quotedAmountCents = message.quotedAmountCents,
                            currency = message.currency,
                            ballParkMin = message.ballparkMin,
                            ballParkMax = message.ballparkMax,
                            quoteDocName = message.quoteDocName
                        ),
                        shouldShowTime = showTime(messages, message),
                        null,
                        createdAt = (if (message.createdAt!!.isDateInToday) timeFormatter else dateFormatter).format(message.createdAt),
                        createdAtDate = message.createdAt!!,
                        isCurrentUser = message.authorID == proUID,
                        sectionBreak = messages.lastOrNull()?.authorID != message.authorID
                    )
                )
                messages
            }
    }

    /**
     * Returns true for the first message and whenever the author changes. For the same author, the
     * gap is whole minutes after integer division: 10:00:00 to 10:31:00 gives 31, so the time is
     * shown; 10:00:00 to 10:30:59 gives 30, so it is not.
     */
    fun showTime(result: ArrayList<ShowChatMessagesModels.MessageViewModel>, next: ChatMessageType): Boolean {
        if (result.isEmpty()) return true
        val last = result.last() ?: return true
        if (next.authorID != last.authorID) return true
        // Same author: show the time again only after a gap of more than 30 minutes
        return next.createdAt!!.time.minus(last.createdAtDate.time).div(1000 * 60) > 30
    }

    /**
     * Walks the messages in the order given, without re-sorting. Each message is compared with the
     * last message of the current section, not the section's first. So 13:00, 14:59 and 16:50 all
     * land in one section, because each gap is under two hours.
     */
    fun make(from: ShowChatMessagesModels.MessagesViewModel): ShowChatMessagesModels.SectionViewModel {
        val sections = from.messages.fold(
            arrayListOf()
        ) { messages: ArrayList<ShowChatMessagesModels.MessagesViewModel>, message: ShowChatMessagesModels.MessageViewModel ->

            // A message within two hours of the previous one stays in the same section
            if (messages.lastOrNull()?.messages?.lastOrNull()?.createdAtDate?.add(Calendar.HOUR, 2)?.before(message.createdAtDate) == false) {
                // Appends into the last section's message list, which must be mutable for this to
                // work.
                messages.last().messages.add(message)
            } else {
                // On the first message (the safe-call chain gives null, not false) or after a gap,
                // this branch starts a new section. It sets sectionBreak on the existing view
                // model in place, and the section title is that message's formatted createdAt.
                message.sectionBreak = true
                messages.add(
                    ShowChatMessagesModels.MessagesViewModel(
                        title = message.createdAt,
                        messages = arrayListOf(message)
                    )
                )
            }

            // The accumulator returned here is the list that the next message is checked against.
            return@fold messages
        }

        return ShowChatMessagesModels.SectionViewModel(
            sections = sections
        )
    }

    override fun presentCreditAddressInfo(info: CreditAddressInfo) {
        fragment.get()?.displayCreditAddressInfo(info)
    }

    override fun presentCreditAddressInfoInit(info: CreditAddressInfo) {
        fragment.get()?.displayCreditAddressInfoInit(info)
    }

    override fun presentFetchedServices(response: List<RegionalServiceType>) {
        // An empty service list is dropped, so the display is only called when there is at least
        // one service.
        response.takeIf { it.isNotEmpty() }?.let {
            fragment.get()?.displayFetchedServices(it)
        }
    }

    override fun presentRescheduledJob() {
        fragment.get()?.displayRescheduledJob()
    }

    /**
     * Builds the same uid-to-lastReadAt entries as presentFetchedChannel, but only refreshes read
     * markers, leaving the job and member views untouched.
     */
    override fun presentFetchedReadStatus(channel: ChatChannelType) {
        val readIndexes = channel.members.map {
            ShowChatMessagesModels.ReadIndex(
                uid = it.uid,
                lastReadAt = it.lastReadAt
            )
        }
        fragment.get()?.updateReadStatus(readIndexes)
    }
}
