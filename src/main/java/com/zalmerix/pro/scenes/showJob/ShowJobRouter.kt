/*
 * Routes the job screen to its follow-up, ETA, quote, bill and receipt screens. Each method
 * creates the next fragment, sets its inputs as plain properties, then replaces the content of the
 * base_fragment container in one back-stack transaction, run through the host fragment's manager.
 * Because every step is a safe call on the weak host reference, navigation silently does nothing
 * once the host is collected or detached and its fragmentManager is null. Delegates are kept as
 * weak references, so the router does not keep them alive for the screens it opens.
 */
package com.zalmerix.pro.scenes.showJob

import androidx.fragment.app.Fragment
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.billJob.BillJobFragment
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.QuoteJobFragment
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.SelectJobEtaFragment
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.ShowFollowUpDateFragment
import com.zalmerix.pro.scenes.showFollowUpJob.ShowFollowUpServiceFragment
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowJobModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.common.ShowJobRoutable
import com.zalmerix.pro.scenes.showQuote.ShowQuoteFragment
import com.zalmerix.pro.scenes.showReceipt.ShowReceiptFragment
import java.lang.ref.WeakReference
import java.util.Date

/*
* Routing logic flow of the screens opened from the job screen
* */
class ShowJobRouter(
    override var fragment: WeakReference<Fragment>,
    val selectedDateTimeDelegate: WeakReference<SelectJobEtaDelegate>?,
    val quoteJobDelegate: WeakReference<QuoteJobDelegate>?,
    val billJobDelegate: WeakReference<BillJobDelegate>?
): ShowJobRoutable {

    override fun showFollowUpJobSelectDate(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel){
        // The view model is set as soon as the fragment is built, before the transaction is
        // committed.
        val nextFragment = ShowFollowUpDateFragment().also{
            it.followUpJobViewModel = followUpJobViewModel
        }

        // The four animations are enter, exit, pop-enter and pop-exit, so Back plays the slide in
        // reverse. The back-stack name FOLLOW_UP is shared with the service step, so both
        // follow-up entries can be found under one name.
        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, nextFragment, "ShowFollowUpDateFragment")
            ?.addToBackStack("FOLLOW_UP")
            ?.commit()
    }

    override fun showFollowUpJobSelectService(followUpJobViewModel: ShowFollowJobModels.FollowUpJobViewModel) {
        val nextFragment = ShowFollowUpServiceFragment().also{
            it.followUpJobViewModel = followUpJobViewModel
        }
        // Same slide transition and same FOLLOW_UP name as the date step, so the two follow-up
        // screens pop the same way.
        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
            ?.replace(R.id.base_fragment, nextFragment, "ShowFollowUpServiceFragment")
            ?.addToBackStack("FOLLOW_UP")
            ?.commit()

    }

    override fun selectDateTime(jobID: Int, isForReschedule: Boolean, isForFollowUp: Boolean) {
        val nextFragment = SelectJobEtaFragment().also{
            it.jobID = jobID
            // Passes on the router's weak delegate unchanged. The delegate may be null if none was
            // given at construction.
            it.delegate = selectedDateTimeDelegate
            it.isForReschedule = isForReschedule
        }

        // Uses fade animations instead of the follow-up slides. The tag and the back-stack name
        // both equal the fragment class name, so the screen can be found by tag or popped by name.
        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, nextFragment, "SelectJobEtaFragment")
            ?.addToBackStack("SelectJobEtaFragment")
            ?.commit()
    }


    override fun quoteJob(jobID: Int) {

        val nextFragment = QuoteJobFragment().also{
            it.jobID = jobID
            // The quote screen gets the same quote delegate as showQuote below, so both screens
            // report to one receiver.
            it.delegate = quoteJobDelegate
        }

        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, nextFragment, "QuoteJobFragment")
            ?.addToBackStack("QuoteJobFragment")
            ?.commit()
    }

    override fun showQuote(jobID: Int, currentEta: Date?) {
        val nextFragment = ShowQuoteFragment().also{
            it.jobID = jobID
            it.delegate = quoteJobDelegate
            // currentEta is nullable and is passed on as is, so the quote screen must handle a job
            // with no ETA.
            it.currentEta = currentEta
        }

        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, nextFragment, "ShowQuoteFragment")
            ?.addToBackStack("ShowQuoteFragment")
            ?.commit()
    }

    override fun billJob(jobID: Int, isPBJob: Boolean) {
        val nextFragment = BillJobFragment().also{
            it.jobID = jobID
            it.delegate = billJobDelegate
            // isPBJob is handed to the bill screen unchanged; the router does not branch on it.
            it.isPBJob = isPBJob
        }

        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, nextFragment, "BillJobFragment")
            ?.addToBackStack("BillJobFragment")
            ?.commit()
    }

    override fun showReceipt(jobID: Int, professionalViewModel: ShowJobModels.ProfessionalViewModel?) {
        val nextFragment = ShowReceiptFragment().also{
            it.jobID = jobID
            // Only the professional view model, which may be null, is passed; no delegate is set
            // for the receipt screen.
            it.professionalViewModel = professionalViewModel
        }

        // Unlike the other routes, this commit is still allowed after the host has saved its
        // state. In that case the transaction may be lost if the activity is later restored.
        fragment.get()?.fragmentManager
            ?.beginTransaction()
            ?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
            ?.replace(R.id.base_fragment, nextFragment, "ShowReceiptFragment")
            ?.addToBackStack("ShowReceiptFragment")
            ?.commitAllowingStateLoss()
    }

}
