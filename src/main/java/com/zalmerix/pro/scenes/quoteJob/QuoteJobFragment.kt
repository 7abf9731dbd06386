/*
 * Collects a quote amount and notes, and keeps the continue button enabled only while both hold
 * text. Tapping continue stores both values and asks the router to open an ETA picker, with this
 * fragment acting as that picker's delegate. The chosen date returns through selectDate, which
 * converts the stored amount to cents and sends it to the weak delegate. quoteAmount and notes are
 * written on the continue tap and read in selectDate, so that tap must come first.
 */
package com.zalmerix.pro.scenes.quoteJob

import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.scenes.billJob.common.BillInputFilter
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDelegate
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobDisplayable
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobModels
import com.zalmerix.pro.scenes.quoteJob.common.QuoteJobRoutable
import com.zalmerix.pro.scenes.selectJobEta.common.SelectJobEtaDelegate
import com.zalmerix.pro.scenes.showJobDialog.ShowJobDialogFragment
import java.lang.ref.WeakReference
import java.util.Date

class QuoteJobFragment : BaseFragment(), QuoteJobDisplayable, SelectJobEtaDelegate {

    var jobID: Int = 0
    var quoteAmount: String? = null
    var notes: String? = null
    var isEditing: Boolean = false
    var delegate: WeakReference<QuoteJobDelegate>? = null
    /**
     * Passes this fragment twice, once as the host whose fragment manager is used and once as the
     * ETA delegate, both held weakly.
     */
    val router: QuoteJobRoutable by lazy { QuoteJobRouter(WeakReference(this), WeakReference(this)) }
    /**
     * Lazy, so jobID is read only on the first summary tap and must be set before then.
     */
    private val showJobDialogFragment: ShowJobDialogFragment by lazy { ShowJobDialogFragment.newInstance(jobID, JobState.QuoteClaimed) }
    var currentEta: Date? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quote_job, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        configure()
        loadListeners()
    }

    private fun configure() {
        hideTabs()

        val button = requireView().findViewById<Button>(R.id.continueButton)

        if (isEditing) {
            if (quoteAmount != null) {
                // Strips "$" so a stored "$12.50" shows as "12.50".
                requireView().findViewById<EditText>(R.id.quoteEditText).setText(quoteAmount.toString().replace("$", ""))
            }
            requireView().findViewById<EditText>(R.id.quoteNotesEditText).setText(notes)
        }

        // Runs before the watchers are attached, so the button reflects values prefilled for
        // editing.
        enable(button)
        requireView().findViewById<EditText>(R.id.quoteEditText).addTextChangedListener(textWatcher)
        requireView().findViewById<EditText>(R.id.quoteEditText).filters = arrayOf<InputFilter>(BillInputFilter())
        requireView().findViewById<EditText>(R.id.quoteNotesEditText).addTextChangedListener(textWatcher)
    }

    private fun loadListeners() {
        requireView().findViewById<Button>(R.id.continueButton).setOnClickListener {
            // For example "$ 1,250.00" becomes "1250.00", the same string later parsed in
            // selectDate.
            val quoteStringAmount = replaceNonDigits(requireView().findViewById<EditText>(R.id.quoteEditText).text.toString())
            quoteAmount = quoteStringAmount
            notes = requireView().findViewById<EditText>(R.id.quoteNotesEditText).text.toString()
            router.selectJobEta(QuoteJobModels.SelectEtaRequest(jobID = jobID, quoteAmount = quoteStringAmount, currentEta = currentEta))
        }

        requireView().findViewById<Button>(R.id.jobSummaryButton).setOnClickListener {
            // Stops a second show of the same dialog instance on a repeated tap.
            if (!showJobDialogFragment.isAdded) {
                showJobDialogFragment.show(childFragmentManager, "ShowJobDialogFragment")
            }
        }

        requireView().findViewById<Button>(R.id.backButton).setOnClickListener {
            router.dismiss(true)
        }
    }

    override fun selectDate(date: Date, jobID: Int?) {
        // If the amount is missing or not numeric, returns without notifying the delegate or
        // dismissing.
        val quoteAmount = quoteAmount?.toDoubleOrNull() ?: return
        // For example 12.5 becomes 1250.0 and rounds to 1250 cents.
        val roundedQuoteAmount = Math.round(quoteAmount * 100).toInt()
        val request = QuoteJobModels.Request(quoteAmountCents = roundedQuoteAmount, notes = notes, eta = date)

        // The edit path calls updateQuote and the new path calls quoteJob. If the delegate is
        // gone, nothing is sent, but the screen still dismisses.
        if (isEditing) {
            this.delegate?.get()?.updateQuote(request)
        } else {
            this.delegate?.get()?.quoteJob(request)
        }

        router.dismiss(true)
    }

    private fun enable(button: Button) {
        val quoteText = requireView().findViewById<EditText>(R.id.quoteEditText).text.toString()
        // An amount made only of "$", commas or spaces counts as blank once stripped.
        button.isEnabled = replaceNonDigits(quoteText).isNotBlank() && requireView().findViewById<EditText>(R.id.quoteNotesEditText).text.isNotBlank()

        // SRC mode replaces the background's colour with the tint instead of blending with it.
        button.background.setColorFilter(if (button.isEnabled) {
            ContextCompat.getColor(button.context, R.color.cornflower_blue)
        } else {
            ContextCompat.getColor(button.context, R.color.whiteish_grey)
        }, PorterDuff.Mode.SRC)
    }

    private fun replaceNonDigits(entry: String): String {
        // Removes the currency sign, thousands separators and spaces but keeps the decimal point.
        return entry.replace("$ ", "").replace("$", "").replace(",", "").replace(" ", "")
    }

    /**
     * Shared by both fields, so an edit to either one re-evaluates the button.
     */
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            enable(requireView().findViewById<Button>(R.id.continueButton))
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    }

    override fun handleError(e: Exception) {
        // Picks QuoteJobDisplayable's handleError explicitly instead of BaseFragment's.
        super<QuoteJobDisplayable>.handleError(e)
    }
}
