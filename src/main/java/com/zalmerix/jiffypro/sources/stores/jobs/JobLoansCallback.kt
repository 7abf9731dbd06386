package com.zalmerix.jiffypro.sources.stores.jobs

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.network.ServerResponse

/**
 * Implies Job loans callback
 * @property completion Completion block captor
 */
internal class JobLoansCallback(private val completion: (Boolean, List<JobsWorker.PBLoan>?, DataError?) -> Unit) : (Boolean, ServerResponse?, NetworkError?) -> Unit {

    /**
     * Invoke
     *
     * @param flag Success / failure
     * @param response Server response
     * @param error Network error
     */
    override fun invoke(flag: Boolean, response: ServerResponse?, error: NetworkError?) {
        // The response is only parsed when the call succeeded and a response is present.
        if (flag && response != null) {
            // Any JSON parse exception thrown by Gson propagates out of this callback.
            val pbLoanWrapper = Gson().fromJson(response.data, JobsWorker.PBLoanWrapper::class.java)
            // Gson fills fields reflectively, so loans can be null if the data has no such field.
            completion.invoke(true, pbLoanWrapper.loans, null)
        } else
            completion.invoke(false, null, initDataError(error))
    }

}
