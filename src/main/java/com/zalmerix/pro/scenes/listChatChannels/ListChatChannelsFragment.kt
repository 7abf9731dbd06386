/*
 * Shows the pro's chat channels in one list fed by two sources: a paged subscription to the recent
 * or all channels, and a paged text search. Both sources write into the single channels list the
 * adapter reads, and searchText tells which source owns it, so results from the other source are
 * dropped or only patch rows already shown. loadData and search reset page and searchText and set
 * a loading state. The presenter answers through the display methods, which refill the list and
 * pick the state. Scrolling to the bottom asks for the next page only after a full page arrived.
 */
package com.zalmerix.pro.scenes.listChatChannels

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.core.widget.doAfterTextChanged
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import com.segment.analytics.Properties
import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.extensions.ACTION_JIFFY_CHAT_ACTIVITIES
import com.zalmerix.jiffycore.sources.extensions.CHANNELS
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatChannelRadioButtonType
import com.zalmerix.jiffypro.sources.stores.chat.models.ExpandedChatChannelType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.extensions.closeKeyboard
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsDelegate
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsDisplayable
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsModels
import com.zalmerix.pro.scenes.listChatChannels.common.ListChatChannelsRoutable
import com.zalmerix.pro.scenes.listChatChannels.controls.ListChatChannelsAdapter
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showChatMessages.ShowChatMessagesFragment
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import kotlinx.android.synthetic.main.fragment_chat_channels.*
import java.lang.ref.WeakReference

/**
 * The pro's conversations: the recent or all subscribed channels, or the results of a search.
 */
class ListChatChannelsFragment : BaseFragment(), ListChatChannelsDisplayable, ListChatChannelsDelegate,
    ShowChatMessagesFragment.MarkedDelegate, HasDependencies, Trackable {

    companion object {
        /**
         * Channels per page, of the subscription and of the search alike.
         */
        const val PAGE_SIZE = 25
    }

    /**
     * Shared by reference with the adapter, so every change here must be followed by
     * refreshRecyclerView for the rows to match.
     */
    private val channels = ArrayList<ListChatChannelsModels.ChannelViewModel>()

    private val adapter by lazy { ListChatChannelsAdapter(channels, WeakReference(this)) }

    /**
     * Built on first use, and its presenter is given only a weak reference to this fragment.
     */
    val interactor: ListChatChannelsInteractor by lazy {
        ListChatChannelsInteractor(ListChatChannelsPresenter(WeakReference(this)), dependencies.resolveChatWorker(), dependencies.resolvePreferencesWorker())
    }

    private val router: ListChatChannelsRoutable by lazy {
        ListChatChannelsRouter(WeakReference(this))
    }

    /**
     * Read by loadNextPage to choose subscription or search paging, and by handleError to leave
     * the loading states.
     */
    var viewState = ChatListViewState.Default
        private set
    private var channelType = ChatChannelRadioButtonType.Recent
    /**
     * 1-based page number; for the subscription the expected total is page times PAGE_SIZE
     * channels, and for the search it is the page last asked for.
     */
    private var page = 1
    private var searchText = ""
    /**
     * Set by each result and cleared by loadNextPage, so one bottom scroll sends one request until
     * the next full page comes back.
     */
    private var lastPageFull = false

    // Replacing the token removes the previous subscription.
    private var subscribeChannelsToken: SubscriptionToken? = null
        set(value) {
            field?.remove()
            field = value
        }

    /**
     * A chat activity updates the unread count and the listed channels it names.
     */
    private val activitiesReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Runs for every broadcast, even one naming no listed channel.
            interactor.fetchUnreadChatCount()
            // Channel IDs not in the current list are ignored here, and while a search is shown
            // that list holds the search results.
            intent.getStringArrayListExtra(CHANNELS)
                ?.filter { channelID -> channels.any { it.id == channelID } }
                ?.forEach { interactor.fetchChannel(it) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_channels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // configure must run before loadListeners, or its radio check would fire the
        // checked-change listener and start a second load.
        trackScreen(Trackable.AnalyticsAction.viewedChatChannelsScreen)
        configure()
        loadListeners()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        // Paired with onPause, so chat activity is only handled while the fragment is resumed.
        context?.let { LocalBroadcastManager.getInstance(it).registerReceiver(activitiesReceiver, IntentFilter(ACTION_JIFFY_CHAT_ACTIVITIES)) }
    }

    override fun onPause() {
        super.onPause()
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(activitiesReceiver) }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only the unread count is refreshed on reappearing; the channel list relies on its
        // subscription.
        if (!hidden) interactor.fetchUnreadChatCount()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting null removes the live subscription through the setter, so no updates reach a
        // destroyed view.
        subscribeChannelsToken = null
    }

    private fun configure() {
        setTitle(getString(R.string.tab_messages))
        channelsRecyclerView.adapter = adapter
        channelsRadioGroup.check(if (channelType == ChatChannelRadioButtonType.All) R.id.allRadioButton else R.id.recentRadioButton)
    }

    private fun loadListeners() {
        channelsRadioGroup.setOnCheckedChangeListener { _, checkedId ->
            channelType = if (checkedId == R.id.allRadioButton) ChatChannelRadioButtonType.All else ChatChannelRadioButtonType.Recent
            trackEvent(if (channelType == ChatChannelRadioButtonType.All) Trackable.AnalyticsAction.toggleAllChannels else Trackable.AnalyticsAction.toggleRecentChannels)
            loadData()
            // Cleared after loadData, which has already emptied searchText, so the text watcher
            // sees no active search and does not load again.
            searchEditText.setText("")
        }

        searchEditText.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH) return@setOnEditorActionListener false
            search(textView.text.toString())
            true
        }

        // Clearing the search goes back to the subscribed channels.
        searchEditText.doAfterTextChanged {
            // Blank text does nothing unless a search had been run.
            if (it.isNullOrBlank() && searchText.isNotEmpty()) loadData()
        }

        channelsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Fires only on a downward scroll that reaches the end of the list.
                if (dy > 0 && !recyclerView.canScrollVertically(1)) loadNextPage()
            }
        })
    }

    /**
     * Subscribes to the first page of the chosen channels.
     */
    private fun loadData() {
        searchText = ""
        page = 1
        // Shows the progress bar until the first page or an error arrives.
        setViewState(ChatListViewState.Default)
        subscribeChannelsToken = interactor.subscribeChannels(page, channelType)
        interactor.fetchUnreadChatCount()
    }

    private fun search(text: String) {
        if (text.isBlank()) return
        trackEvent(Trackable.AnalyticsAction.searchChat, Properties().putValue("query", text))
        activity?.closeKeyboard()
        // The subscription would mix its channels into the results.
        subscribeChannelsToken = null
        searchText = text
        page = 1
        setViewState(ChatListViewState.Searching)
        // Results come back through displaySearchedChannels or displaySearchNoResult, and both
        // ignore them once searchText is empty again.
        interactor.searchChannels(text, page)
    }

    /**
     * A full last page means more may follow: the subscription grows by a page, the search asks
     * for its next page.
     */
    private fun loadNextPage() {
        if (!lastPageFull) return
        // Cleared before the request, so further scroll events cannot ask for the same page twice.
        lastPageFull = false
        page += 1
        // In the loading or empty states there is nothing to page, so the else branch undoes the
        // increment.
        when (viewState) {
            // A new subscription replaces the old one, which the token setter removes.
            ChatListViewState.SubscribedChannels -> subscribeChannelsToken = interactor.subscribeChannels(page, channelType)
            ChatListViewState.DisplaySearchResult -> interactor.searchChannels(searchText, page)
            else -> page -= 1
        }
    }

    private fun setViewState(state: ChatListViewState) {
        viewState = state
        // The state is kept even before the view exists; only the widgets are skipped.
        if (view == null) return
        // Exactly one group shows per state: the spinner while loading, the empty text for either
        // empty state, the list for either result state.
        channelsProgressBar.setHidden(state != ChatListViewState.Default && state != ChatListViewState.Searching)
        emptyTextView.setHidden(state != ChatListViewState.EmptyChatChannel && state != ChatListViewState.SearchNoResult)
        emptyTextView.text = getString(if (state == ChatListViewState.SearchNoResult) R.string.chat_list_search_no_result else R.string.chat_list_empty)
        channelsRecyclerView.setHidden(state != ChatListViewState.SubscribedChannels && state != ChatListViewState.DisplaySearchResult)
    }

    /**
     * Subscribed channels keep the order of their query: the pro's last update for recent
     * channels, the pro's sort key for all of them.
     */
    private fun sortChannels() {
        // In descending string order a null sort key, read as "", comes after every non-empty key.
        if (channelType == ChatChannelRadioButtonType.Recent) channels.sortByDescending { it.updatedAt }
        else channels.sortByDescending { it.customSort?.professional ?: "" }
    }

    /**
     * Displayable
     */

    override fun displaySubscribedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response) {
        // A subscription result arriving after a search started is dropped.
        if (searchText.isNotEmpty()) return
        // Compared against all pages loaded so far: on page 2, 50 or more channels mean a third
        // page may exist, while 49 stop paging.
        lastPageFull = data.size >= page * PAGE_SIZE
        channels.clear()
        channels.addAll(data)
        sortChannels()
        setViewState(ChatListViewState.SubscribedChannels)
        refreshRecyclerView()
    }

    override fun displayEmptySubscribedChannels() {
        if (searchText.isNotEmpty()) return
        channels.clear()
        setViewState(ChatListViewState.EmptyChatChannel)
        refreshRecyclerView()
    }

    /**
     * Changed channels replace their rows; new ones join the subscribed list, not search results.
     */
    override fun displayUpdatedSubscribedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response) {
        data.forEach { channel ->
            val index = channels.indexOfFirst { it.id == channel.id }
            // During a search only rows already shown are replaced, and the list is not resorted.
            if (index >= 0) channels[index] = channel
            else if (searchText.isEmpty()) channels.add(channel)
        }
        if (searchText.isEmpty()) {
            sortChannels()
            // An emptied list keeps its current state rather than showing the empty text.
            if (channels.isNotEmpty()) setViewState(ChatListViewState.SubscribedChannels)
        }
        refreshRecyclerView()
    }

    override fun displaySearchedChannels(data: List<ListChatChannelsModels.ChannelViewModel>, jobViewMap: ListChatChannelsModels.Response, paginatedSearchResult: Boolean) {
        if (searchText.isEmpty()) return
        // Unlike the subscription, each search page is counted alone: 25 results mean a further
        // page may exist.
        lastPageFull = data.size >= PAGE_SIZE
        // A first page replaces the list; later pages append, skipping channel IDs already listed.
        if (!paginatedSearchResult) channels.clear()
        channels.addAll(data.filter { channel -> channels.none { it.id == channel.id } })
        setViewState(ChatListViewState.DisplaySearchResult)
        refreshRecyclerView()
    }

    override fun displaySearchNoResult() {
        if (searchText.isEmpty()) return
        channels.clear()
        setViewState(ChatListViewState.SearchNoResult)
        refreshRecyclerView()
    }

    override fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel) {
        (activity as? MainActivity)?.showUnreadIndicator(viewModel.count)
    }

    override fun updateSubscribedChannels(channel: ExpandedChatChannelType, proUID: String) {
        // Only listed channels are updated here; new ones come through the subscription.
        if (channels.any { it.id == channel.channel.id }) interactor.updateChannel(channel)
    }

    override fun refreshRecyclerView() {
        adapter.notifyDataSetChanged()
    }

    override fun handleError(error: Exception) {
        // Only a load still in progress is resolved: the spinner gives way to the list if rows
        // remain, else to the empty text.
        if (viewState == ChatListViewState.Default || viewState == ChatListViewState.Searching) {
            setViewState(if (channels.isEmpty()) ChatListViewState.EmptyChatChannel else ChatListViewState.SubscribedChannels)
        }
        super.handleError(error)
    }

    /**
     * ListChatChannelsDelegate
     */

    override fun show(position: Int) {
        // A position beyond the current list is ignored.
        val channel = channels.getOrNull(position) ?: return
        val properties = Properties()
        properties.put("channel_id", channel.id)
        properties.put("source", "chat_list")
        trackScreen(Trackable.AnalyticsAction.openedChatChannel, properties)
        val jobViewModel = ShowChatMessagesModels.JobViewModel(
            channel.jobID,
            channel.jobState,
            channel.jobGroup,
            channel.regionalServiceName,
            channel.regionalServiceQuoted,
            channel.userFullName,
            channel.jobAddresss,
            channel.jobGroup2,
            channel.userPhoneNumber
        )
        router.pushChatMessages(channel.id, this, jobViewModel)
    }

    /**
     * MarkedDelegate
     */

    override fun refreshChannelsList() {
        // Redraws the rows from the data already held; nothing is fetched again.
        refreshRecyclerView()
    }
}
