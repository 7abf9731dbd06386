package com.zalmerix.pro.scenes.showJob

import android.widget.ImageView
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.material.appbar.AppBarLayout
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedJobType
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.cleanBase.AppChatModels
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.scenes.billJob.common.BillJobDelegate
import com.zalmerix.pro.scenes.quoteJob.QuoteJobFragment
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showDeclineJob.common.ShowDeclineJobDialogDelegate
import com.zalmerix.pro.scenes.showFollowUpJob.common.ShowFollowUpJobInterfaces
import com.zalmerix.pro.scenes.showJob.common.DateTimeRequestDelegate
import com.zalmerix.pro.scenes.showJob.common.DialogDelegate
import com.zalmerix.pro.scenes.showJob.common.ShowJobDisplayable
import com.zalmerix.pro.scenes.showJob.common.ShowJobModels
import com.zalmerix.pro.scenes.showJob.controls.AcceptedProfessionalDelegate
import com.zalmerix.pro.scenes.showJob.controls.CancelJobDelegate
import com.zalmerix.pro.scenes.showJobImages.ShowCaptionedJobImagesFragment
import com.zalmerix.pro.scenes.showJobImages.common.JobImagesGridDelegate
import com.zalmerix.pro.scenes.showQuoteBallPark.BallParkEntryDelegate
import com.zalmerix.pro.scenes.showRescheduleDialog.common.RescheduleActionsDelegate
import java.lang.ref.WeakReference
import java.text.NumberFormat
import java.util.Locale

class ShowJobFragment : BaseFragment(),
        ShowJobDisplayable, HasDependencies,
        BallParkEntryDelegate, AcceptedProfessionalDelegate,
        SelectJobEtaDelegate, OnMapReadyCallback, Trackable, CancelJobDelegate,
        QuoteJobDelegate, BillJobDelegate, JobImagesGridDelegate,
        ShowDeclineJobDialogDelegate, DialogDelegate,
        RescheduleActionsDelegate, ShowFollowUpJobInterfaces.CreditErrorSendMessageDelegate,
        DateTimeRequestDelegate
{

    // MARK: Public properties
    var jobID: Int = 0

    // MARK: Private properties
    private var viewModel: ShowJobModels.ViewModel? = null
    private var currentMinAmount: Int? = null
    private var currentMaxAmount: Int? = null

    private fun gotoQuoteJob(jobID: Int, isEditing: Boolean) {
        val quoteJobFragment = QuoteJobFragment()
        quoteJobFragment.jobID = jobID
        quoteJobFragment.isEditing = isEditing
        quoteJobFragment.currentEta = viewModel?.job?.etaDate
        // Notes and amount come from this pro's own quote, matched by proID; both stay null when
        // this pro has no quote yet.
        quoteJobFragment.notes = viewModel?.quotes?.firstOrNull { it.proID == getProID() }?.notes
        quoteJobFragment.quoteAmount = viewModel?.quotes?.firstOrNull { it.proID == getProID() }?.amount
        // Held weakly so the quote screen does not keep this fragment alive after it leaves the
        // back stack.
        quoteJobFragment.delegate = WeakReference(this)

        // With no fragment manager (fragment detached), nothing is shown.
        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.appear, R.anim.disappear, R.anim.appear_old, R.anim.disappear_old)
                ?.replace(R.id.base_fragment, quoteJobFragment, "QuoteJobFragment")
                ?.addToBackStack("QuoteJobFragment")
                ?.commit()
    }

    /**
     * Gives the app bar a behavior whose drag callback refuses dragging, so the top card can't be dragged.
     */
    private fun disableBarDrag() {
        // make appbar unable to scroll down
        val params = view?.findViewById<AppBarLayout>(R.id.appBarLayout)?.layoutParams as CoordinatorLayout.LayoutParams
        // A fresh behavior is installed so the drag callback below is attached to the behavior
        // actually in use.
        params.behavior = AppBarLayout.Behavior()
        (params.behavior as AppBarLayout.Behavior).setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Refusing every drag keeps the app bar fixed; users cannot drag the top card.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return false
            }
        })
    }

    // MARK: JobImagesGridDelegate
    override fun imgDidSelect(imgList: ArrayList<JobImageAttachment>, position: Int, imgView: ImageView) {
        // The image list and starting position are set before the transaction so the gallery opens
        // on the tapped image.
        val showFragment = ShowCaptionedJobImagesFragment()
        showFragment.imgList = imgList
        showFragment.imgPosn = position

        val fragmentTransaction = fragmentManager?.beginTransaction()
        fragmentTransaction?.setCustomAnimations(R.anim.right_enter, R.anim.left_exit, R.anim.left_enter, R.anim.right_exit)
                ?.replace(R.id.base_fragment, showFragment, "ShowCaptionedJobImagesFragment")
                ?.addToBackStack("ShowChatMessagesFragment")
                ?.commitAllowingStateLoss()
    }

    private fun formatToString(cents: Int): String {
        val formatter = NumberFormat.getCurrencyInstance(Locale.US)
        // Whole-dollar amounts drop the cents: 1500 gives "$15", while 1550 gives "$15.50" with
        // exactly two fraction digits.
        val digits = if (cents % 100 == 0) 0 else 2
        formatter.minimumFractionDigits = digits
        formatter.maximumFractionDigits = digits
        // Cents are divided as a float to get dollars for the US currency formatter; the fallback
        // is whole dollars only, so 1550 would give "15".
        return formatter.format((cents / 100.0f)) ?: (cents / 100).toString()
    }

    // Skipping the ballpark claims the quote with only the job ID and no amount range.
    override fun ballparkSkipped() {
        showSpinner(getString(R.string.job_requested_quote_continue_button))
        getInteractor().claimQuote(JobModels.QuoteClaimRequest(jobID))
    }

    fun getCurrentMinAmount(): Int?
    {
        return currentMinAmount
    }

    fun setCurrentMinAmount(currentMinAmount: Int?)
    {
        this.currentMinAmount = currentMinAmount
    }

    fun getCurrentMaxAmount(): Int?
    {
        return currentMaxAmount
    }

    fun setCurrentMaxAmount(currentMaxAmount: Int?)
    {
        this.currentMaxAmount = currentMaxAmount
    }

    override fun ballparkEntered(minAmount: Int?, maxAmount: Int?) {
        // The range is stored before claiming, so the getters report the last entered values;
        // either bound may be null.
        currentMinAmount = minAmount
        currentMaxAmount = maxAmount
        showSpinner(getString(R.string.job_requested_quote_continue_button))
        getInteractor().claimQuote(JobModels.QuoteClaimRequest(jobID, minAmount, maxAmount))
    }

    override fun displayArchivedJob(value: ExpandedJobType)
    {
        view?.findViewById<TextView>(R.id.rescheduleText)!!.text = "Unhide Job"
        view?.findViewById<ImageView>(R.id.rescheduleImg)!!.setImageResource(R.drawable.ic_unhide)
    }

    override fun displayUnArchivedJob(value: ExpandedJobType)
    {
        view?.findViewById<TextView>(R.id.rescheduleText)!!.text = "Hide Job"
        view?.findViewById<ImageView>(R.id.rescheduleImg)!!.setImageResource(R.drawable.ic_hide)

    }

    override fun jobClicked(jobID: Int)
    {

    }

    override fun disableButtons()
    {

    }

    override fun displayArchivedJob(error: DataError)
    {
        // DataError must be an Exception subtype here, or this cast throws.
        handleError(error as Exception)
    }

    override fun displayUnArchivedJob(error: DataError)
    {
        handleError(error as Exception)
    }

    override fun reschedulePopupDismissed()
    {

    }

    override fun rescheduleReasonSelected(reason: Int)
    {
    }

    override fun showSeeAllFeesPopup()
    {

    }

    override fun displayFetchedUnreadChatCount(viewModel: AppChatModels.UnreadChatViewModel)
    {

    }

}
