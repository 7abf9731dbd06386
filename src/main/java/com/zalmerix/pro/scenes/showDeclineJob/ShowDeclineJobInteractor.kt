/*
 * Fetches decline reasons from the worker and passes the result to the presenter. A success that
 * comes with a non-null list goes to the response overload, and anything else goes to the error
 * overload.
 */
package com.zalmerix.pro.scenes.showDeclineJob

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.declineReasons.DeclineReasonsWorkerType
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobBusinessLogic
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobModels
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobPresentable

class ShowDeclineJobInteractor(val presenter: ShowDeclineJobPresentable,
                               val declineReasonsWorker: DeclineReasonsWorkerType
) : ShowDeclineJobBusinessLogic {
    override fun fetchDeclineReasons() {
        // The presenter is called from inside the worker's callback, on whatever thread the worker
        // uses.
        declineReasonsWorker.fetch { success, reasons, error ->
            if (reasons != null && success) {
                presenter.presentFetchedDeclineReasons(ShowDeclineJobModels.Response(reasons))
            } else {
                // A failure without an error, or a success with null reasons, becomes
                // DataError.UnknownReason, so the presenter still gets a result.
                presenter.presentFetchedDeclineReasons(error ?: DataError.UnknownReason( null))
            }
        }
    }
}
