/*
 * Moves from the bill screen to the confirmation screen. It creates the confirmation fragment and
 * gives it the job ID, the bill request and the delegate. It then swaps it into the base container
 * with a back-stack entry, so pressing back returns to the bill screen.
 */
package com.zalmerix.pro.scenes.billJob

import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.billJob.common.BillJobModels
import com.zalmerix.pro.scenes.billJob.common.BillJobRoutable
import com.zalmerix.pro.scenes.confirmBillJob.ConfirmBillJobFragment
import com.zalmerix.pro.scenes.confirmBillJob.common.ConfirmBillJobDelegate
import java.lang.ref.WeakReference

class BillJobRouter(override var fragment: WeakReference<Fragment>,
                    val delegate: WeakReference<ConfirmBillJobDelegate>): BillJobRoutable {

    override fun confirmBillJob(jobID: Int, request: BillJobModels.ConfirmRequest) {
        // If the source fragment has been collected or has no fragment manager, navigation is
        // skipped silently.
        val fragmentManager = fragment.get()?.fragmentManager ?: return

        val controller = ConfirmBillJobFragment()
        controller.jobID = jobID
        controller.bill = request
        // The weak reference itself is handed over, not the delegate.
        controller.delegate = delegate

        // The four animations are enter, exit, pop-enter and pop-exit. The class's simple name is
        // used both as the fragment tag and as the back-stack entry name.
        fragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            .replace(R.id.base_fragment, controller, ConfirmBillJobFragment::class.java.simpleName)
            .addToBackStack(ConfirmBillJobFragment::class.java.simpleName)
            .commit()

    }
}
