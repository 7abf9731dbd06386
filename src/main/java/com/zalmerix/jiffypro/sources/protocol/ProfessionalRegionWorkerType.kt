/*
 * Builds an expanded record of the current professional by chaining asynchronous worker callbacks:
 * professional first, then its company, then a region. Each fetch starts only inside the previous
 * callback, so the steps always run in that order. The interface supplies default methods over
 * three mutable worker properties that implementers must set. Every path ends in exactly one
 * completion call carrying a success flag, a result or an error.
 */
package com.zalmerix.jiffypro.sources.protocol

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.company.CompanyWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ExpandedProfessionalType
import com.zalmerix.jiffypro.sources.stores.professionals.models.ExpandedProfessionalWithoutRegionType
import com.zalmerix.jiffypro.sources.stores.regions.RegionsWorkerType

interface ProfessionalRegionWorkerType {
    var companyWorker: CompanyWorkerType
    var professionalsWorker: ProfessionalsWorkerType
    var regionsWorker: RegionsWorkerType

    /**
     * The region comes from the company's regionID when the company fetch succeeds; otherwise it
     * comes from the current region.
     */
    fun fetchCurrentProfessionalWithRegion(
        completion: (Boolean, ExpandedProfessionalType?, DataError?) -> Unit
    ) {
        this.professionalsWorker.fetchCurrent { success, professionalType, error ->
            if (professionalType == null || !success) {
                // The professional fetch's own error is dropped, so any failure at this step is
                // reported as NonExistent.
                completion(false, null, DataError.NonExistent)
            }
            else {
                this.companyWorker.fetch(professionalType.companyID) { successTwo, companyType, errorTwo ->
                    if (companyType == null || !successTwo) {
                        // Without a company, fall back to the current region
                        this.regionsWorker.fetchCurrent { successThree, regionType, errorThree ->
                            if (regionType == null || !successThree) {
                                // If the region worker fails without an error, UnknownReason(null)
                                // is used so the failure still carries a non-null error.
                                val exception = errorThree ?: DataError.UnknownReason(null)
                                completion(false, null, exception)
                            }
                            else {
                                // companyType here is either null or a value returned by a failed
                                // fetch, and it is passed on as is.
                                val expandedProfessionalType = ExpandedProfessionalType(professionalType, companyType, regionType)
                                completion(true, expandedProfessionalType, null)
                            }
                        }
                    }
                    else {
                        this.regionsWorker.fetch(companyType.regionID) { successThree, regionType, errorThree ->
                            if (regionType == null || !successThree) {
                                val exception = errorThree ?: DataError.UnknownReason(null)
                                completion(false, null, exception)
                            }
                            else {
                                val expandedProfessionalType = ExpandedProfessionalType(professionalType, companyType, regionType)
                                completion(true, expandedProfessionalType, null)
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Unlike the method above, this one does not fall back to a region: a failed company fetch
     * ends the call with an error.
     */
    fun fetchCurrentProfessionalWithoutRegion(
        completion: (Boolean, ExpandedProfessionalWithoutRegionType?, DataError?) -> Unit
    ) {
        this.professionalsWorker.fetchCurrent { success, professionalType, error ->
            if (professionalType == null || !success) {
                completion(false, null, DataError.NonExistent)
            }
            else {
                this.companyWorker.fetch(professionalType.companyID) { successTwo, companyType, errorTwo ->
                    if (!successTwo) {
                        val exception = errorTwo ?: DataError.UnknownReason(null)
                        completion(false, null, exception)
                    }
                    else {
                        // Only the success flag is checked, so a successful fetch that returns no
                        // company passes null on as the company.
                        val expandedProfessionalTypeWithoutCompany = ExpandedProfessionalWithoutRegionType(professionalType, companyType)
                        completion(true, expandedProfessionalTypeWithoutCompany, null);
                    }
                }
            }
        }
    }
}
