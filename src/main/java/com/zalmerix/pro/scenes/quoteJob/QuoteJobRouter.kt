/*
 * Builds the ETA-selection screen from the request and points its delegate at the weak reference
 * given here, so the chosen date reaches that object. The new screen replaces the base container
 * with slide animations. It is added to the back stack, so going back returns to the quote screen.
 */
package com.zalmerix.pro.scenes.quoteJob

import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobModels
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobRoutable
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaFragment
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import java.lang.ref.WeakReference

class QuoteJobRouter(override var fragment: WeakReference<Fragment>, val selectedDateTimeDelegate: WeakReference<SelectJobEtaDelegate>?) : QuoteJobRoutable {

    override fun selectJobEta(request: QuoteJobModels.SelectEtaRequest) {
        val selectJobEtaFragment = SelectJobEtaFragment().apply {
            jobID = request.jobID
            quoteAmount = request.quoteAmount
            currentETA = request.currentEta
            delegate = selectedDateTimeDelegate
        }

        // Every step is null-safe, so nothing happens if the host fragment has been collected or
        // has no fragment manager.
        fragment.get()?.fragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit,  R.anim.left_enter,  R.anim.right_exit)?.replace(R.id.base_fragment, selectJobEtaFragment, "SelectJobEtaFragment")?.addToBackStack("SelectJobEtaFragment")?.commit()
    }
}
