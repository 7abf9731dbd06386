/*
 * Shows one chat channel and the job linked to it, and lets the professional send text and images,
 * page back through history and start follow-up or reschedule flows. Requests go out through the
 * interactor, which is built with a presenter holding a weak reference back to this fragment;
 * results come back through the display* callbacks, which update the shared view models and
 * refresh the adapter. The adapter holds the same section and member lists that this fragment
 * clears and refills in place, so every change must be followed by a notify call. channelID must
 * be set before the view is created, because loading, subscriptions and read marking all key off
 * it. The two subscriptions live until onDestroy, while the broadcast receiver is registered only
 * between onResume and onPause.
 */
package com.zalmerix.pro.scenes.showChatMessages

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.data.models.SubscriptionToken
import com.zalmerix.jiffycore.sources.enums.JobGroup
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.icon
import com.zalmerix.jiffycore.sources.extensions.add
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.extensions.group
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.jiffypro.sources.stores.chat.models.ChatModels
import com.zalmerix.jiffypro.sources.stores.followupjob.models.CreditAddressInfo
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.ResourceType
import com.zalmerix.pro.common.extensions.getResourceID
import com.zalmerix.pro.common.extensions.getLocalized
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppJobRoutable
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaFragment
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showAttachment.AttachmentImageClickedListener
import com.zalmerix.pro.scenes.showAttachment.ShowChatAttachmentActivity
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesBusinessLogic
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesDisplayable
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesModels
import com.zalmerix.pro.scenes.showChatMessages.common.ShowChatMessagesRoutable
import com.zalmerix.pro.scenes.showChatMessages.controls.ShowChatMessagesAdapter
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showFollowUpJob.controls.CreditErrorDialogFragment
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.controls.JobAcceptedDialogFragment
import com.zalmerix.pro.scenes.showPastUserJobs.ListPastJobsFragment
import com.zalmerix.pro.scenes.showPastUserJobs.ShowPastJobsMenuDialog
import com.zalmerix.pro.scenes.showPastUserJobs.common.PastJobsMenuDelegate

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.android.synthetic.main.fragment_show_chat_messages.*
import kotlinx.android.synthetic.main.fragment_show_chat_messages.view.*
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Implements several delegate interfaces, so dialogs, pickers and the adapter call back into this
 * fragment to trigger interactor requests or navigation.
 */
class ShowChatMessagesFragment: BaseFragment(), ShowChatMessagesDisplayable, HasDependencies, DialogDelegate, Trackable, AttachmentImageClickedListener, SelectJobEtaDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate, PastJobsMenuDelegate {

    /**
     * Live message subscription; subscribeData is skipped while this is non-null, so a recreated
     * view reuses the existing stream.
     */
    private var subscribeMessagesToken: SubscriptionToken? = null
    /**
     * Read-status subscription, replaced on every resume through its setter.
     */
    private var subscribeReadStatusToken: SubscriptionToken? = null
    /**
     * Keeps displayFetchedServices from routing into the follow-up flow more than once; onResume
     * clears it when the user comes back.
     */
    var isFollowCLicked = false


    /**
     * Removes any previous subscription before storing the new one, so at most one read-status
     * stream is open; passing null just ends the current one.
     */
    private fun setSubscribeReadStatusToken(token: SubscriptionToken?) {
        this.subscribeReadStatusToken?.remove()
        this.subscribeReadStatusToken = token
    }

    /**
     * Same replace-and-remove rule for the message stream, so repeated subscribes do not stack
     * listeners.
     */
    private fun setSubscribeMessagesToken(token: SubscriptionToken?) {
        this.subscribeMessagesToken?.remove()
        this.subscribeMessagesToken = token
    }

    var trackSource = ""
    /**
     * Told to refresh the channel list when this chat is marked unread.
     */
    var delegate: MarkedDelegate? = null
    /**
     * Empty means no channel: subscriptions are skipped and no state is saved.
     */
    var channelID = ""

    /**
     * When true, loadUI refreshes the whole list and scrolls toward its end once the job is known.
     */
    @JvmField var routedFromJob = false
    /**
     * Gates paging: false until a page has been displayed, and cleared while a request for older
     * messages is in flight so scrolling cannot send duplicates.
     */
    private var isTableLoaded = false

    /**
     * Set once an older-page request returns nothing; after that, scrolling asks for no more
     * history.
     */
    private var noPreviousData = false

    /**
     * Lazy, so one dialog instance is built on first use and reused for later credit errors.
     */
    private val creditErrorDialogFragment: CreditErrorDialogFragment by lazy {CreditErrorDialogFragment.newInstance(
        WeakReference(
            this
        ), CreditErrorDialogFragment.ErrorType.CREDIT_ERROR)}

    /**
     * Receives the section and member lists by reference, so refilling those lists and then
     * notifying is how the chat updates; the fragment handles its click callbacks.
     */
    val adapter by lazy {
        ShowChatMessagesAdapter(sectionViewModel, membersViewModel,this)
    }

    fun getRoutedFromJob(): Boolean {
        return routedFromJob
    }

    fun setRoutedFromJob(value: Boolean) {
        routedFromJob = value
    }

    fun isTableLoaded(): Boolean {
        return isTableLoaded
    }

    fun setTableLoaded(value: Boolean) {
        isTableLoaded = value
    }

    fun getNoPreviousData(): Boolean {
        return noPreviousData
    }

    fun setNoPreviousData(value: Boolean) {
        noPreviousData = value
    }

    /**
     * Reloads the header right away only while resumed; otherwise configure's call to loadUI picks
     * the value up later.
     */
    var jobViewModel: ShowChatMessagesModels.JobViewModel? = null
        set(value) {
            field = value
            if (isResumed) loadUI()
        }

    /**
     * Replaced in place by displayFetchedMembers, because the adapter keeps this same list.
     */
    private var membersViewModel = ArrayList<ShowChatMessagesModels.MemberViewModel>()
    private val sectionViewModel = ShowChatMessagesModels.SectionViewModel()
    /**
     * Every message shown, oldest first, plus the cursor used to page back to older ones.
     */
    private var messagesViewModel = ShowChatMessagesModels.MessagesViewModel()
    /**
     * Set from the non-professional member's id and parsed as an Int when a follow-up job is
     * built.
     */
    var clientID = "0"
    /**
     * Newest moment the client is known to have seen, moved forward by each incoming client
     * message and copied into the adapter.
     */
    var clientLastReadAt: Date? = null
    /**
     * Restored scroll position; 0 means jump to the newest message on the next incoming page.
     */
    private var lastPosn = 0
    /**
     * Set once the job is completed; it stays set for the rest of this fragment's life.
     */
    private var shouldHideCallMenuOption: Boolean = false
    private var LAST_POSITION_KEY = "lastPosn"
    private var CHANNEL_ID_KEY = "channelID"

    private var addMenuOpened = false
    private var keyboardUnregistrar: Unregistrar? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Resize mode shrinks the list when the keyboard opens, instead of covering the newest
        // messages.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        // Drops a listener left over from an earlier view before registering a new one, so only
        // one keyboard listener stays active.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(
            activity as Activity
        ) { isOpen ->
            // keep the latest message in sight when the keyboard opens
            if (isOpen && adapter.itemCount > 0 ) view?.recyclerView?.scrollToPosition(adapter.itemCount-1)
        }

        return inflater.inflate(R.layout.fragment_show_chat_messages, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Restores the channel and scroll position before configure and loadData run, since both
        // depend on channelID.
        savedInstanceState?.let {
            channelID = it.getString(CHANNEL_ID_KEY, channelID)
            lastPosn = it.getInt(LAST_POSITION_KEY, lastPosn)
        }
        configure()
        loadListeners()
        loadData()
        // The token survives onDestroyView, so a recreated view reuses the running message stream
        // instead of opening a second one.
        if(subscribeMessagesToken == null) subscribeData()
    }

    /**
     * Runs after onViewCreated and reads the same keys again, falling back to an empty channel and
     * position 0 when they are absent.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            this.channelID = savedInstanceState.getString(this.CHANNEL_ID_KEY, "")
            lastPosn = savedInstanceState.getInt(this.LAST_POSITION_KEY, 0)
        }

    }

    override fun onResume() {
        super.onResume()
        // Each return to this screen marks the channel read and listens for notification
        // broadcasts until onPause.
        interactor.markAllAsRead(ShowChatMessagesModels.Request(channelID))
        context?.registerReceiver(messageReceiver, IntentFilter("NOTIFICATION_BROADCAST"))
        isFollowCLicked = false
        // Opens a fresh read-status subscription; the setter closes the one from the previous
        // resume.
        subscribeReadStatus()
    }


    private fun subscribeReadStatus() {
        if (channelID.isNotEmpty()) {
            setSubscribeReadStatusToken(interactor.subscribeReadStatus(channelID))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
    }

    /**
     * Restores the tabs that configure hid and ends both subscriptions.
     */
    override fun onDestroy() {
        super.onDestroy()
        showTabs()
        setSubscribeMessagesToken(null)
        setSubscribeReadStatusToken(null)
    }

    /**
     * Cancels the system notification for the open chat: it acts only when the broadcast names
     * this channel and carries an int id, where -1 means no id was sent.
     */
    private val messageReceiver: BroadcastReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val channelIDStr = intent.getStringExtra("CHANNEL_ID_STRING")
            val channelIDInt = intent.getIntExtra("CHANNEL_ID_INT", -1)
            if (channelIDStr == channelID){
                if (channelIDInt != -1){
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager
                    notificationManager?.cancel(channelIDInt)
                }
            }
        }
    }



    override fun onPause() {
        super.onPause()
        // unregisterReceiver throws if the receiver was never registered, so the failure is logged
        // instead of crashing the pause.
        try {
            context?.unregisterReceiver(messageReceiver)
        } catch(exception: Exception) {
            LogHelper.e(message = "chat broadcast receiver is not registered!")
        }
    }



    // ---------------
    // UTILITY
    // ---------------

    private fun configure() {
        // Order matters: loadUI needs the header views, and the adapter's enabled flag must be
        // read from the feature flag before the adapter is attached.
        setHasOptionsMenu(true)
        setHomeAsUp(true)

        hideTabs()


        loadUI()

        recyclerView.setHasFixedSize(false)
        adapter.enabled = fetchEneabled()
        recyclerView.adapter = adapter
    }



    private fun loadData() {
        // Results come back through the display* callbacks, such as displayFetchedJob and
        // displayFetchedMembers.
        interactor.fetchChannel(ShowChatMessagesModels.Request(channelID))
    }

    override fun onSaveInstanceState(outState: Bundle) {
       super.onSaveInstanceState(outState)
        // Saves only for a real channel; the first visible row becomes lastPosn, and
        // displayIncomingMessages scrolls back to it after the first page arrives.
        if (channelID.isNotEmpty()) {
            outState.putString(CHANNEL_ID_KEY, channelID)
            view?.recyclerView?.let {
                val pos = (it.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                outState.putInt(LAST_POSITION_KEY, pos)
            }
        }
    }

    private fun fetchJobBySlug(slug: String){
        interactor.fetchJobBySlug(slug)
    }

    /**
     * Shows the job header only once the job has an id; if only a slug is known it fetches the
     * job, and displayFetchedJobId fills in the id and calls this method again.
     */
    private fun loadUI() {
        jobHeaderView.setHidden(jobViewModel?.id == null)
        if (jobViewModel?.id == null) jobViewModel?.slug?.let {fetchJobBySlug(it)}
        jobViewModel.let {
            // Skips everything when detached or with no job, because the header views and
            // resources are not usable then.
            if (!isAdded || it == null) return@let
            if (routedFromJob) {
                adapter.notifyDataSetChanged()
                view?.recyclerView?.scrollToPosition(adapter.getGroupCount())
            }

            it.state?.let {jobState ->
                jobStateTextView.text =  jobState.getLocalized()
                // Looks up the state's drawable by name; -1 means there is no such resource, and
                // the icon is left unchanged.
                context?.getResourceID(ResourceType.drawable,jobState.icon)?.let {
                    if (it != -1 ) {
                        jobIconImageView.setImageResource(it)
                        if(jobState == JobState.Completed) jobIconImageCardView.setCardBackgroundColor(resources.getColor(R.color.soft_green))
                    }
                }
                viewDetailsButton.text = if (jobState.group == JobGroup.Completed) getString(R.string.job_receipt_view_title) else getString(
                    R.string.job_details_view_title)
            }
            // A missing user name or address returns from loadUI itself, so the subtitle and the
            // call-button update are skipped as well.
            setTitle(it.userName ?: return)
            setSubTitle(it.address ?: return)

            configCallMenuButtonUI(it)
        }
    }

    private fun configCallMenuButtonUI(jobViewModel: ShowChatMessagesModels.JobViewModel?) {
        // invalidateOptionsMenu makes onCreateOptionsMenu run again, and that is where the call
        // item is hidden.
        if(jobViewModel?.jobGroup == JobGroup.Completed){
            shouldHideCallMenuOption = true
            activity?.invalidateOptionsMenu()
        }

    }


    /**
     * Uses only non-professional members, that is, the client side; the adapter is fully redrawn
     * only when the read time actually changes, so the read marker moves without needless
     * refreshes.
     */
    override fun updateReadStatus(lastReadTimeStamps: List<ShowChatMessagesModels.ReadIndex>){
        lastReadTimeStamps.forEach{

            if(!interactor.isProfessional(it.uid)){
                if(adapter.lastReadAt != it.lastReadAt) {
                    adapter.lastReadAt = it.lastReadAt

                    adapter.notifyDataSetChanged()
                }
            }
        }
    }



    private fun loadListeners() {
        sendButton.setOnClickListener {
            // Disabled until the user types again; displayCreatedMessage clears the text, and the
            // text watcher keeps the button off while the field is empty.
            view?.sendButton?.isEnabled(false)
            interactor.createMessage(ChatModels.MessageRequest(
                channelID = channelID,
                body = messageEditText.text.toString()))
        }

        messageEditText.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Enabled exactly when the field has text, which also tints the button through the
                // Button.isEnabled extension.
                view?.sendButton?.isEnabled(messageEditText.text.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })



        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener(){
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val mlayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // Older messages are asked for once the first fully visible row is within 10 of the
                // top. This only happens after a load has finished and while older history may
                // still exist; the cleared flag holds further requests until this one is shown.
                if(mlayoutManager.findFirstCompletelyVisibleItemPosition() <= 10 && isTableLoaded && !noPreviousData){
                    isTableLoaded = false
                    // lastReference is the cursor for the oldest message shown; the reply arrives
                    // in displayFetchedPreviousMessages, which sets isTableLoaded again.
                    interactor.fetchPreviousMessages(ShowChatMessagesModels.MessagesRequest(channelID, messagesViewModel.lastReference))
                }
            }


        })


        viewDetailsButton.setOnClickListener {
            val jobViewModel = jobViewModel ?: return@setOnClickListener
            // Needs the job id, which may still be loading by slug; a tap before it arrives does
            // nothing.
            jobViewModel.id?.let {
                (router as AppJobRoutable).showJob(it, jobViewModel.state, jobViewModel.serviceQuoted, true)
            }
        }

        button_add.setOnClickListener {
            if (!addMenuOpened) {
                addMenuOpened = true
                // Opens or closes the attachment menu, with addMenuOpened tracking which state is
                // showing.
                ShowChatMessagesUtil.openAddMenu(button_add, extendedMenu)
            }
            else {
                addMenuOpened = false
                ShowChatMessagesUtil.closeAddMenu(button_add, extendedMenu)
            }
        }

        button_camera.setOnSingleClickListener{
               // The photo comes back in onActivityResult under REQUEST_TAKE_PICTURE.
               ShowChatMessagesUtil.takePictureIntent(requireContext(), this)
                ShowChatMessagesUtil.closeAddMenu(button_add, extendedMenu)
        }

        button_gallery.setOnSingleClickListener{
            // Without read permission it asks for it first; onRequestPermissionsResult then opens
            // the gallery if the user grants it.
            if (ShowChatMessagesUtil.checkPermissionForReadExtertalStorage(context)) {
                ShowChatMessagesUtil.pickImageFromGallery(this)
                ShowChatMessagesUtil.closeAddMenu(button_add, extendedMenu)
            } else {
                requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), STORAGE_PERMISSION)
            }
        }
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * Request code that onRequestPermissionsResult matches to reopen the gallery picker.
     */
    val STORAGE_PERMISSION: Int = 3

    /**
     * Options menu
     */



    private val interactor: ShowChatMessagesBusinessLogic by lazy {
        // Lazy, so it is built on first use once dependencies are available; the presenter only
        // holds a weak reference, so it does not keep this fragment alive.
        ShowChatMessagesInteractor(ShowChatMessagesPresenter(WeakReference(this)), dependencies.resolveChatWorker(),dependencies.resolveFollowUpJobWorker(),dependencies.resolveJobsWorker(),dependencies.resolvePreferencesWorker(),dependencies.resolveAuthenticationWorker(),dependencies.resolveServicesWorker(), dependencies.resolveProfessionalsWorker(),dependencies.resolveCompanyWorker(),dependencies.resolveRegionsWorker())
    }



    /**
     * Filled by both credit/address callbacks; a non-empty list lets the more menu show its option
     * for this client.
     */
    var listOfAddresses: List<Address>? = null

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_phone,menu)
        // Reads the follow-up feature flag again once services load; a failed or empty result
        // keeps the current value.
        interactor.fetchServices{success, services, error ->
            if (!success || services.isNullOrEmpty()) return@fetchServices
            adapter.enabled = fetchEneabled()
        }
        if (shouldHideCallMenuOption){
            val callOption = menu.findItem(R.id.action_call)
            callOption?.isVisible = false
        }
    }

    /**
     * A missing "follow_up_job" feature value counts as disabled.
     */
    private fun fetchEneabled(): Boolean {
       return interactor.fetchAppFeatures("follow_up_job") ?: false
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_call -> {
                // Only handled when a phone number exists; otherwise the tap falls through to the
                // superclass. ACTION_DIAL only opens the dialer with the number filled in, and a
                // device with no dialer gets an explanatory dialog.
                jobViewModel?.phoneNumber?.let {
                   trackEvent(Trackable.AnalyticsAction.clickedPhoneIcon)

                    val callIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", jobViewModel?.phoneNumber, null))
                    try {
                        startActivity(callIntent)
                    } catch (anfe: ActivityNotFoundException) {
                        present(getString(R.string.device_cannot_call_title),
                            getString(R.string.device_cannot_call_message,jobViewModel?.phoneNumber)
                        )
                    }
                    return true
                }
            }

            R.id.action_more -> {
                // Passes the client's first name, taken as the user name up to the first space, or
                // an empty name when none is known.
                ShowPastJobsMenuDialog.newInstance(WeakReference(this),jobViewModel?.userName?.split(" ")?.first() ?: "", !listOfAddresses.isNullOrEmpty()).show(childFragmentManager, "ShowPastJobsMenuDialog")
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * UTILITY
     */
    fun Button.isEnabled(enabled: Boolean) {
        isEnabled = enabled

        val colorRes = if (enabled) R.color.azure_two else R.color.greyish_two
        val color = ContextCompat.getColor(this.context, colorRes)
        background.setColorFilter(color, PorterDuff.Mode.SRC)
    }



    /**
     * INCOMING DATA
     */
    

    private fun subscribeData() {
        if (channelID.isNotEmpty()) {
            // Clears the pending notification posted under the channel ID's hash code before
            // listening, since the chat is now on screen.
            dismissNotification(context, channelID.hashCode())
            setSubscribeMessagesToken(interactor.subscribeIncomingMessages(ShowChatMessagesModels.Request(
                channelID = channelID)))
        }
    }

    override fun displayFetchedJob(viewModel: ShowChatMessagesModels.JobViewModel) {
        // Keeps the first job that arrives; assigning it runs the setter, which refreshes the
        // header when resumed.
        if (jobViewModel != null) return
        jobViewModel = viewModel
    }

    private var lastImgUrl = ""
    override fun displayFetchedMembers(viewModel: List<ShowChatMessagesModels.MemberViewModel>) {
       viewModel.forEach {
           // Skips professionals, so the client's read time and id come from the remaining
           // members; each one also starts the initial credit/address lookup, answered by
           // displayCreditAddressInfoInit.
           if (interactor.isProfessional(it.uid)) return@forEach
           clientLastReadAt = it.lastReadAt
           clientID = it.id.toString()
            interactor.fetchUsersCreditAddressInfoInit(clientID)

           adapter.lastReadAt = clientLastReadAt
       }
        // Refilled in place because the adapter holds this same list.
        membersViewModel.clear()
        membersViewModel.addAll(viewModel)
        adapter.notifyDataSetChanged()
    }

    override fun displayFetchedJobId(job: ExpandedJobType) {
        // Updates the existing view model without running its setter, so loadUI is called directly
        // afterwards.
        jobViewModel?.let {
            it.id = job.job.id
            it.jobGroup = job.job.group
            it.state = job.job.state
            it.phoneNumber = job.user?.phoneNumber
            it.serviceQuoted = job.regionalService.quoted
        }
        loadUI()
    }

    override fun displayCreatedMessage() {
        // Clearing the field fires the text watcher, which turns the send button off again.
        view?.messageEditText?.setText("")
        hideSpinner()
    }

    private var openedList = false

    override fun displayIncomingMessages(viewModel: ShowChatMessagesModels.MessagesViewModel) {
        // Image URL updates are applied even when the snapshot has no new messages.
        viewModel.updatedMessages.forEach{
            adapter.updateImgMessageById(it.id, it.originalUrl)
        }
        val data = viewModel.messages
        hideSpinner()
        if (data.isEmpty()) return

        // Moves clientLastReadAt to the newest message not sent by the current user; for example,
        // a stored 10:00 and incoming client messages at 09:50 and 10:05 leave 10:05.
        data.forEach {
            if(!it.isCurrentUser){
                if(clientLastReadAt != null){
                    if( clientLastReadAt!! < it.createdAtDate){
                        clientLastReadAt = it.createdAtDate
                    }
                }else{
                    clientLastReadAt = it.createdAtDate
                }
                adapter.lastReadAt = clientLastReadAt
            }
        }

        val lastAuthorID = messagesViewModel.messages.lastOrNull()?.authorID
        val fistAuthorID = data.firstOrNull()?.authorID

        // When the same author continues across the page boundary, the first new message does not
        // open a fresh author break.
        if (lastAuthorID == fistAuthorID) data[0].sectionBreak = false

        // The adapter's last index before appending; with 5 rows this is 4, and growth to 8 rows
        // notifies rows 4 through 7.
        var lastItemNum = if (adapter.itemCount == 0) 0 else adapter.itemCount - 1
        messagesViewModel.messages.addAll(data)
        // The cursor for older pages stays at the oldest message shown: a later snapshot's oldest
        // would send the next older page back over messages already shown.
        if (messagesViewModel.lastReference == null) messagesViewModel.lastReference = viewModel.lastReference
        createSectionalViewModel()
        val newLastItemNum = if (adapter.itemCount == 0) 0 else adapter.itemCount - 1

        if(newLastItemNum > lastItemNum) {
            for (item in lastItemNum..newLastItemNum) adapter.notifyItemChanged(item)
            // With no saved position the list jumps to the newest message; a restored position is
            // used once and then cleared so later pages scroll to the end.
            if (lastPosn == 0) recyclerView?.scrollToPosition(adapter.itemCount - 1)
            else {
                recyclerView?.scrollToPosition(lastPosn)
                lastPosn = 0
            }
        }

        adapter.notifyDataSetChanged()
        // Only now may scrolling ask for older pages.
        isTableLoaded = true
        // The list is open at its newest message: an older page keeps the rows in view.
        openedList = true

       // The messages are on screen, so the channel is marked read again.
       interactor.markAllAsRead(ShowChatMessagesModels.Request(channelID))


    }

    override fun displayFetchedPreviousMessages(viewModel: ShowChatMessagesModels.MessagesViewModel) {
        val data = viewModel.messages
        hideSpinner()
        // An empty page means the history is exhausted; isTableLoaded stays false, so paging ends
        // here.
        if(data.isEmpty()){
            noPreviousData = true
            return
        }
        val lastAuthorID = messagesViewModel.messages.firstOrNull()?.authorID
        val firstAuthorID = data.lastOrNull()?.authorID
        // If the oldest shown message has the same author as the newest message of the older page,
        // it loses its author break.
        if (lastAuthorID == firstAuthorID) messagesViewModel.messages[0].sectionBreak = false
        val lastItemNum = adapter.itemCount - 1
        messagesViewModel.messages.addAll(0, data)
        // Moves the cursor to the oldest message just loaded, ready for the next page back.
        messagesViewModel.lastReference = viewModel.lastReference
        createSectionalViewModel()
        val newLastItemNum = adapter.itemCount - 1
        for (item in 0..(newLastItemNum-lastItemNum)) adapter.notifyItemChanged(item)

        adapter.notifyDataSetChanged()
        if(!openedList) {
            openedList = true
            recyclerView?.scrollToPosition(adapter.itemCount - 1)
        } else recyclerView?.scrollToPosition(newLastItemNum - lastItemNum)
        isTableLoaded = true
    }


    /**
     * Groups messages, which must be in time order, into sections: a message joins the current
     * section when it is within two hours of the previous message. For 10:00, 11:30 and 13:45, the
     * 11:30 message joins (12:00 ≥ 11:30) and 13:45 starts a new section (13:30 < 13:45).
     */
    private fun createSectionalViewModel() {
        val sections = messagesViewModel.messages.fold(ArrayList<ShowChatMessagesModels.MessagesViewModel>()) { result, element ->

            val lastEl = result.lastOrNull()?.let {
                result.lastOrNull()?.messages?.lastOrNull()
            }

            if (lastEl != null && lastEl.createdAtDate.add(Calendar.HOUR, 2) >= element.createdAtDate) {
                result.last().messages.add(element)

            } else {
                // The first message of every section is flagged as a break; messages inside a
                // section keep whatever flag they already had.
                element.sectionBreak = true
                result.add(ShowChatMessagesModels.MessagesViewModel(element.createdAt, arrayListOf(element)))
            }
            result
        }

        // Cleared and refilled in place because the adapter reads this same list.
        sectionViewModel.sections.clear()
        sectionViewModel.sections.addAll(sections)
    }


    /**
     * Bitmap Result
     */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only successful results are handled; a cancelled camera or picker sends nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ShowChatMessagesUtil.REQUEST_TAKE_PICTURE) {
                val fullImagePath =  ShowChatMessagesUtil.currentPicturePath
                // The last path segment of the saved photo becomes the image id; when setPic
                // returns null, nothing is sent but the list still scrolls to the end.
                val fullPathArray = fullImagePath.split("/")
                val byteArr = ShowChatMessagesUtil.setPic()

                byteArr?.let {
                    interactor.createImageMessage(ChatModels.ImageMessageRequest(
                        channelID = channelID,
                        documentID = "",
                        imageUID = fullPathArray.last(),
                        imageExt = "jpg",
                        imageData = it
                    ))
                }
                view?.recyclerView?.scrollToPosition(adapter.itemCount - 1)

            } else if (requestCode ==  ShowChatMessagesUtil.REQUEST_PICK_IMAGE) {
                // Aborts when the picker returns no URI or the bitmap cannot be read; otherwise
                // the URI's last segment names the upload.
                val inputImagePath: Uri = data?.data ?: return
                val pickedBitmap = ShowChatMessagesUtil.getBitmapFromUri(inputImagePath, context) ?: return
                val byteArr = ShowChatMessagesUtil.bitmapToByteArr(pickedBitmap)
                val pathArray = inputImagePath.toString().split("/")
                val fileName = pathArray.last()
                interactor.createImageMessage(ChatModels.ImageMessageRequest(
                    channelID = channelID,
                    documentID = "",
                    imageUID = fileName,
                    imageExt = "jpg",
                    imageData = byteArr
                ))
            }
        }
    }


    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            STORAGE_PERMISSION -> {
                // Acts only on a grant for the storage request; a denial or an empty result (as
                // when the request is interrupted) leaves the menu open.
                if ((grantResults.isNotEmpty()) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ShowChatMessagesUtil.pickImageFromGallery(this)
                    ShowChatMessagesUtil.closeAddMenu(button_add, extendedMenu)
                }
            }
        }
    }

    /**
     * Implemented by the screen that lists channels, so it can reload after a chat is marked
     * unread.
     */
    interface MarkedDelegate {
        fun refreshChannelsList()
    }


    /**
     * Opens the full-screen viewer with a shared-element transition keyed by the tapped view's
     * transition name, which is also passed as an extra where transitions exist.
     */
    override fun onAttachmentImageClicked(position: Int, imgUrl: String?, imgView: ImageView?) {
        val intent = Intent(context, ShowChatAttachmentActivity::class.java)
        intent.putExtra(ShowChatAttachmentActivity.USER_NAME_EXTRA, jobViewModel?.userName)
        intent.putExtra(ShowChatAttachmentActivity.IMG_URL_EXTRA, imgUrl)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) intent.putExtra(ShowChatAttachmentActivity.IMG_TRANSITION_EXTRA, imgView?.transitionName)


        val optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity as Activity, imgView as View, (ViewCompat.getTransitionName(imgView))?:"")

        startActivity(intent,optionsCompat.toBundle())

    }

    /**
     * Relies on storeImgUrl having been called first, because the URL comes from lastImgUrl.
     */
    override fun displayUpdatedImageMessage(id: String) {
        adapter.updateImgMessageById(id, lastImgUrl)
        view?.recyclerView?.scrollToPosition(adapter.itemCount - 1)
    }

    override fun storeImgUrl(url: String) {
        lastImgUrl = url
    }

    /**
     * A null id cancels every notification from the app; subscribeData always passes an id.
     */
    private fun dismissNotification(context: Context?, channelID: Int?) {
        context?.let {
            val manager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            if (channelID != null) {
                manager.cancel(channelID)
            } else {
                manager.cancelAll()
            }
        }
    }

    private fun displayCreditError() {
        creditErrorDialogFragment.show(childFragmentManager, "CreditErrorDialogFragment")
    }

    /**
     * Sends an automatic message that names the client by first name, the text before the first
     * space.
     */
    override fun sendCreditErrorMessage() {
        val channelID = channelID
        val firstName = jobViewModel?.userName?.split(" ")?.first()
        interactor.createMessage(
            ChatModels.MessageRequest(
                channelID = channelID,
                body = getString(R.string.job_follow_up_credit_error_auto_msg, firstName)))
    }

    /**
     * With credit, stores the addresses and continues by fetching the profile; without it, shows
     * the credit error dialog, whose send action calls back into sendCreditErrorMessage.
     */
    override fun displayCreditAddressInfo(info: CreditAddressInfo) {
        this.hideSpinner()
        if (info.hasCredit) {
            this.listOfAddresses = info.addressList
            interactor.fetchProfile()
        } else displayCreditError()

    }

    /**
     * The initial lookup only stores addresses, never blocks or shows errors.
     */
    override fun displayCreditAddressInfoInit(info: CreditAddressInfo) {
        this.hideSpinner()
        this.listOfAddresses = info.addressList
    }

    /**
     * Services are sorted by name for the picker. With more than one service the user chooses;
     * otherwise the first is preselected and the flow skips to date selection.
     */
    override fun displayFetchedServices(list: List<RegionalServiceType>) {
        val followUpJobViewModel = ShowFollowJobModels.FollowUpJobViewModel(
            Integer.parseInt(clientID),
            null,
            list.sortedBy { it.name },
            listOfAddresses,
            null)

        if (list.size > 1) {
            // Prevents a second navigation if services arrive again before the user comes back to
            // this screen.
            if(!isFollowCLicked){
                router.showFollowUpJobSelectService(followUpJobViewModel)
                isFollowCLicked = true
            }
        }
        else {
            followUpJobViewModel.pickedRegionalService = list.first()
            if(!isFollowCLicked){
                router.showFollowUpJobSelectDate(followUpJobViewModel)
                isFollowCLicked = true
            }
        }
    }

    private val router: ShowChatMessagesRoutable by lazy {
        // Weak reference so the router does not keep the fragment alive.
        ShowChatMessagesRouter(WeakReference(this))
    }

    private val jobRescheduledDialogFragment: JobAcceptedDialogFragment by lazy {
        JobAcceptedDialogFragment.newInstance(WeakReference(this), 1)
    }

    /**
     * Reached after selectDate's reschedule request succeeds.
     */
    override fun displayRescheduledJob() {
        hideSpinner()
        jobRescheduledDialogFragment.show(childFragmentManager, "QuoteSentDialogFragment")
    }

    override fun onFollowUpMessageClicked() {
        // Starts the credit check chain that leads to displayCreditAddressInfo.
        interactor.fetchUsersCreditAddressInfo(clientID)
    }

    override fun dismiss() {
        hideSpinner()
        router.dismiss(true)
    }

    override fun onRescheduleMessageClicked(jobID: String?) {

        // A job id from the message wins; otherwise the chat's own job id is used, if known.
        if (jobID != null) {
            selectDateTime(Integer.parseInt(jobID))
        } else if (jobViewModel?.id != null) {
            jobViewModel?.id?.let { selectDateTime(it) }
        }
    }

    override fun onJobStateClicked(jobID: Int?, quoted: Boolean, state: JobState?) {
        if (jobID == null) return
        (router as AppJobRoutable).showJob(jobID, state, quoted, true)
    }

    /**
     * Swaps in the ETA picker in reschedule mode on the back stack; the chosen date comes back
     * through selectDate.
     */
    fun selectDateTime(jobID: Int) {

        val selectJobETADialogFragment = SelectJobEtaFragment()
        selectJobETADialogFragment.jobID = jobID
        selectJobETADialogFragment.delegate =WeakReference(this)
        selectJobETADialogFragment.isForReschedule = true
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.appear,R.anim.disappear,R.anim.appear_old,R.anim.disappear_old)
            ?.replace(R.id.base_fragment, selectJobETADialogFragment, "SelectJobEtaFragment")
            ?.addToBackStack("SelectJobEtaFragment")
            ?.commit()
    }

    override fun selectDate(date: Date, jobID: Int?) {
        showSpinner(getString(R.string.spinner_rescheduling))
        // The reason is the localized first reschedule reason, lowercased with the default locale.
        if (jobID != null) interactor.rescheduleJob(JobModels.RescheduleRequest(jobID = jobID,
                                                                                rescheduleReason = getString(R.string.reschedule_job_popup1_reason1).lowercase(Locale.getDefault()),
                                                                                eta = date))
    }

    override fun showChat() {
        // Closes the reschedule confirmation dialog and returns to the chat.
        jobRescheduledDialogFragment.dismiss()
    }

    override fun viewPastJobs() {
        val listPastJobsFragment = ListPastJobsFragment()
        listPastJobsFragment.userID = clientID
        listPastJobsFragment.userName = jobViewModel?.userName
        val fragmentTransaction = fragmentManager?.beginTransaction()
        // commitAllowingStateLoss lets the swap go through even after state was saved, at the cost
        // that it may be lost on restore.
        fragmentTransaction?.setCustomAnimations(R.anim.right_enter,R.anim.left_exit,R.anim.left_enter,R.anim.right_exit)
            ?.replace(R.id.base_fragment, listPastJobsFragment, "ListPastJobsFragment")
            ?.addToBackStack("ListPastJobsFragment")
            ?.commitAllowingStateLoss()
    }

    /**
     * Same credit check as the follow-up flow, with a spinner that displayCreditAddressInfo hides.
     */
    override fun createJob() {
        showSpinner("")
        interactor.fetchUsersCreditAddressInfo(clientID)
    }

    override fun markUnread() {
        trackEvent(Trackable.AnalyticsAction.markedChannelUnread )

        // The list is told to refresh before the unread request is sent and this screen is popped.
        this.delegate?.refreshChannelsList()
        interactor.markAsUnread(ShowChatMessagesModels.Request(channelID = channelID))
        fragmentManager?.popBackStack()
    }
}
