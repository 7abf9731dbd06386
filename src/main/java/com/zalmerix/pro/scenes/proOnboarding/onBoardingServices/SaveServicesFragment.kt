/*
 * Runs the onboarding screen where the pro picks the services they offer, working with a weakly
 * held delegate that supplies and stores the selection. onViewCreated sets listeners first, then
 * asks the delegate to fetch services, then fills the header. The list appears only when
 * updateServices binds the services, sorted by title, to the adapter. Saving hands the adapter's
 * selection to the delegate and pops the back stack. Back navigation compares current and saved
 * IDs, and when they differ it shows a warning dialog that answers through goToPage.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingServices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.common.extensions.showPopupError
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingAdapterDelegate
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingServicesDelegate
import com.zalmerix.pro.scenes.proOnboarding.onBoardingServices.control.SaveServicesAdapter
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.WarningDialogDelegate
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import java.lang.ref.WeakReference
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

/* This screen allow to register the services to offer by jiffer */
class SaveServicesFragment: BaseFragment(), WarningDialogDelegate, OnBoardingAdapterDelegate, HasDependencies {

    /**
     * Every use goes through get()?, so once the referent is collected, the fetch and save calls
     * silently do nothing.
     */
    var delegate: WeakReference<OnBoardingServicesDelegate>? = null
    val adapter = SaveServicesAdapter()

    companion object {
        // The delegate is stored on the instance directly rather than in the argument bundle.
        fun newInstance(delegate: WeakReference<OnBoardingServicesDelegate>?): SaveServicesFragment {
            val fragment = SaveServicesFragment()
            fragment.delegate = delegate
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_onboarding_services, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loadListeners()
        loadData()
        configure()
    }


    private fun configure() {
        loadUI()
    }

    private fun loadData() {
        // Nothing comes back here, and the list stays empty until updateServices is called.
        delegate?.get()?.fetchServices()
    }

    private fun loadUI() {
        view!!.findViewById<View>(R.id.onboard_services_top_view)
                .findViewById<TextView>(R.id.onboard_pro_step_icon).text = "2"

        view!!.findViewById<View>(R.id.onboard_services_top_view)
                .findViewById<TextView>(R.id.onboard_pro_requirement_textview).text = "Professional Requirements"

        hideTabs()
    }


    private fun loadListeners() {
        // Scroll the services list back to the top when the keyboard opens
        KeyboardVisibilityEvent.setEventListener(requireActivity(), viewLifecycleOwner) { isOpen ->
            if (isOpen && adapter.itemCount > 0) {
                // The keyboard listener is removed with this fragment's view; every lookup stays
                // null-safe.
                if (view?.findViewById<View>(R.id.select_your_services_list) != null) {
                    view?.findViewById<RecyclerView>(R.id.select_your_services_list)?.scrollToPosition(0)
                }
            }
        }

        // view!! holds here because this runs from onViewCreated, after onCreateView returned the
        // inflated layout.
        val backButton = view!!.findViewById<View>(R.id.onboard_services_top_view)
                .findViewById<Button>(R.id.onboard_pro_back_button)
        backButton.setOnSingleClickListener {
            onBackPressed()
        }

        val saveServicesButton = view!!.findViewById<View>(R.id.save_services_button)
        saveServicesButton.setOnSingleClickListener {
            val selectedServices = adapter.fetchSelectedServices()
            // A null result is reported as a missing license, while an empty list means no service
            // was chosen.
            if(selectedServices != null) {
                if (selectedServices.servicesList.isEmpty()) {
                    showPopupError("You must select at least one service to continue")
                } else {
                    delegate?.get()?.saveServices(selectedServices)
                    // This pops straight away, without the unsaved-changes check that the back
                    // button applies.
                    fragmentManager?.popBackStack()
                }
            } else {
                showPopupError("A license number is required for this service")
            }
        }

    }

    private fun isDirtyForm(): Boolean {
        // Both ID lists are sorted so the order of picking is ignored: a selection of [5, 2]
        // against saved [2, 5] compares as [2, 5] to [2, 5] and is not dirty.
        val selectedListIDs = adapter.fetchSelectedServices()?.servicesList?.map { it.serviceID }?.sorted() ?: emptyList()
        val serviceSelectedIDs = delegate?.get()?.getServiceSelected()?.sorted()
        // The elvis operator binds tighter than !=, so a missing saved list is compared as empty.
        // With nothing saved and nothing picked, [] equals [] and back pops directly.
        return selectedListIDs != serviceSelectedIDs ?: emptyList<Int>()
    }

    /**
     * Lazy creation means one dialog instance is built on first need and reused for later back
     * presses.
     */
    private val warningDialogFragment: WarningDialogFragment by lazy {
        WarningDialogFragment.newInstance(WeakReference(this))
    }


    fun onBackPressed() {
        if (isDirtyForm()) {
            warningDialogFragment.setWarningType(WarningDialogFragment.WarningDialogType.UnsavedProgressWarning)
            warningDialogFragment.show(childFragmentManager, "WarningDialogFragment")
        } else {
            fragmentManager?.popBackStack()
        }
    }

    override fun goToPage(type: WarningDialogFragment.WarningDialogType?) {
        // Any other warning type is ignored and the screen stays open.
        if(type == WarningDialogFragment.WarningDialogType.UnsavedProgressWarning) {
            hideSpinner()
            fragmentManager?.popBackStack()
        }
    }


    fun updateServices(services: List<OnBoardingModels.OnboardingServiceViewmodel>) {
        // The adapter gets this fragment as its delegate, so selection changes can reach
        // updateServicesCounter.
        adapter.delegate = WeakReference(this)
        adapter.clearServices()
        // Services are ordered alphabetically by title before binding, and previous items are
        // cleared first.
        adapter.viewModel = services.sortedBy { it.title } as MutableList<OnBoardingModels.OnboardingServiceViewmodel>

        view!!.findViewById<RecyclerView>(R.id.select_your_services_list).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.select_your_services_list).adapter = adapter
        // A full refresh is used because the whole list was replaced.
        adapter.notifyDataSetChanged()
    }

    override fun updateServicesCounter(count: Int) {
        // A count of 3 shows "(3 selected)".
        view!!.findViewById<TextView>(R.id.servicesCounter).text = "($count selected)"
    }
}
