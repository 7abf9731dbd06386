/*
 * Shows a professional's onboarding progress as a stack of sections (basics, requirements,
 * payment, video) and opens the screen that completes each step. On each resume it asks the
 * interactor for the onboarding status. The presenter hands the result back to
 * displayFetchedStatus, which stores it, starts a region lookup and redraws every section from one
 * step number derived from that status. The stored status and userRegion are shared by the drawing
 * methods and the click handlers, so a handler used before the first fetch sees null values. Child
 * screens are built once, reused, and report back through the delegate methods this fragment
 * implements.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.clickablility
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.setUnderLineSpan
import com.zalmerix.pro.common.extensions.setVisible
import com.zalmerix.pro.common.extensions.toggleView
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.proOnboarding.ProOnBoardingInteractor
import com.zalmerix.pro.scenes.proOnboarding.ProOnBoardingRouter
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingBasicsDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingDisplayable
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingInsuranceDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingServicesDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingUtils
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnboardingRoutable
import com.zalmerix.pro.scenes.proOnboarding.company.CreateCompanyFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingServices.SaveServicesFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.ProDirectPaymentParentFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.ProfessionalReferenceFragment
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.ProInsuranceFragment
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import java.lang.ref.WeakReference

/**
 * Acts as the view for the onboarding scene and as the delegate for several child screens, so
 * those screens call back into this fragment to create a company, load and save services, read
 * insurance or region, and handle warning-dialog choices.
 */
class OnBoardStatusFragment : BaseFragment(), OnBoardingDisplayable, OnBoardingBasicsDelegate, Trackable, OnBoardingServicesDelegate, OnBoardingInsuranceDelegate, WarningDialogDelegate, HasDependencies {

    /**
     * Built on first use, which is normally the fetch in onResume. The presenter holds this
     * fragment only through a WeakReference, so pending results do not keep a destroyed fragment
     * in memory. Every worker and store comes from the dependencies provided through
     * HasDependencies.
     */
    internal val interactor: ProOnBoardingBusinessLogic by lazy {
        ProOnBoardingInteractor(ProOnBoardingPresenter(WeakReference(this)), dependencies.resolveOnBoardingWorker(),dependencies.resolveServicesWorker(), dependencies.resolveAuthenticationWorker(), dependencies.resolveRegionsStore(),dependencies.resolveProfessionalsWorker(),dependencies.resolveSyncWorker())
    }

    /**
     * Shows child fragments and the web view. It holds the fragment weakly, like the presenter.
     */
    private val router: ProOnboardingRoutable by lazy {
        ProOnBoardingRouter(WeakReference(this))
    }

    /**
     * The step last scrolled to, not the step last drawn. scrollPage compares against it, so a
     * redraw at the same step does not scroll again. It starts at 0, so a first status at step 0
     * never scrolls.
     */
    var currentStep : Int = 0
    /**
     * The last fetched onboarding status. It is null until displayFetchedStatus runs, and every
     * drawing method reads it.
     */
    private var status : OnBoardingStatus? = null


    /**
     * Each child screen is created once and reused on every later visit, so values set on it
     * earlier stay on it unless a handler resets them.
     */
    private val createCompanyFragment: CreateCompanyFragment by lazy {
        CreateCompanyFragment.newInstance(WeakReference<OnBoardingBasicsDelegate>(this))
    }

    private val saveInsuranceFragment : ProInsuranceFragment by lazy {
        ProInsuranceFragment.newInstance(WeakReference<OnBoardingInsuranceDelegate>(this))
    }

    /**
     * Built with whatever references the status holds at first access. Because the instance is
     * reused, both handlers that open it push the current references before showing it.
     */
    private val saveReferencesFragment : ProfessionalReferenceFragment by lazy {
        ProfessionalReferenceFragment.newInstance(status?.references)
    }

    private val saveDirectPaymentFragment : ProDirectPaymentParentFragment by lazy {
        ProDirectPaymentParentFragment.newSaveDirectPaymentFragment()
    }

    private val saveServicesFragment: SaveServicesFragment by lazy {
        SaveServicesFragment.newInstance(WeakReference<OnBoardingServicesDelegate>(this))
    }

    /**
     * One dialog instance serves both the company and the payment edit warnings. Its type is set
     * before every show, and the result comes back through goToPage.
     */
    private val warningDialogFragment : WarningDialogFragment by lazy {
        WarningDialogFragment.newInstance(WeakReference<WarningDialogDelegate>(this))
    }

    /**
     * Defaults to "CA" and is replaced only when a country lookup succeeds. Until then, labels,
     * getRegion and the payment screen all use the default.
     */
    var userRegion : String = "CA"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_onboard_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached once per view creation. The data that fills the view arrives
        // later, from the fetch started in onResume.
        configure()
        loadListeners()

        trackScreen(Trackable.AnalyticsAction.viewedProOnboardingStepsScreen)
    }


    private fun configure() {
        hideTabs()
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so the sections reflect any step completed while this
        // fragment was in the background.
        loadData()
    }

    private fun loadData() {
        interactor.fetchOnBoardingStatus()
    }

    internal fun loadUI() {
        // Redraws every label and section. It may run twice for one fetch: once right away, and
        // once more when the region lookup finishes.
        requireView().findViewById<TextView>(R.id.complete_banner_text).text = getString(R.string.onboard_completed_banner_text)

        // These three row titles are fixed text and do not depend on region.
        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<TextView>(R.id.line_text).text = "Select your services"
        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<TextView>(R.id.line_text).text = "Insurance"
        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<TextView>(R.id.line_text).text = "2 professional references"

        // The region is read as it stands right now. If the region lookup completes later, the
        // labels are redrawn when it does.
        if(userRegion.equals("CA")){
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.service_license).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_service)
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.insurance_doc).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_insurance)
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.references).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_references)



            // The three payment detail rows take region-specific labels. The same ins_num, sin and
            // bank_account_number rows are reused for both regions.
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_direct_hst)
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_direct_social)
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_direct_bank_transit)

        } else {
            // Any value other than exactly "CA", compared case-sensitively, takes this branch.
            // Only the service and payment texts differ from the "CA" branch; the insurance and
            // references texts are the same in both.
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.service_license).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_service_us)
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.insurance_doc).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_insurance)
            requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view).findViewById<View>(R.id.references).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_pro_req_references)

            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_direct_ein)
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_payment_social_security_number)
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<TextView>(R.id.doc_text).text = getString(R.string.onboard_direct_bank_transit_us)

        }

        // Section state is set after the labels, from the step derived from the stored status. The
        // status must therefore be assigned before this method runs.
        setStatusUI(ProOnBoardingUtils.currentStep(status!!))
    }

    private fun loadListeners() {
        // Logout first asks for confirmation. The actual logout is left to LogoutConfirmListener.
        requireView().findViewById<View>(R.id.status_top_bar).findViewById<ConstraintLayout>(R.id.logout_button).setOnSingleClickListener {
            present( getString(R.string.logout_title), getString(R.string.logout_message),true, positiveHandler = LogoutConfirmListener(this))
        }

        // This is the first-time path, so the reused company screen is cleared before it is shown.
        // The edit path through goToPage does not clear it.
        requireView().findViewById<View>(R.id.status_basics_view).findViewById<Button>(R.id.basics_start_button).setOnSingleClickListener {
            createCompanyFragment.companyModel = null
            createCompanyFragment.companyAddress = null
            router.showFragment(createCompanyFragment)
        }

        // Editing existing company details goes through a warning dialog first. Only a
        // confirmation that reaches goToPage opens the company screen.
        requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.basics_change_company).setOnSingleClickListener {
            warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.CompanyEditWarning)
            warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
        }

        // Each expand line toggles both the details block and its close icon. The two stay in step
        // only if they start in opposite states.
        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<ConstraintLayout>(R.id.requirements_info_line).setOnClickListener {
            toggleView(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.info_details_view))
            toggleView(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<ImageView>(R.id.progress_req_expandable_close_btn))
        }

        requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<ConstraintLayout>(R.id.payments_info_line).setOnClickListener {
            toggleView(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view))
            toggleView(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<ImageView>(R.id.progress_payments_expandable_close_btn))
        }

        // The start button and the edit link for each requirement open the same reused screen.
        // Which of the two is visible depends on whether that requirement is already met.
        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<Button>(R.id.start_button).setOnSingleClickListener {
            router.showFragment(saveServicesFragment)
        }

        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<Button>(R.id.start_button).setOnSingleClickListener {
            router.showFragment(saveInsuranceFragment)
        }

        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<Button>(R.id.start_button).setOnSingleClickListener {
            // The current references are pushed before showing, because the reused screen was
            // built with the references present at its first access.
            saveReferencesFragment.updateProReferenceViewModel(status?.references)
            router.showFragment(saveReferencesFragment)
        }

        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<ConstraintLayout>(R.id.edit_layout).setOnSingleClickListener {
            router.showFragment(saveServicesFragment)
        }

        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<ConstraintLayout>(R.id.edit_layout).setOnSingleClickListener {
            router.showFragment(saveInsuranceFragment)
        }

        requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<ConstraintLayout>(R.id.edit_layout).setOnSingleClickListener {
            saveReferencesFragment.updateProReferenceViewModel(status?.references)
            router.showFragment(saveReferencesFragment)
        }

        // The payment screen receives the company address and the current region before it is
        // shown, so a region change after the first visit still reaches it.
        requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<Button>(R.id.payment_start_button).setOnSingleClickListener {
            saveDirectPaymentFragment.currentCompanyAddress = status?.company?.address
            saveDirectPaymentFragment.setUserRegion(userRegion)
            router.showFragment(saveDirectPaymentFragment)
        }

        // Changing payment info uses the shared warning dialog. On confirmation, goToPage repeats
        // the same preparation as the start button.
        requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<TextView>(R.id.payment_change_info).setOnSingleClickListener {
            warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.PaymentEditWarning)
            warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
        }

        // Both video buttons open the link carried in the status. Before the first fetch that link
        // is null, and null is passed to the router.
        requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<Button>(R.id.onboarding_video_start_button).setOnSingleClickListener {
            router.showWebView(status?.lessonly?.link)
        }

        requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<TextView>(R.id.video_change_info).setOnSingleClickListener {
            router.showWebView(status?.lessonly?.link)
        }

    }

    override fun displayFetchedStatus(response: OnBoardingStatus?) {
        status = response
        // Starts the region lookup at the same time as the redraw below. If it finishes later, it
        // triggers a second loadUI with the resolved region.
        updateChildFragmentUserRegion(status?.company?.region_id)

        loadUI()
        // The scroll target uses the same derived step as the redraw. scrollPage ignores it when
        // it equals the step already scrolled to.
        scrollPage(ProOnBoardingUtils.currentStep(status!!))
    }

    /**
     * A failed fetch leaves the previous status and the drawn UI as they were and only routes the
     * error.
     */
    override fun displayFetchedStatus(error: DataError?) {
        routeError(error)
    }

    /**
     * Called by the company screen. The result goes back to that same reused instance, and the
     * interactor's callback hands over a success flag and an error model.
     */
    override fun createCompany(request: OnBoardingModels.CreateCompanyRequest) {
        interactor.createCompany(request) { success, _, errorResponseModel ->
            if (success) {
                createCompanyFragment.displayCompanyCreatedSuccess()
                // Uses the region id of the status held now. The status is not fetched again here,
                // so before any company exists this id is null and the lookup is skipped.
                updateChildFragmentUserRegion(status?.company?.region_id)
            } else {

                // A missing error model is replaced with an UnknownReason, so the company screen
                // always gets a non-null error on failure.
                createCompanyFragment.displayCompanyCreatedError(errorResponseModel?: DataError.UnknownReason(null))
            }
        }
    }

    /**
     * Resolves a region id to a country string in two chained calls. The country lookup runs only
     * when the payload refresh reports progress true.
     */
    override fun updateChildFragmentUserRegion(regionId: Int?) {

        // A null id means there is no company region yet, so userRegion keeps its current value.
        if(regionId == null) {
            return
        }
        interactor.refreshInitPayload(regionId){progress, _, _ ->
            if (progress) {
                interactor.fetchUserCountry(regionId) { success, country, _ ->
                    if (success && country != null) {
                        userRegion = country
                        // The callback can arrive after the status is cleared or the view is
                        // destroyed. requireView inside loadUI would throw without a view, so the
                        // redraw is skipped in those cases.
                        if (status != null && view != null) {
                            loadUI()
                        }
                    }
                }
            }
        }
    }

    /**
     * The list comes back through displayFetchedServices, which marks saved services before
     * handing it to the services screen.
     */
    override fun fetchServices() {
        interactor.fetchAvailableServices()
    }

    override fun getServiceSelected(): List<Int>? {
        // Both a null and an empty id list give null. For example, [] becomes null and [4, 9] is
        // returned as it is.
        return if(status?.company?.service_ids.isNullOrEmpty()) null else status?.company?.service_ids!!
    }

    override fun displayFetchedServices(error: DataError?) {

    }

    /**
     * Relies on the stored status. If no company service ids are held, the list is passed on
     * unmarked.
     */
    override fun displayFetchedServices(services: List<OnBoardingModels.OnboardingServiceViewmodel>) {
       saveServicesFragment.updateServices(setSavedServices(services))
    }

    override fun saveServices(request: OnBoardingModels.OnBoardingServicesRequest) {
        interactor.saveServices(request)
    }

    /**
     * Hands the stored insurance to the insurance screen. It is null before the first fetch.
     */
    override fun getProInsuranceViewModel(): ProInsuranceViewModel? {
        return status?.insurance
    }

    /**
     * Returns the default "CA" until a country lookup has succeeded.
     */
    override fun getRegion(): String {
       return userRegion
    }

    fun onBackPressed() {
        //do nothing
    }

    /**
     * All five sections are drawn from one step value. Each compares it against its own
     * thresholds, so sections never disagree about progress.
     */
    private fun setStatusUI(currentStep : Int) {
        setStatusProgressView(currentStep)
        setBasicInfo(currentStep)
        setProRequirements(currentStep)
        setProPayment(currentStep)
        setProVideo(currentStep)
    }

    /**
     * Steps 1 to 3 all scroll to the requirements section. Any value outside 0 to 5, such as 6,
     * still updates currentStep but does not scroll.
     */
    private fun scrollPage(currentStep : Int) {
        if(currentStep == this.currentStep) {
            return
        }

        this.currentStep = currentStep

        when(currentStep) {
            0 -> scrollViewTo(requireView().findViewById(R.id.status_top_bar)) // status progress at top
            1,2,3 -> scrollViewTo(requireView().findViewById(R.id.status_pro_reqs_view))
            4 -> scrollViewTo(requireView().findViewById(R.id.status_pro_payment_view))
            5 -> scrollViewTo(requireView().findViewById(R.id.status_pro_video_view))
        }
    }

    private fun scrollViewTo(view :View) {
        // Animates the scroll view's scrollY to the target's y over 800 ms. y is measured from the
        // target's parent, so it matches the scroll offset only when the target is a direct child
        // of the scrolled content.
        ObjectAnimator.ofInt(requireView().findViewById(R.id.pro_status_scroll_view), "scrollY",  view.y.toInt()).run {
            duration = 800
            start()
        }
    }

    /**
     * Mutates the given items in place and returns the same list. Items are changed only when the
     * company's service ids are non-null.
     */
    private fun setSavedServices(servicesList: List<OnBoardingModels.OnboardingServiceViewmodel>): List<OnBoardingModels.OnboardingServiceViewmodel> {

        for (item in servicesList) {
            // Example: service ids [3, 7], and details hold service 3 with licence "L1". Item 3
            // ends up checked, licence required, with text "L1". Item 7 has no detail, so the
            // second rule checks it with no licence required. Item 9 is left as received.
            if (status?.company?.service_ids != null) {
                for (services in status?.service_details!!)
                    if (services.service_id == item.id) {
                        item.detailID = services.id
                        item.checked = status?.company?.service_ids!!.contains(services.service_id)
                        item.licenceRequired = true
                        // The licence text is kept only for services still among the company's
                        // ids. A detail whose service is no longer selected gets an empty text and
                        // is unchecked.
                        item.licenceText = if (status?.company?.service_ids!!.contains(services.service_id)) services.licence_number else ""
                    }
                // Covers services the company selected that have no detail record. They are shown
                // as checked without requiring a licence.
                if(status?.company?.service_ids!!.contains(item.id) && !status?.service_details?.map { it.service_id }!!.contains(item.id)) {
                    item.checked = true
                    item.licenceRequired = false
                }
            }
        }
        return servicesList
    }


    /**
     * Runs when the warning dialog is confirmed. Any type other than these two, including null,
     * does nothing.
     */
    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        when(type){
            WarningDialogFragment.WarningDialogType.CompanyEditWarning -> {
                // Unlike the basics start button, this path keeps any company values already on
                // the reused screen.
                router.showFragment(createCompanyFragment)
            }
            WarningDialogFragment.WarningDialogType.PaymentEditWarning -> {
                saveDirectPaymentFragment.currentCompanyAddress = status?.company?.address
                saveDirectPaymentFragment.setUserRegion(userRegion)
                router.showFragment(saveDirectPaymentFragment)
            }
            else -> {}
        }
    }

    private fun setStatusProgressView(currentStep : Int) {
        // The completed banner shows only at exactly step 6, while the progress block hides at 6
        // or above. At step 7, for example, neither is visible.
        requireView().findViewById<View>(R.id.status_completed_view).setVisibility(if (currentStep == 6) View.VISIBLE else View.GONE)
        requireView().findViewById<View>(R.id.status_progress_view).setVisibility(if (currentStep >= 6) View.GONE else View.VISIBLE)
        // The percentage is derived from the whole status, not from the step number. The bar and
        // the "% Complete" text both use that same value.
        requireView().findViewById<View>(R.id.status_progress_view).findViewById<ProgressBar>(R.id.onboard_progress_bar).progress = ProOnBoardingUtils.currentPercentage(status!!)
        requireView().findViewById<View>(R.id.status_progress_view).findViewById<TextView>(R.id.onboarding_progress_text).text = "${ProOnBoardingUtils.currentPercentage(status!!)}% Complete"
    }

    private fun setBasicInfo(currentStep : Int) {
        // Basics counts as done from step 1 up: the step icon, info text and start button give way
        // to the check mark, the address and the change link.
        setVisible(requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.basics_step_icon), currentStep < 1)
        setVisible(requireView().findViewById<View>(R.id.status_basics_view).findViewById<ConstraintLayout>(R.id.basics_check), currentStep >= 1)
        setHidden(requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.basics_info_text), currentStep >= 1)
        if( currentStep >= 1) {
            requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.pro_company_address_text).visibility = View.VISIBLE
            // Builds three lines: the name, the short address line, then city/region and country.
            // Any missing part prints as the text "null" through the string template.
            requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.pro_company_address_text).text = "${status?.company?.name}\n${status?.company?.address?.onboardShortLine}\n${status?.company?.address?.cityRegion}, ${status?.company?.address?.country}"
        } else requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.pro_company_address_text).visibility = View.GONE


        // Underlines the whole change link text, from 0 to its length.
        setUnderLineSpan(requireView().findViewById<View>(R.id.status_basics_view).findViewById(R.id.basics_change_company),0,requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.basics_change_company).text.length)


        setVisible(requireView().findViewById<View>(R.id.status_basics_view).findViewById<Button>(R.id.basics_start_button), currentStep < 1)
        setVisible(requireView().findViewById<View>(R.id.status_basics_view).findViewById<TextView>(R.id.basics_change_company), currentStep >= 1)
    }

    private fun setProRequirements(currentStep : Int) {

        // Requirements count as done from step 4 up. Below that, the section shows its step icon
        // instead of the check mark.
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<TextView>(R.id.requirements_step_icon), currentStep < 4)
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<ConstraintLayout>(R.id.requirements_check), currentStep >= 4)

        // Each requirement row decides its edit link from its own data, not from the step. For
        // example, insurance can show as editable while services still show a start button.
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<ConstraintLayout>(R.id.edit_layout), ProOnBoardingUtils.hasServices(status))
        setUnderLineSpan(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<View>(R.id.edit_layout).findViewById(R.id.edit_text),0,requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<View>(R.id.edit_layout).findViewById<TextView>(R.id.edit_text).length())

        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<ConstraintLayout>(R.id.edit_layout), ProOnBoardingUtils.hasInsurance(status!!.insurance))
        setUnderLineSpan(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<View>(R.id.edit_layout).findViewById(R.id.edit_text),0,requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<View>(R.id.edit_layout).findViewById<TextView>(R.id.edit_text).length())

        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<ConstraintLayout>(R.id.edit_layout), ProOnBoardingUtils.hasReferences(status?.references!!.size))
        setUnderLineSpan(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<View>(R.id.edit_layout).findViewById(R.id.edit_text),0,requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<View>(R.id.edit_layout).findViewById<TextView>(R.id.edit_text).length())

        // The start buttons use the negation of the edit-link conditions, so each row shows
        // exactly one of the two.
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<Button>(R.id.start_button), !ProOnBoardingUtils.hasServices(status))
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<Button>(R.id.start_button), !ProOnBoardingUtils.hasInsurance(status!!.insurance))
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<Button>(R.id.start_button), !ProOnBoardingUtils.hasReferences(status?.references!!.size))


        // The per-row check images are hidden once the whole requirements section is done at step
        // 4 or above.
        setHidden(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_services_line).findViewById<ConstraintLayout>(R.id.check_img), currentStep >= 4)
        setHidden(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_insurance_line).findViewById<ConstraintLayout>(R.id.check_img), currentStep >= 4)
        setHidden(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.requirements_references_line).findViewById<ConstraintLayout>(R.id.check_img), currentStep >= 4)
    }

    /**
     * Payment counts as done from step 5 up. It swaps the start button for the change link and the
     * donuts for check marks.
     */
    private fun setProPayment(currentStep : Int) {

        setUnderLineSpan(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<TextView>(R.id.payment_change_info),0,requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<TextView>(R.id.payment_change_info).length())

        setVisible(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<TextView>(R.id.payment_step_icon), currentStep < 5)
        setVisible(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<ConstraintLayout>(R.id.payment_check), currentStep >= 5)


        setVisible(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<Button>(R.id.payment_start_button), currentStep < 5)
        setVisible(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<TextView>(R.id.payment_change_info), currentStep >= 5)

        // When done, the expand line is hidden and the details are forced open. This leaves no
        // toggle, so the detail rows stay visible.
        if(currentStep >= 5) {


            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<ImageView>(R.id.item_check), false)
            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<ImageView>(R.id.item_check), false)
            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<ImageView>(R.id.item_check), false)


            // INVISIBLE keeps the donut's layout space, so the check mark drawn in its place keeps
            // the same alignment.
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<View>(R.id.item_donut).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<View>(R.id.item_donut).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<View>(R.id.item_donut).visibility = View.INVISIBLE

            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<ConstraintLayout>(R.id.payments_info_line),true)
            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view),false)
        } else {
            // Below step 5 the detail rows show donuts and hide their check marks. The expand line
            // is shown again, so the details can be toggled.
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<ImageView>(R.id.item_check).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<ImageView>(R.id.item_check).visibility = View.INVISIBLE
            requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<ImageView>(R.id.item_check).visibility = View.INVISIBLE

            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.ins_num).findViewById<View>(R.id.item_donut),false)
            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.sin).findViewById<View>(R.id.item_donut),false)
            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.payments_info_details_view).findViewById<View>(R.id.bank_account_number).findViewById<View>(R.id.item_donut),false)

            setHidden(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<ConstraintLayout>(R.id.payments_info_line),false)
        }
    }

    /**
     * Besides the video section, this method also sets the grey layers that gate the earlier
     * sections. Each layer lifts at the step where its section can begin.
     */
    private fun setProVideo(currentStep : Int) {

        setVisible(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<TextView>(R.id.video_step_icon), currentStep < 6)
        setVisible(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<ConstraintLayout>(R.id.video_check), currentStep >= 6)

        setVisible(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<Button>(R.id.onboarding_video_start_button),currentStep < 6)

        setUnderLineSpan(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<TextView>(R.id.video_change_info),0,requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<TextView>(R.id.video_change_info).length())

        setVisible(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<TextView>(R.id.video_change_info),currentStep >= 6)


        // Requirements are greyed until basics is done (step 1). The same condition is passed to
        // clickablility, so the layer's state follows its visibility.
        setVisible(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.status_pro_reqs_view_grey_layer),currentStep < 1)
        clickablility(requireView().findViewById<View>(R.id.status_pro_reqs_view).findViewById<View>(R.id.status_pro_reqs_view_grey_layer),currentStep < 1)

        // Payment is greyed until all requirements are done (step 4). At step 3, for example, this
        // layer is still shown.
        setVisible(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.status_pro_payment_grey_layer),currentStep < 4)
        clickablility(requireView().findViewById<View>(R.id.status_pro_payment_view).findViewById<View>(R.id.status_pro_payment_grey_layer),currentStep < 4)

        // The video section is greyed until payment is done (step 5). It shows its own check mark
        // only from step 6.
        setVisible(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<View>(R.id.status_pro_video_grey_layer),currentStep < 5)
        clickablility(requireView().findViewById<View>(R.id.status_pro_video_view).findViewById<View>(R.id.status_pro_video_grey_layer),currentStep < 5)
    }

}
