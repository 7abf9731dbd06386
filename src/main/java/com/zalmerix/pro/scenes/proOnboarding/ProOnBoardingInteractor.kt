/*
 * Carries out onboarding requests by passing each one to a worker or store and turning the
 * callback into either a presenter call or the caller's completion. Fetched services and
 * onboarding status go to the presenter. Company creation, country, first name, returning-user and
 * region checks answer through a (Boolean, value, DataError?) completion instead. Saving services
 * is followed by a status fetch so that the presenter gets the updated status. The class holds no
 * state of its own, and the region check reads store.currentRegionID.
 */
package com.zalmerix.pro.scenes.proOnboarding

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.data.SyncStore
import com.zalmerix.jiffypro.sources.data.SyncWorkerType
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyType
import com.zalmerix.jiffypro.sources.stores.onboarding.OnBoardingWorker
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingModels
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsStore
import com.zalmerix.jiffypro.sources.stores.services.RegionalServicesWorkerType
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType
import com.zalmerix.pro.scenes.proOnboarding.common.OnBoardingPresentable
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingBusinessLogic

class ProOnBoardingInteractor(private val presenter: OnBoardingPresentable, private val onBoardingWorker: OnBoardingWorker,
                              private val regionalServicesWorker: RegionalServicesWorkerType,
                              private val authenticationWorker: AuthenticationWorkerType,
                              internal val store: RegionsStore,
                              private val professionalsWorker: ProfessionalsWorkerType,
                              private val syncWorker: SyncWorkerType
): ProOnBoardingBusinessLogic {
    override fun fetchAvailableServices() {
        regionalServicesWorker.fetch { success, data, source ->
            when {
                // The data is cast to a MutableList. A failed fetch, or one with null data, sends
                // source to the presenter instead.
                success && data != null -> presenter.presentFetchedServices(data as MutableList<RegionalServiceType>)
                else -> presenter.presentFetchedServices(source)
            }
        }
    }

    override fun saveBankingInfo() {

    }

    override fun saveInsurance() {

    }

    override fun saveReferences() {

    }

    override fun saveServices(request: OnBoardingModels.OnBoardingServicesRequest) {
        onBoardingWorker.saveServices(request) { success, model, source ->
            // A saved list shows in a fresh status; a failure reaches the status screen as an error.
            if (success) fetchOnBoardingStatus() else presenter.presentFetchedStatus(source)
        }

    }

    override fun fetchOnBoardingStatus() {
        onBoardingWorker.fetchOnBoardingStatus { success, model, source ->
            if(success) {
                model?.let {
                presenter.presentFetchedStatus(it)
            }}
        }
    }

    override fun isNotFirstTimeOnboarding(completion: (Boolean,Void?, DataError?) -> Unit) {
        onBoardingWorker.fetchOnBoardingStatus {success, model, source ->
            if(success && model?.company != null) {
                completion(true,null,null)
            } else {
                completion(false,null,source)
            }
        }
    }

    override fun logout() {
        authenticationWorker.logout()
    }


    override fun createCompany(request: OnBoardingModels.CreateCompanyRequest, completion: (Boolean, CompanyType?, DataError?) -> Unit) {
        onBoardingWorker.createCompany(request) { success, type, dataError ->
            if(success) {
                completion(true,type,null)
            } else {
                completion(false,null,dataError)
            }
        }
    }

    override fun fetchUserCountry(regionId: Int, completion: (Boolean, String?, DataError?) -> Unit) {
      store.fetch(regionId) { success, type, dataError ->
          if(success && type != null) {
              completion(true,type.country,null)
          } else {
              // A failure here always passes a non-null DataError, falling back to UnknownReason.
              completion(false,null,dataError ?: DataError.UnknownReason(null))
          }
      }
    }

    override fun fetchUserCurrentCountry(completion: (Boolean, String?, DataError?) -> Unit) {
        store.fetch { success, items, dataError ->
            if(success && items != null) {
                // If no region matches currentRegionID, the completion still reports success but
                // with a null country.
                val item = items.firstOrNull { it.id == store.currentRegionID }
                completion(true,item?.country,null)
            } else {
                completion(false,null,dataError ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun fetchCurrentProfessinalFirstName(completion: (Boolean, String?, DataError?) -> Unit) {
        professionalsWorker.fetchCurrent { success, type, dataError ->
            if(success && type != null) {
                completion(true,type.firstName,null)
            } else {
                completion(false,null,dataError ?: DataError.UnknownReason(null))
            }
        }
    }

    override fun refreshInitPayload(regionId: Int, completion: (Boolean, Void?, DataError?) -> Unit) {
        // A request for the region that is already current skips the database update. For example,
        // with current region 3, a request for 3 returns true at once.
        if(store.currentRegionID != regionId) {
            // The cast throws ClassCastException if syncWorker is any other SyncWorkerType
            // implementation.
            val worker = syncWorker as SyncStore
           worker.updateUserRegionInDataBase(regionId){
               success, payload, err ->
               if(success){
                   completion(true,null,null)
               } else {
                   // Callers get false with the DataError, or UnknownReason when none is given; the cause is also logged.
                   LogHelper.e("Could not refresh initial payload due to $err.")
                   completion(false,null,err ?: DataError.UnknownReason(null))
               }
           }
        } else {
            completion(true,null,null)
        }
    }
}
