/*
 * Wraps a Spinner with an error label and highlight, and fills it from a list of strings wrapped
 * in an adapter that also gets a placeholder text. By default any selection hides the error.
 * setChangePostalCodeListener replaces that listener with one that maps the selected position to a
 * region code. It passes that code to an address screen held through a WeakReference. Callers read
 * and set the selection by position.
 */
package com.zalmerix.pro.scenes.proOnboarding.common

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common.ProDirectPaymentAddressDisplayable
import kotlinx.android.synthetic.main.view_onboard_spinner.view.*
import java.lang.ref.WeakReference

class OnboardFormSpinner(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    constructor(context: Context) : this(context, null)

    init {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.view_onboard_spinner, this, true)

        // setChangePostalCodeListener replaces this listener rather than adding to it, so after
        // that call a selection no longer hides the error.
        form_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                hideError()
            }
        }
    }

    /**
     * The plain ArrayAdapter is wrapped in CustomSpinnerAdapter with the placeholder text, row
     * layout and color, so the positions the spinner reports come from that wrapper.
     */
    fun initItemsOnSpinner(list: ArrayList<String>, placeholderText: String){
        val arrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, list)
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        form_spinner.adapter = CustomSpinnerAdapter(arrayAdapter,
            R.layout.nothing_selected_spinner_row, context = context, placeholderText = placeholderText,
            placeholderColor = R.color.greyish_five)
    }

    val selectedItemPosition: Int
        get() = form_spinner.selectedItemPosition

    fun setSelectedItem(position: Int) {
        form_spinner.setSelection(position)
    }

    fun showError(errorMsg: String) {
        form_error_text.text = errorMsg
        form_error_text.setHidden(false)
        spinner_error_highlighter.setHidden(false)
    }

    fun hideError() {
        form_error_text.setHidden(true)
        spinner_error_highlighter.setHidden(true)
    }

    fun setChangePostalCodeListener(delegate: WeakReference<ProDirectPaymentAddressDisplayable>?) {
        form_spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The delegate is held weakly. Once the screen is gone, get() yields null and the
                // selection is ignored.
                delegate?.get()?.setupPostalCodeTextWatcherAndHint(
                    getRegionFromSpinner()
                )
            }
        }
    }

    private fun getRegionFromSpinner(): String {
        // Position 1 maps to CA, and positions 2 and 3 both map to US. Position 0 and any other
        // position give an empty string.
        return when (selectedItemPosition) {
            1 -> "CA"
            2 -> "US"
            3 -> "US"
            else -> ""
        }
    }
}
