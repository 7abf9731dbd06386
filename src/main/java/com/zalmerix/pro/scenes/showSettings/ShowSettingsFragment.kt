/*
 * Shows a settings screen with a list of options and a profile card. loadData runs on every resume
 * and on every hidden-state change. It asks the interactor for options and for the profile. The
 * presenter holds a weak reference to this fragment and calls back into the display methods. The
 * profile callback then asks for a rank tier, which comes back through one of the two
 * displayFetchedRankTier overloads. Taps on options come back through show(), which checks
 * authorization before it routes or logs out.
 */
package com.zalmerix.pro.scenes.showSettings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.baseURL
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.showDashboard.common.DashboardModels
import com.zalmerix.pro.scenes.showDashboard.controls.ProfileCardView
import com.zalmerix.pro.scenes.showProPage.ProPageWebView
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsBusinessLogic
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsDelegate
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsDisplayable
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionType
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionViewModel
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsRoutable
import com.zalmerix.pro.scenes.showSettings.controls.ShowSettingsAdapter

import java.lang.ref.WeakReference

class ShowSettingsFragment : BaseFragment(), ShowSettingsDisplayable, HasDependencies, Trackable, ShowSettingsDelegate {

	/**
	 * The adapter is built from this list, and displayFetchedOptions refills it in place before
	 * notifying the adapter.
	 */
	var viewModel: ArrayList<OptionViewModel> = ArrayList()

	/**
	 * The presenter gets only a weak reference, so pending results do not keep a destroyed
	 * fragment reachable.
	 */
	private val interactor: ShowSettingsBusinessLogic by lazy {
		ShowSettingsInteractor(
			ShowSettingsPresenter(WeakReference(this)),
			dependencies.resolveAuthenticationWorker(),
			dependencies.resolveProfessionalsWorker(),
			dependencies.resolveProStatWorker(),
			dependencies.resolveRegionsWorker(),
			dependencies.resolveCompanyWorker())
	}

	val constants: ConstantsType = dependencies.resolveConstants()

	private val router: ShowSettingsRoutable by lazy {
		ShowSettingsRouter(WeakReference(this))
	}

	private val authenticationWorker: AuthenticationWorkerType by lazy {
		dependencies.resolveAuthenticationWorker()
	}

	/**
	 * Lazy, so the adapter is first created when onCreateView attaches it to the list.
	 */
	private val adapter: ShowSettingsAdapter by lazy {
		ShowSettingsAdapter(viewModel, WeakReference (this))
	}

	var recyclerView: RecyclerView? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view: View? = inflater.inflate(R.layout.fragment_show_settings, container, false)

		// The declared return type allows a null view, so the list is set up only when inflation
		// yields one.
		view?.also {
			recyclerView = it.findViewById(R.id.recyclerView)
			recyclerView?.setHasFixedSize(true)
			recyclerView?.adapter = adapter
		}

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		configure()
	}

	override fun onResume() {
		super.onResume()
		loadData()
	}

	/**
	 * This fires on both hiding and showing, so data is reloaded in either case.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		loadData()
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		inflater.inflate(R.menu.menu_chat, menu)
	}

	// Setup methods
	// -------------

	private fun configure() {
		setTitle("")
		setHasOptionsMenu(false)
		setHomeAsUp(false)
		showTabs()
		setVersionNumber()
	}

	private fun setVersionNumber() {
		view!!.apply {
			val version = findViewById<TextView>(R.id.app_version_text)
			version.text = "v. 6.4.4"
		}
	}

	// Event handling methods
	// ----------------------

	fun loadData() {
		// The two fetches are independent, and their callbacks may arrive in either order.
		interactor.fetchOptions()
		interactor.fetchProfile()
	}

	// Interactor methods
	// ------------------

	override fun displayFetchedOptions(viewModel: ArrayList<OptionViewModel>) {
		this.viewModel.clear()
		this.viewModel.addAll(viewModel)
		adapter.notifyDataSetChanged()
	}

	override fun displayFetchedProfile(viewModel: DashboardModels.ProfileViewModel) {
		// Returning when the fragment is detached avoids the view!! dereference and the
		// fragmentManager use below.
		if (!isAdded) return

		// The rank is requested from the profile just received, and the result arrives through
		// displayFetchedRankTier.
		interactor.fetchProfileSummary(viewModel)

		view!!.apply {
			val profileCardView = findViewById<ProfileCardView>(R.id.profileCardView)
			profileCardView.bind(viewModel)
			// Each profile result sets a new click listener on the image, replacing the previous
			// one.
			profileCardView.findViewById<ImageView>(R.id.professionalImageView).setOnSingleClickListener {
				trackEvent(Trackable.AnalyticsAction.clickedOnViewJiffyProPage)

				// The cast requires the resolved constants to be a ConstantsStore. For example,
				// slug "abc" gives "<baseURL>/pro/abc?hide_nav=true&hide_book_now=true".
				val webUrl = "${(constants as ConstantsStore).baseURL}/pro/${viewModel.slug}?hide_nav=true&hide_book_now=true"
				val fragment = ProPageWebView.newInstance(webUrl, viewModel.name)

				// The web page replaces the base_fragment container and is added to the back
				// stack, so back returns to settings.
				fragmentManager?.beginTransaction()
					?.setCustomAnimations(
						R.anim.right_enter,
						R.anim.left_exit,
						R.anim.left_enter,
						R.anim.right_exit)
					?.replace(R.id.base_fragment, fragment, "ProPageWebView")
					?.addToBackStack("ProPageWebView")
					?.commit()
			}
		}
	}

	override fun displayFetchedRankTier(viewModel: DashboardModels.ProfileViewModel) {

		view?.apply {
			val profileCardView = findViewById<ProfileCardView>(R.id.profileCardView)
			profileCardView.bindRank(viewModel)
		}
	}

	/**
	 * On error, the card's rank is cleared by binding null.
	 */
	override fun displayFetchedRankTier(error: DataError) {

		view?.apply {
			val profileCardView = findViewById<ProfileCardView>(R.id.profileCardView)
			profileCardView.bindRank(null)
		}
	}

	// Delegate methods
	// ----------------

	override fun show(viewModel: OptionViewModel) {
		// An unauthorized user gets an alert whose action routes to login, and no option is
		// handled.
		if (!authenticationWorker.isAuthorized()) {
			present(getString(R.string.unauthorized_error_title),
				getString(R.string.unauthorized_error_message)) { _, _ ->
				router.showLogin()
			}
			return
		}

		when (viewModel.type) {
			OptionType.Details -> router.showDetails()
			OptionType.Notifications -> router.showNotifications()
			OptionType.Contact -> router.showContactUs()
			// Logout needs confirmation, then logs out, reloads data and starts the login
			// activity.
			OptionType.Logout ->
				present(getString(R.string.logout_title), getString(R.string.logout_message), true) { _, _ ->
				showSpinner()
				interactor.logout()
				hideSpinner()
				loadData()
				// If the fragment has no context by then, the lambda returns without starting the
				// login screen.
				val intent = Intent(context ?: return@present, BaseLoginActivity::class.java)
				// NEW_TASK with CLEAR_TASK makes login the root of a fresh task, so back cannot
				// return to settings.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
				context?.startActivity(intent)
			}
			else -> {}
		}
	}
}
