/*
 * Runs a three-page signup popup that checks whether the user's chosen area is served. Page 0
 * offers city suggestions as the user types; picking one fetches place details, which set the
 * region request and formatted address, and its continue button passes that request to the
 * delegate. Page 1 collects and checks an email, then asks the delegate to send a region request
 * and close signup. Page 2's button only dismisses the dialog. The two mutable fields link a
 * suggestion pick to page 0's submit, and error states resize the popup through setPopUpHeight.
 */
package com.zalmerix.pro.scenes.showSignup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.zalmerix.jiffycore.sources.ui.GooglePlacesSearchService
import com.zalmerix.jiffypro.sources.account.models.SignupModels
import com.zalmerix.pro.R
import com.zalmerix.pro.common.extensions.isVisible
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.extensions.setOnSingleClickListener
import com.zalmerix.pro.scenes.proOnboarding.company.control.PlacesAutocompleteAdapter
import com.zalmerix.pro.scenes.showSignup.common.ValidateRegionDialogInterface
import com.zalmerix.pro.scenes.showSignup.common.isValidEmailAddress
import kotlinx.android.synthetic.main.view_in_service_area_popup.view.*
import kotlinx.android.synthetic.main.view_out_of_service_area_popup.view.*
import kotlinx.android.synthetic.main.view_service_area_popup.view.*

class ValidateRegionPopupAdapter(
    val context: Context,
    internal val validateRegionDelegate: ValidateRegionDialogInterface,
    val googlePlacesSearchService: GooglePlacesSearchService
) :
    PagerAdapter() {

    private val layoutInflater = LayoutInflater.from(context)
    // Must match the branches in instantiateItem: any position of 2 or more falls to the else
    // branch and inflates the third page.
    private val pageCount = 3
    // Set only in the place-details callback, together with formattedAddress, and never reset, so
    // page 0's submit checks formattedAddress rather than this field.
    internal var validateRegionRequest: SignupModels.ValidateRegionRequest? = null
    // Null means no suggestion is currently picked. Typing or refocusing the address field clears
    // it, which blocks page 0's continue button.
    internal var formattedAddress: String? = null

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val group: ViewGroup
        when (position) {
            0 -> {
                group = layoutInflater.inflate(R.layout.view_service_area_popup, container, false) as ViewGroup
                setFirstPage(group)
                // The inflated view is both added to the pager and returned as the page key, which
                // lets destroyItem cast the key back to a View and isViewFromObject compare by
                // equality.
                container.addView(group)
            }
            1 -> {
                group = layoutInflater.inflate(R.layout.view_out_of_service_area_popup, container, false) as ViewGroup
                setSecondPage(group)
                container.addView(group)
            }
            else -> {
                group = layoutInflater.inflate(R.layout.view_in_service_area_popup, container, false) as ViewGroup
                setThirdPage(group)
                container.addView(group)
            }
        }
        return group
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        return pageCount
    }

    // Any edit clears the picked address, so it only survives when the details callback sets it
    // after the last change to the text.
    private val textWatcher = (object: TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            formattedAddress = null
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    })

    private fun setFirstPage(container: ViewGroup) {
        val continueButton = container.searchServiceArea_continue_button
        continueButton.setOnSingleClickListener {
            container.addressAutoCompleteTextView.clearFocus()
            //dont submit if form is empty
            if (container.addressAutoCompleteTextView.text.isBlank()) {
                container.searchServiceAreaEditText_error_highlight.setHidden(false)
                container.searchServiceArea_form_error_text.setHidden(false)
                container.searchServiceArea_form_error_text.setText("This is a required field")
                // Gives the delegate extra popup height for the error line. Focusing the field
                // hides the error and passes 0 again.
                validateRegionDelegate.setPopUpHeight(20)
                return@setOnSingleClickListener
            }

            // an area has to be picked from the suggestions
            if (formattedAddress == null) {
                container.searchServiceAreaEditText_error_highlight.setHidden(false)
                container.searchServiceArea_form_error_text.setHidden(false)
                container.searchServiceArea_form_error_text.setText("Please select an area from the list")
                validateRegionDelegate.setPopUpHeight(20)
                return@setOnSingleClickListener
            }

            // formattedAddress is only non-null when the same callback also built this request, so
            // the request is set here. Its coordinates may still be null when the place has none.
            validateRegionDelegate.validateRegion(validateRegionRequest)
        }


        //region Address AutoCompleteTextView
        container.addressAutoCompleteTextView.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Refocusing drops any earlier pick, so leaving the field without choosing a
                // suggestion again makes continue show the list error.
                formattedAddress = null
                container.searchServiceAreaEditText_error_highlight.setHidden(true)
                container.searchServiceArea_form_error_text.setHidden(true)
                validateRegionDelegate.setPopUpHeight(0)
            }
        }

        // Suggestions start after a single typed character.
        container.addressAutoCompleteTextView.threshold = 1
        container.addressAutoCompleteTextView.setAdapter(placesSearchAdapter)
        // This is the first use of the lazy adapter, so it is created here with its search limited
        // to cities. Later pages reuse the same adapter.
        placesSearchAdapter.googlePlacesSearchService.setSearchPlaceTypeToCities()
        container.addressAutoCompleteTextView.addTextChangedListener(textWatcher)
        container.addressAutoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            val item = placesSearchAdapter.getItem(position)
            placesSearchAdapter.googlePlacesSearchService.getPlaceDetails(item,
                completion = { success, place, _ ->
                    if (container.isVisible && success && place != null) {
                        validateRegionRequest = SignupModels.ValidateRegionRequest(
                            place.coordinate?.first,
                            place.coordinate?.second
                        )
                        formattedAddress = place.formattedAddress
                        validateRegionDelegate.setRequestedRegion(place.formattedAddress)
                    }
                })

            // Errors are hidden as soon as a suggestion is clicked, before the place details
            // arrive.
            container.searchServiceAreaEditText_error_highlight.setHidden(true)
            container.searchServiceArea_form_error_text.setHidden(true)
        }
        //endregion


    }

    private fun setSecondPage(container: ViewGroup) {
            val continueButton = container.outOfServiceArea_continue_button
            continueButton.setOnSingleClickListener {
                container.outOfServiceAreaSubmitEmailEditText.clearFocus()
                //dont submit if form is empty
                if (container.outOfServiceAreaSubmitEmailEditText.text.toString().isBlank()) {
                    container.outOfServiceAreaSubmitEmailEditText_error_highlight.setHidden(false)
                    container.outOfServiceArea_form_error_text.setHidden(false)
                    container.outOfServiceArea_form_error_text.setText("This is a required field")
                    // Page 1 asks for height 90 while an error shows and 60 when the email field
                    // is focused.
                    validateRegionDelegate.setPopUpHeight(90)
                    return@setOnSingleClickListener
                }

                //dont submit if email isn't valid
                if (!container.outOfServiceAreaSubmitEmailEditText.text.toString().isValidEmailAddress()) {
                    container.outOfServiceAreaSubmitEmailEditText_error_highlight.setHidden(false)
                    container.outOfServiceArea_form_error_text.setHidden(false)
                    container.outOfServiceArea_form_error_text.setText("The email provided is not valid")
                    validateRegionDelegate.setPopUpHeight(90)
                    return@setOnSingleClickListener
                }

                // Runs only after both checks pass. The region request is sent before the signup
                // page is closed.
                validateRegionDelegate.sendRegionRequest()
                validateRegionDelegate.closeSignupPage()
            }

            container.outOfServiceAreaSubmitEmailEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    container.outOfServiceAreaSubmitEmailEditText_error_highlight.setHidden(true)
                    container.outOfServiceArea_form_error_text.setHidden(true)
                    validateRegionDelegate.setPopUpHeight(60)
                }
            }
        }

    private fun setThirdPage(container: ViewGroup) {
        val continueButton = container.in_serviceArea_continue_button
        continueButton.setOnSingleClickListener {
            // The third page has no form; its only action reports the dialog as dismissed.
            validateRegionDelegate.dialogDismissed()
        }
    }

    // Lazy, so one adapter is built on first access in setFirstPage and shared by every page 0
    // view the pager creates.
    private val placesSearchAdapter: PlacesAutocompleteAdapter by lazy {
        PlacesAutocompleteAdapter(
            context,
            googlePlacesSearchService
        )
    }


}
