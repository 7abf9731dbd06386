/*
 * Runs a multi-step direct payment onboarding flow inside one container, swapping address,
 * account-info and banking child fragments and gathering each step's input into one shared view
 * model. Each child gets a weak reference to this fragment and calls back through the delegate
 * methods to store values, read them back and move between pages. The flow opens on the address
 * page once the view exists. A back press on the address page raises an unsaved-progress warning,
 * and on other pages it pops the child back stack. Submitting banking info passes the gathered
 * model to the interactor.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentModels
import com.zalmerix.jiffypro.sources.proonboard.models.ProDirectPaymentViewModel
import com.zalmerix.jiffypro.sources.proonboard.models.StripeTokenRequest
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.DirectPaymentFragmentFactory
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBaseBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentBaseDisplayable
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentDelegate
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentacctinfo.ProDirectPaymentAcctInfoFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentaddress.ProDirectPaymentAddressFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentbanking.ProDirectPaymentBankingFragment
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment

import java.lang.ref.WeakReference

class ProDirectPaymentParentFragment : BaseFragment(), ProDirectPaymentDelegate, ProDirectPaymentBaseDisplayable, HasDependencies, WarningDialogDelegate {

    companion object {
        fun newSaveDirectPaymentFragment(): ProDirectPaymentParentFragment = DirectPaymentFragmentFactory()
    }

    /**
     * Starts as "CA" and is overwritten by setUserRegion or by the region of the latest address
     * update; children read it through getUserRegion.
     */
    private var userRegion: String = "CA"
    /**
     * Single model shared by all steps, filled field by field through the update methods and
     * emptied by clearProDirectPaymentViewModel.
     */
    private var proDirectPaymentViewModel = ProDirectPaymentViewModel(line2 = null, businessNumber = null, referenceNumber = null, postalCode = null)
    /**
     * The presenter gets a weak reference, so it does not by itself keep this fragment from being
     * garbage collected.
     */
    private val presenter by lazy { ProDirectPaymentBasePresenter(WeakReference(this)) }
    /**
     * Built on first use because it needs context and the resolved dependencies, so it must first
     * be touched while attached; sendBankingInfo is that first use here.
     */
    private val interactor: ProDirectPaymentBaseBusinessLogic by lazy {
        ProDirectPaymentBaseInteractor(presenter, context, dependencies.resolveConstants(), dependencies.resolveOnBoardingWorker())
    }
    /**
     * Read when the address fragment is lazily created and again on every goToAddressPage, so set
     * it before the view is created for the first page to be prefilled.
     */
    var currentCompanyAddress: Address? = null

    // region fragments
    private val proDirectPaymentBankingFragment: ProDirectPaymentBankingFragment by lazy { ProDirectPaymentBankingFragment.newInstance(WeakReference(this)) }
    private val proDirectPaymentAccountFragment: ProDirectPaymentAcctInfoFragment by lazy { ProDirectPaymentAcctInfoFragment.newInstance(WeakReference(this)) }

    private val proDirectPaymentAddressFragment: ProDirectPaymentAddressFragment by lazy {
        ProDirectPaymentAddressFragment.newInstance(currentCompanyAddress, true, WeakReference(this))
    }
    private val warningDialogFragment: WarningDialogFragment by lazy { WarningDialogFragment.newInstance(WeakReference(this)) }
    // endregion

    override fun handleError(error: Exception) {
        // Picks the ProDirectPaymentBaseDisplayable implementation explicitly among the inherited
        // handleError versions.
        super<ProDirectPaymentBaseDisplayable>.handleError(error)
    }

    override fun displayLeaveWarning() {
        // The type is set before showing so the dialog's later goToPage callback carries
        // UnsavedProgressWarning and leaves the flow.
        warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.UnsavedProgressWarning)
        warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pro_payment_parent, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUI()
        goToAddressPage()
    }

    private fun setupUI() {
        hideTabs()
    }

    override fun updateProgressBar(percentage: Int) {
        // The animated setProgress(int, boolean) overload exists only from API 24; older devices
        // set progress directly. view!! throws if called before the view is created or after it is
        // destroyed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            view!!.findViewById<ProgressBar>(R.id.onboard_payment_progress_bar).setProgress(percentage, true)
        } else {
            view!!.findViewById<ProgressBar>(R.id.onboard_payment_progress_bar).progress = percentage
        }
    }

    override fun updateDirectPaymentAcctInfo(firstName: String, lastName: String, dob: String, sin: String, businessNumber: String?, referenceNumber: String?) {
        // Expects month/day/year, e.g. "4/9/1990" gives month 4, day 9, year 1990; a missing slash
        // makes substring throw and non-digits make toInt throw.
        val dobStringArray = getDobStringArray(dob)
        proDirectPaymentViewModel.apply {
            this.firstName = firstName
            this.lastName = lastName
            this.monthOfBirth = dobStringArray[0].toInt()
            this.dayOfBirth = dobStringArray[1].toInt()
            this.yearOfBirth = dobStringArray[2].toInt()
            this.sin = sin
            this.businessNumber = businessNumber
            this.referenceNumber = referenceNumber
        }

    }

    override fun getUserRegion(): String = userRegion

    private fun getDobStringArray(dob: String): Array<String> {
        val firstForwardSlashIndex = dob.indexOf("/")
        // Searches after the first slash; in "4/9/1990" the slashes are at indexes 1 and 3, giving
        // "4", "9" and "1990".
        val secondForwardSlashIndex = dob.indexOf("/", firstForwardSlashIndex + 1)
        return arrayOf(dob.substring(0, firstForwardSlashIndex), dob.substring(firstForwardSlashIndex + 1, secondForwardSlashIndex), dob.substring(secondForwardSlashIndex + 1))
    }

    override fun updateDirectPaymentAddressViewModel(line1: String, line2: String?, city: String, subregion: String, region: String, postalCode: String?) {
        proDirectPaymentViewModel.apply {
            this.line1 = line1
            this.line2 = line2
            this.city = city
            this.subregion = subregion
            this.region = region
            this.postalCode = postalCode
            // Qualified this is needed because inside apply plain this is the view model; the
            // address region also becomes the user region.
            this@ProDirectPaymentParentFragment.userRegion = region
        }
    }

    override fun clearProDirectPaymentViewModel() {
        proDirectPaymentViewModel.clear()
    }

    override fun goToAccountInfoPage() {
        showChildFragment(proDirectPaymentAccountFragment)
    }

    override fun goToAddressPage() {
        // Re-seeds the address form from currentCompanyAddress each time, so returning here
        // discards edits not yet stored in the shared model.
        proDirectPaymentAddressFragment.resetProDirectPaymentViewModel(currentCompanyAddress, true)
        showChildFragment(proDirectPaymentAddressFragment)
    }

    override fun goToBankingInfoPage() {
        showChildFragment(proDirectPaymentBankingFragment)
    }

    override fun dismissPaymentPage() {
        // Pops the parent's back stack, leaving the whole payment flow, unlike dismissCurrentPage
        // which only steps back one child page.
        fragmentManager?.popBackStack()
    }

    override fun dismissCurrentPage() {
        childFragmentManager.popBackStack()
    }

    override fun setUserRegion(country: String) {
        userRegion = country
    }

    override fun getSubRegion(): String = proDirectPaymentViewModel.subregion

    override fun getLine1(): String = proDirectPaymentViewModel.line1

    override fun getLine2(): String? = proDirectPaymentViewModel.line2

    override fun getCity(): String = proDirectPaymentViewModel.city

    override fun getPostalCode(): String? = proDirectPaymentViewModel.postalCode

    override fun getFirstName(): String = proDirectPaymentViewModel.firstName

    override fun getLastName(): String = proDirectPaymentViewModel.lastName

    override fun getSin(): String = proDirectPaymentViewModel.sin

    override fun getBusinessNumberString(): String? = proDirectPaymentViewModel.businessNumber

    override fun getReferenceNumberString(): String? = proDirectPaymentViewModel.referenceNumber

    override fun getDob(): String {
        // A year of 0 is taken as no birth date entered and yields ""; otherwise the date is
        // rebuilt without zero padding, e.g. 4/9/1990, matching what getDobStringArray parses.
        return if (proDirectPaymentViewModel.yearOfBirth == 0) {
            ""
        } else {
            "${proDirectPaymentViewModel.monthOfBirth}/${proDirectPaymentViewModel.dayOfBirth}/${proDirectPaymentViewModel.yearOfBirth}"
        }
    }

    fun onBackPressed() {
        // Only when the visible child is the address page does back show the warning; otherwise it
        // returns to the previous step.
        if (childFragmentManager.fragments.firstOrNull { it.isAdded && it.isVisible } is ProDirectPaymentAddressFragment) {
            displayLeaveWarning()
        } else {
            dismissCurrentPage()
        }
    }

    /**
     * Replaces the container's child and records it on the back stack under its class name, so
     * dismissCurrentPage and back presses step back one page; the four animations cover enter,
     * exit, pop enter and pop exit.
     */
    private fun showChildFragment(childFragment: BaseFragment) {
        childFragmentManager
                .beginTransaction()
                .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.fade_out
                )
                .replace(
                        R.id.onboard_payment_base_container,
                        childFragment,
                        childFragment.javaClass.simpleName
                )
                .addToBackStack(childFragment.javaClass.simpleName)
                .commit()
    }

    override fun goToStatusPage() {
        // Hides the spinner before popping so it does not outlive the flow.
        hideSpinner()
        fragmentManager?.popBackStack()
    }

    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        // Only the unsaved-progress warning closes the flow; any other type, or null, does
        // nothing.
        if (type == WarningDialogFragment.WarningDialogType.UnsavedProgressWarning) {
            hideSpinner()
            fragmentManager?.popBackStack()
        }
    }

    override fun hideLoader() {
        hideSpinner()
    }

    override fun showErrorDialog(error: String) {
        showPopupError(error)
    }

    override fun sendBankingInfo(stripeTokenRequest: StripeTokenRequest) {
        // Sends whatever the earlier steps stored in the shared model together with the banking
        // token request.
        interactor.uploadDirectPayment(ProDirectPaymentModels.SaveDirectPaymentRequest(proDirectPaymentViewModel), stripeTokenRequest)
    }

    override fun showLoadingSpinner(loadingMessage: String) {
        showSpinner(loadingMessage)
    }

}
