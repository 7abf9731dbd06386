/*
 * Shows email, push and text notification switches, fills them with the saved subscription state
 * and sends their current state back when Save is tapped. The fragment builds an interactor that
 * calls the subscription worker from its dependencies. The interactor passes results to a
 * presenter, which holds this fragment weakly and calls displayFetchedSubscriptions or
 * displayUpdatedSubscriptions back on it. Saving shows a spinner, and displayUpdatedSubscriptions
 * hides it again.
 */
package com.zalmerix.pro.scenes.updateNotifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.subscriptions.models.SubscriptionModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsBusinessLogic
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsDisplayable
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsModels
import com.zalmerix.pro.scenes.updateNotifications.common.UpdateNotificationsRoutable
import kotlinx.android.synthetic.main.fragment_update_notifications.*
import java.lang.ref.WeakReference

class UpdateNotificationsFragment : BaseFragment(), UpdateNotificationsDisplayable,
    Trackable, HasDependencies {
    /**
     * The interactor is built on first use, which is the loadData call in onCreateView, so the
     * presenter and worker exist only once the fragment has dependencies.
     */
    private val interactor: UpdateNotificationsBusinessLogic by lazy {
        UpdateNotificationsInteractor(
            UpdateNotificationsPresenter(WeakReference(this)),
            dependencies.resolveSubscriptionWorker()
        )
    }
    private val router: UpdateNotificationsRoutable by lazy {
        UpdateNotificationsRouter(WeakReference(this))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_update_notifications, container, false)
        // The fetch starts before the view is returned, so a callback that arrives this early
        // finds view still null, and displayFetchedSubscriptions ignores it.
        loadData()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        trackScreen(Trackable.AnalyticsAction.viewedProfessionalNotificationSettingScreen)
        setTitle(getString(R.string.update_notifications_title))
        setHomeAsUp(true)
        hideTabs()
        // Listeners are attached here because the synthetic saveButton lookup needs the created
        // view.
        loadListeners()
    }

    private fun loadData() {
        interactor.fetchSubscriptions()
    }

    private fun loadListeners() {
        saveButton.setOnClickListener {
            showSpinner()
            // The request carries the switch states exactly as the user left them. A successful
            // reply is written back to the switches through the presenter's fetch path.
            interactor.updateSubscriptions(
                SubscriptionModels.Request(
                    email = emailSwitch.isChecked,
                    alert = pushSwitch.isChecked,
                    text = textSwitch.isChecked
                )
            )
        }
    }

    override fun displayFetchedSubscriptions(viewModel: UpdateNotificationsModels.ViewModel) {
        // Synthetic switch lookups would fail without a view, so results that arrive before
        // creation or after destruction are dropped.
        if (view == null) return
        pushSwitch.isChecked = viewModel.isPushEnabled
        textSwitch.isChecked = viewModel.isTextEnabled
        emailSwitch.isChecked = viewModel.isEmailEnabled
    }

    override fun displayUpdatedSubscriptions() {
        hideSpinner()
        trackEvent(Trackable.AnalyticsAction.updatedNotificationPreferences)
        showSnackBar(getString(R.string.profile_saved_message))
    }
}
