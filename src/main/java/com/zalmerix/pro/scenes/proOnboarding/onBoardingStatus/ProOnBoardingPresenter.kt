/*
 * Forwards onboarding status and service-list results to an OnBoardingDisplayable held through a
 * weak reference, so the presenter does not keep the screen alive. Each present method is a
 * one-line relay. It does nothing when the reference is null or already cleared. Status results
 * and errors pass through unchanged, while service lists are first mapped into
 * OnboardingServiceViewmodel items.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels.OnboardingServiceViewmodel
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingDisplayable
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingPresentable
import java.lang.ref.WeakReference

/**
 * [com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingPresentable] implementation used by pro onboard screen
 * asks the displayable to display data
 */
class ProOnBoardingPresenter(private val fragment: WeakReference<OnBoardingDisplayable>?): OnBoardingPresentable {

    override fun presentFetchedStatus(response: OnBoardingStatus?) {
        this.fragment?.get()?.displayFetchedStatus(response)
    }

    override fun presentFetchedServices(error: DataError?) {
        this.fragment?.get()?.displayFetchedServices(error)
    }

    override fun presentFetchedServices(response: List<RegionalServiceType>?) {
        // convertToViewModels runs only when the displayable is still present, because a Kotlin
        // safe call skips evaluating its arguments when the receiver is null.
        this.fragment?.get()?.displayFetchedServices(convertToViewModels(response))
    }

    override fun presentFetchedStatus(error: DataError?) {
        this.fragment?.get()?.displayFetchedStatus(error)
    }

    /**
     * Convert from a base data type to the data type used in this section of the app
     */
    private fun convertToViewModels(servicesList: List<RegionalServiceType>?): List<OnboardingServiceViewmodel>{
        val serviceViewModels = mutableListOf<OnboardingServiceViewmodel>()
        // A null input list gives an empty list, so the displayable receives a list, never null.
        servicesList?.let{
            // Input order is kept and a missing iconURL becomes an empty string, e.g. two services
            // where the second has a null icon give two items, the second with iconURL "".
            it.forEach{ item->
                val serviceViewModel = OnboardingServiceViewmodel(
                        item.serviceID,
                        title = item.name,
                        iconURL = item.iconURL?:"",
                        licenceRequired = item.licenceRequired
                )
                serviceViewModels.add(serviceViewModel)

            }
        }
        return serviceViewModels
    }
}
