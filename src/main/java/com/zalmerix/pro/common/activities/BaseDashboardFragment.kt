/*
 * Tab-level container that starts with the dashboard in its child fragment manager and decides how
 * back presses move through the children. The unhide and back paths find the current child the
 * same way: the first child that is added and visible.
 */
package com.zalmerix.pro.common.activities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.common.protocols.NavigationInterface
import com.zalmerix.pro.scenes.proOnboarding.company.CreateCompanyFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingServices.SaveServicesFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.ProDirectPaymentParentFragment
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.ProfessionalReferenceFragment
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.ProInsuranceFragment
import com.zalmerix.pro.scenes.showDashboard.DashboardFragment

class BaseDashboardFragment : Fragment(), NavigationInterface {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(
                    R.id.base_fragment,
                    DashboardFragment(),
                    DashboardFragment::class.java.simpleName
                )
                .commit()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Hiding is not forwarded; only unhiding reaches the visible child, which Android would
        // not notify itself.
        if (hidden) return
        childFragmentManager.fragments.firstOrNull { it.isAdded && it.isVisible }?.let {
            it.onHiddenChanged(hidden)
        }
    }

    override fun onBackPressed() {
        // Null when no child is visible, which falls through to popping the back stack.
        val activeFragment = childFragmentManager.fragments.firstOrNull { it.isAdded && it.isVisible }
        // Each of the six onboarding screens handles back itself instead of a plain pop; adding
        // another such screen means adding a branch here.
        if(activeFragment is ProDirectPaymentParentFragment){
            activeFragment.onBackPressed()
        }else if(activeFragment is OnBoardStatusFragment){
            activeFragment.onBackPressed()
        }else if(activeFragment is ProInsuranceFragment){
            activeFragment.onBackPressed()
        }else if(activeFragment is ProfessionalReferenceFragment){
            activeFragment.onBackPressed()
        }else if(activeFragment is SaveServicesFragment){
            activeFragment.onBackPressed()
        }else if (activeFragment is CreateCompanyFragment){
            activeFragment.onBackPressed()
        }else{
            // The dashboard and any other child just pop the child back stack; with an empty stack
            // this does nothing.
            childFragmentManager.popBackStack()
        }
    }
}
