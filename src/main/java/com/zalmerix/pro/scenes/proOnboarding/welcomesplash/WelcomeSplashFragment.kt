/*
 * Shows the welcome step of professional onboarding: it inflates the info layout, wires the ready
 * button to the status screen and, on every resume, asks the interactor for the user's region.
 * When the region arrives, the fragment stores it and then fills the greeting and the two document
 * lists. The greeting comes from a second, nested interactor call. The document texts depend only
 * on whether the stored region equals "CA". Interactor and router are created lazily and hold this
 * fragment only through a WeakReference. The display-interface methods are empty because results
 * come back through callbacks instead.
 */
package com.zalmerix.pro.scenes.proOnboarding.welcomesplash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus
import com.zalmerix.pro.R
import com.zalmerix.pro.common.localizedDescription
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.proOnboarding.ProOnBoardingInteractor
import com.zalmerix.pro.scenes.proOnboarding.ProOnBoardingRouter
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingDisplayable
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnboardingRoutable
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.ProOnBoardingPresenter

import java.lang.ref.WeakReference

class WelcomeSplashFragment : BaseFragment(), OnBoardingDisplayable, Trackable, HasDependencies {
    /**
     * Empty until the first region callback, which stores the region or "CA" when it is null;
     * setupProvideInfoText reads it, so it must be set before setupUI runs.
     */
    private var userRegion: String = ""
    /**
     * Created on first access in loadData during onResume, so the dependencies are resolved then
     * and not at construction; the presenter gets only a weak reference to this fragment.
     */
    private val interactor: ProOnBoardingBusinessLogic by lazy {
        val onboardingWorker = this.dependencies.resolveOnBoardingWorker()
        val servicesWorker = this.dependencies.resolveServicesWorker()
        ProOnBoardingInteractor(
            ProOnBoardingPresenter(WeakReference(this)),
            onboardingWorker,
            servicesWorker,
            this.dependencies.resolveAuthenticationWorker(),
            this.dependencies.resolveRegionsStore(),
            this.dependencies.resolveProfessionalsWorker(),
            this.dependencies.resolveSyncWorker()
        )
    }

    /**
     * Created on first access, which is the first tap on the ready button.
     */
    private val router: ProOnboardingRoutable by lazy { ProOnBoardingRouter(WeakReference(this)) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onboarding_info, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Looks buttons up through view, so it must run here rather than in onCreateView, where
        // view is still null and the forced unwrap would throw.
        loadListeners()
        trackScreen(Trackable.AnalyticsAction.viewedProOnboardingWelcomeScreen)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so region and name are fetched again and all texts are rewritten
        // each time the screen returns to the foreground.
        loadData()
    }

    private fun loadData() {
        interactor.fetchUserCurrentCountry { success, region, error ->
            if (view == null) return@fetchUserCurrentCountry
            // For example, region null gives "CA" and the first branch of setupProvideInfoText; an
            // empty string is kept and takes the other branch.
            userRegion = region ?: "CA"
            // Runs before the success check, so a failed fetch still fills the screen with the
            // fallback region before the popup appears.
            setupUI()

            if(success)
                return@fetchUserCurrentCountry
            // If the error itself is null, the message uses the description of
            // DataError.UnknownReason(null).
            showPopupError("Fetch region in welcome page failed: ${error?.localizedDescription() ?: DataError.UnknownReason(null).localizedDescription()}")
        }
    }

    private fun loadListeners() {
        val dismiss = view?.findViewById<Button>(R.id.readyButton)
        dismiss!!.setOnClickListener {
            goToStatusPage()
        }
    }

    private fun setupUI() {
        hideTabs()
        setupWelcomeText()
        setupProvideInfoText()
    }

    private fun setupWelcomeText() {
        // A separate asynchronous call started from the region callback, so the greeting may be
        // filled after the lists.
        interactor.fetchCurrentProfessinalFirstName { success, firstName, error ->
            if (view == null) return@fetchCurrentProfessinalFirstName
            // firstName goes unchecked into the onboard_welcome format, even when the fetch
            // failed.
            view?.findViewById<TextView>(R.id.pro_subtitle)!!.text =
                getString(R.string.onboard_welcome, firstName)

            if(success)
                return@fetchCurrentProfessinalFirstName
            showPopupError("Fetch name in welcome page failed: ${error?.localizedDescription() ?: DataError.UnknownReason(null).localizedDescription()}")
        }
    }

    private fun setupProvideInfoText() {
        // Both lists sit inside the same onboarding_list_card; each holds item1 to item3, and each
        // item has its own doc_text.
        val requiredInfoList =
            view!!.findViewById<View>(R.id.onboarding_list_card)!!.findViewById<LinearLayout>(R.id.items_list)
        val directInfoList =
            view!!.findViewById<View>(R.id.onboarding_list_card)!!.findViewById<LinearLayout>(R.id.payment_list)

        // Exact, case-sensitive match; any other value, including "ca", takes the else branch.
        if (userRegion == "CA") {
            requiredInfoList.findViewById<View>(R.id.item1)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_service)
            requiredInfoList.findViewById<View>(R.id.item2)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_insurance)
            requiredInfoList.findViewById<View>(R.id.item3)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_references)

            directInfoList.findViewById<View>(R.id.item1)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_hst)
            directInfoList.findViewById<View>(R.id.item2)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_social)
            directInfoList.findViewById<View>(R.id.item3)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_bank_transit)
        } else {
            // Differs from the first branch only in required item1 and direct items 1 and 3; the
            // other three texts are identical.
            requiredInfoList.findViewById<View>(R.id.item1)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_service_us)
            requiredInfoList.findViewById<View>(R.id.item2)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_insurance)
            requiredInfoList.findViewById<View>(R.id.item3)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_pro_req_references)

            directInfoList.findViewById<View>(R.id.item1)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_ein)
            directInfoList.findViewById<View>(R.id.item2)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_social)
            directInfoList.findViewById<View>(R.id.item3)
                .findViewById<TextView>(R.id.doc_text).text =
                getString(R.string.onboard_direct_bank_transit_us)

        }
    }

    private fun goToStatusPage() {
        // Each tap builds a new status fragment instance.
        router.showFragment(OnBoardStatusFragment())
    }

    /**
     * Left empty; this screen takes its data from callbacks passed to the interactor instead.
     */
    override fun displayFetchedServices(services: List<OnBoardingModels.OnboardingServiceViewmodel>) { }

    override fun displayFetchedStatus(response: OnBoardingStatus?) { }

    override fun updateChildFragmentUserRegion(regionId: Int?) { }

    override fun displayFetchedServices(error: DataError?) { }

    override fun displayFetchedStatus(error: DataError?) { }
}
