/*
 * Routes a pro into onboarding without UI of its own. The view is an empty FrameLayout, the tabs
 * are hidden and a spinner runs while the interactor's isNotFirstTimeOnboarding check runs, and
 * its first callback value picks the next fragment, which the router shows.
 */
package com.zalmerix.pro.scenes.proOnboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingBusinessLogic
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnboardingRoutable
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.ProOnBoardingPresenter
import com.zalmerix.pro.scenes.proOnboarding.welcomesplash.WelcomeSplashFragment
import java.lang.ref.WeakReference

/**
 * Where the dashboard sends a pro whose company is not approved: a pro who has created a company
 * goes on to the onboarding status page, any other pro to the welcome page first.
 */
class ProOnboardingLandingFragment : BaseFragment(), HasDependencies {

    private val interactor: ProOnBoardingBusinessLogic by lazy {
        // The presenter is given null, and this fragment takes the result from the callback below.
        // It is built lazily on first use in onViewCreated.
        ProOnBoardingInteractor(ProOnBoardingPresenter(null), dependencies.resolveOnBoardingWorker(),
            dependencies.resolveServicesWorker(), dependencies.resolveAuthenticationWorker(), dependencies.resolveRegionsStore(),
            dependencies.resolveProfessionalsWorker(), dependencies.resolveSyncWorker())
    }

    private val router: ProOnboardingRoutable by lazy { ProOnBoardingRouter(WeakReference(this)) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTabs()
        showSpinner()
        // hasCompany true leads to the status page and false to the welcome page; the other two
        // callback values are not used.
        interactor.isNotFirstTimeOnboarding { hasCompany, _, _ ->
            hideSpinner()
            router.showFragment(if (hasCompany) OnBoardStatusFragment() else WelcomeSplashFragment())
        }
    }
}
