/*
 * Drives the pro onboarding screens end to end under Robolectric. Each test signs a pro in or up
 * and opens the status page, then fills one requirement's form through its real views. It then
 * reads the server's companies table back as JSON to check what was stored. The status page's
 * progress line is the shared checkpoint: waitForProgress holds until it shows the expected text,
 * which is how a test knows a save has come back. The field main is set by openStatus or by the
 * sign-up test before any later main.find call. The last tests call the progress, mask and
 * validator helpers directly, with no screen at all.
 */
package com.zalmerix.pro

import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalmerix.jiffypro.sources.proonboard.models.ProInsuranceViewModel
import com.zalmerix.jiffypro.sources.proonboard.models.SaveProfessionalReferenceViewModel
import com.zalmerix.jiffypro.sources.stores.onboarding.models.Lessonly
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingCompany
import com.zalmerix.jiffypro.sources.stores.onboarding.models.OnBoardingStatus
import com.zalmerix.jiffypro.sources.stores.addresses.models.Address
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.controls.forms.webUrlValidator
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.proOnboarding.common.MaskWatcher
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.proOnboarding.common.ProOnBoardingUtils
import com.zalmerix.pro.scenes.proOnboarding.company.CreateCompanyFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingServices.SaveServicesFragment
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentacctinfo.ProDirectPaymentAcctInfoFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentaddress.ProDirectPaymentAddressFragment
import com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.prodirectpaymentbanking.ProDirectPaymentBankingFragment
import com.zalmerix.pro.scenes.proOnboarding.professionalReference.ProfessionalReferenceFragment
import com.zalmerix.pro.scenes.proOnboarding.proinsurance.ProInsuranceFragment
import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment
import com.zalmerix.pro.scenes.proOnboarding.welcomesplash.WelcomeSplashFragment
import com.zalmerix.pro.common.errordialog.PopupErrorDialogFragment
import com.zalmerix.pro.scenes.showSignup.common.isMinDobReached
import com.zalmerix.pro.scenes.showSignup.common.isValidCAPostalCode
import com.zalmerix.pro.scenes.showSignup.common.isValidSin
import com.zalmerix.pro.scenes.showSignup.common.isValidTax
import com.zalmerix.pro.scenes.showSignup.common.isValidUSPostalCode
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers

/**
 * Onboarding from the dashboard of a pro whose company is not approved: newpro@example.com (company and
 * services done), readypro@example.com (all but the training done), or a pro just signed up.
 */
class OnboardingTest : AppTest() {

    /**
     * Set by openStatus, or by signUp in the first test; being lateinit, reading it before either
     * has run throws UninitializedPropertyAccessException.
     */
    private lateinit var main: MainActivity

    /**
     * Signs in as the given pro and returns the status fragment only once its progress line has
     * text, so callers start from loaded onboarding data.
     */
    private fun openStatus(email: String): OnBoardStatusFragment {
        main = signIn(email)
        return main.find<OnBoardStatusFragment>().also { it.waitForProgress() }
    }

    /**
     * With percent null any non-empty text is accepted; with a number the wording must match
     * exactly, so 25 waits for the line to read "25% Complete". The text seen is returned so tests
     * can also assert on it.
     */
    private fun OnBoardStatusFragment.waitForProgress(percent: Int? = null): String {
        val line = view<TextView>(R.id.onboarding_progress_text)
        // The line is re-read on each check of the condition, so a line that first shows an older
        // percentage is waited past rather than failing.
        waitFor("the status line $percent") { line.text.isNotEmpty() && (percent == null || line.text == "$percent% Complete") }
        return line.text.toString()
    }

    /**
     * Requirement rows live inside the requirements card: this finds the row by id, then the
     * button inside that row, so the same button id can serve every row.
     */
    private fun OnBoardStatusFragment.line(id: Int, button: Int) = view<View>(R.id.status_pro_reqs_view).findViewById<View>(id).findViewById<View>(button)

    /**
     * Parses the whole companies table as the server returns it and picks the row with this id;
     * first throws NoSuchElementException when no row has it, which fails the test.
     */
    private fun company(id: Int): JsonObject =
        JsonParser.parseString(server.rows("companies")).asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * OnboardFormEditText wraps a plain EditText with id form_edittext; the text goes into that
     * inner field under the wrapper with the given id, as typing would.
     */
    private fun View.type(id: Int, text: String) = findViewById<OnboardFormEditText>(id).findViewById<EditText>(R.id.form_edittext).setText(text)

    @Test
    fun newProCreatesTheCompanyWithTheAddressSearch() {
        // A fresh sign-up lands on the welcome splash, and its ready button leads to the status
        // page at 0%.
        main = signUp("Ray", "Fox", "ray@example.com", "4165550120")
        main.find<WelcomeSplashFragment>().view<View>(R.id.readyButton).performClick()
        val status = main.find<OnBoardStatusFragment>()
        assertEquals("0% Complete", status.waitForProgress())
        // The basics start button opens the company form for a pro who has no company yet.
        status.view<View>(R.id.basics_start_button).performClick()

        val form = main.find<CreateCompanyFragment>()
        form.requireView().type(R.id.onboard_business_name, "Fox Repairs")
        val address = form.view<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)
        address.requestFocus()
        address.setText("25 Bloor")
        // The adapter fills from the address search after the text is set, so the count is what
        // the wait checks.
        waitFor("the suggestions") { address.adapter.count > 0 }
        // The widget opens its list itself only in a focused window, which Robolectric's isn't.
        address.showDropDown()
        // The user taps the first row of the widget's list.
        val rows = ReflectionHelpers.getField<ListPopupWindow>(address, "mPopup").listView!!
        // The popup's list builds its rows after showDropDown, so a child must exist before it can
        // be clicked.
        waitFor("the suggestion row") { rows.childCount > 0 }
        // performItemClick with position 0 and the adapter's id for that row goes through the
        // list's item-click path, as a real tap does.
        rows.performItemClick(rows.getChildAt(0), 0, rows.adapter.getItemId(0))
        form.view<CheckBox>(R.id.terms_checkbox).isChecked = true
        // Tapping the row starts a place-details lookup, and the form's companyAddress stays null
        // until it returns, so the create tap waits for it.
        waitFor("the place details") { form.companyAddress != null }
        form.view<View>(R.id.create_company_button).performClick()

        // The status line reaching 25 shows the company save has come back.
        main.find<OnBoardStatusFragment>().waitForProgress(25)
        // The row is found by the typed business name because a new company's id is not known to
        // the test.
        val saved = JsonParser.parseString(server.rows("companies")).asJsonArray.map { it.asJsonObject }.first { it["name"].asString == "Fox Repairs" }
        // The typed "25 Bloor" comes back split: street number and street name are separate fields
        // of the saved address.
        assertEquals("Bloor Street West", saved["address"].asJsonObject["line1"].asString)
        assertEquals("25", saved["address"].asJsonObject["street_number"].asString)
    }

    /** Opens the services form of the pro just starting, and checks its Plumbing row. */
    private fun plumbingChecked(): Pair<SaveServicesFragment, View> {
        // This pro has already saved services, so the row is opened from its edit button rather
        // than a start button.
        val status = openStatus("newpro@example.com")
        status.line(R.id.requirements_services_line, R.id.edit_layout).performClick()
        val form = main.find<SaveServicesFragment>()
        val list = form.view<RecyclerView>(R.id.select_your_services_list)
        // A non-zero count is not enough: position 2 must also have a bound view holder before its
        // row can be touched.
        waitFor("the services") { (list.adapter?.itemCount ?: 0) > 0 && list.findViewHolderForAdapterPosition(2) != null }
        // Handyman, House cleaning, Plumbing (licence required), Renovation
        val plumbing = list.findViewHolderForAdapterPosition(2)!!.itemView
        // performClick rather than setChecked, so the row's own click listener runs as it would
        // for a tap.
        plumbing.findViewById<CheckBox>(R.id.service_checkbox).performClick()
        // The form is returned for its save button and counter, the row for its licence field.
        return form to plumbing
    }

    @Test
    fun servicesAreSavedWithTheirLicence() {
        val (form, plumbing) = plumbingChecked()
        plumbing.findViewById<EditText>(R.id.service_licence_edittext).setText("PLB-77")
        // Two rows count as selected once Plumbing is checked.
        assertEquals("(2 selected)", form.view<TextView>(R.id.servicesCounter).text.toString())
        form.view<View>(R.id.save_services_button).performClick()

        // The ids are compared sorted, so the order the app sends them in does not matter.
        waitFor("the saved services") { company(2)["service_ids"].asJsonArray.map { it.asInt }.sorted() == listOf(102, 104) }
        // The licence typed into the Plumbing row is stored as the first service detail.
        assertEquals("PLB-77", company(2)["_service_details"].asJsonArray[0].asJsonObject["licence_number"].asString)
        // The status page's line then moves to 33%.
        assertEquals("33% Complete", main.find<OnBoardStatusFragment>().waitForProgress())
    }

    @Test
    fun anErrorKeepsItsTextWhenTheScreenTurns() {
        // Plumbing's licence number is left out.
        val (form, _) = plumbingChecked()
        // Saving without the licence shows the error dialog; the first dialog call checks it is up
        // before the screen turns.
        form.view<View>(R.id.save_services_button).performClick()
        main.dialog<PopupErrorDialogFragment>()
        // turned() gives the recreated activity; the dialog found there must still carry the
        // message, not an empty text.
        val error = main.turned().dialog<PopupErrorDialogFragment>()
        assertEquals("A license number is required for this service", error.view<TextView>(R.id.error_text).text.toString())
    }

    @Test
    fun insuranceIsSaved() {
        val status = openStatus("newpro@example.com")
        status.line(R.id.requirements_insurance_line, R.id.start_button).performClick()
        val form = main.find<ProInsuranceFragment>().requireView()
        // Only the policy number and broker email are typed; both agreement boxes are then set
        // checked.
        form.type(R.id.onboard_pro_insurance_policy_number_edittext, "POL-42")
        form.type(R.id.onboard_pro_insurance_broker_email_edittext, "agent@example.com")
        form.findViewById<CheckBox>(R.id.email_approve_checkbox).isChecked = true
        form.findViewById<CheckBox>(R.id.wsib_agreement_checkbox).isChecked = true
        form.findViewById<View>(R.id.onboard_pro_insurance_save_button).performClick()

        // 41% on the status line confirms the save; the stored insurance then holds the broker
        // email as typed.
        main.find<OnBoardStatusFragment>().waitForProgress(41)
        assertEquals("agent@example.com", company(2)["_insurance"].asJsonObject["insurance_broker_email"].asString)
    }

    @Test
    fun twoReferencesAreSaved() {
        val status = openStatus("newpro@example.com")
        status.line(R.id.requirements_references_line, R.id.start_button).performClick()
        val form = main.find<ProfessionalReferenceFragment>().requireView()
        // Each add button opens one reference section, and the loop below types into both.
        form.findViewById<View>(R.id.onboard_pro_1st_ref_add_btn).performClick()
        form.findViewById<View>(R.id.onboard_pro_2nd_ref_add_btn).performClick()
        // The same five fields are filled in each section, found inside that section's view so the
        // field ids they share do not clash.
        listOf(R.id.onboard_pro_1st_ref to "Ann", R.id.onboard_pro_2nd_ref to "Bob").forEach { (section, name) ->
            form.findViewById<View>(section).apply {
                type(R.id.onboard_pro_ref_full_name_edittext, "$name Smith")
                type(R.id.onboard_pro_ref_relationship_edittext, "client")
                // Each reference gets its own email, made from its name in lower case.
                type(R.id.onboard_pro_ref_email_edittext, "${name.lowercase()}@example.com")
                type(R.id.onboard_pro_ref_phone_number_edittext, "4165550188")
                type(R.id.onboard_pro_ref_description_edittext, "Kitchen")
            }
        }
        form.findViewById<View>(R.id.onboard_pro_ref_save_button).performClick()

        // 42% marks the references saved; the names are checked in order, first section first.
        main.find<OnBoardStatusFragment>().waitForProgress(42)
        assertEquals(listOf("Ann Smith", "Bob Smith"), company(2)["_references"].asJsonArray.map { it.asJsonObject["name"].asString })
    }

    @Test
    fun directPaymentSavesTheBankAccountToken() {
        val status = openStatus("readypro@example.com")
        // The starting value is checked so that the 75 asserted after the save means the value did
        // not move.
        assertEquals("75% Complete", status.waitForProgress())
        status.view<View>(R.id.payment_change_info).performClick()
        // Changing payment info passes through a warning dialog first.
        main.find<WarningDialogFragment>().view<View>(R.id.proceedButton).performClick()

        // The address step is saved as it is shown, with nothing typed; the line1 checked below
        // comes from it.
        main.find<ProDirectPaymentAddressFragment>().view<View>(R.id.onboard_pro_direct_payment_address_save_button).performClick()
        val account = main.find<ProDirectPaymentAcctInfoFragment>().requireView()
        account.type(R.id.onboard_pro_direct_payment_acctinfo_firstname_edittext, "Kim")
        account.type(R.id.onboard_pro_direct_payment_acctinfo_lastname_edittext, "Park")
        // The date of birth uses the MM/dd/yyyy form that isMinDobReached is given in the
        // validator test.
        account.type(R.id.onboard_pro_direct_payment_acctinfo_dob_edittext, "04/15/1985")
        account.type(R.id.onboard_pro_direct_payment_acctinfo_sin_edittext, "046454286")
        account.type(R.id.onboard_pro_direct_payment_acctinfo_reference_number_edittext, "0001")
        // The account info form's save button reuses the insurance form's button id.
        account.findViewById<View>(R.id.onboard_pro_insurance_save_button).performClick()
        // The banking fields sit in the Canadian account layout, so all three are looked up under
        // it.
        val banking = main.find<ProDirectPaymentBankingFragment>().requireView().findViewById<View>(R.id.canada_acc_no_layout)
        banking.type(R.id.transit_no_edittext, "12345")
        banking.type(R.id.instution_no_edittext, "003")
        banking.type(R.id.account_no_edittext, "1234567")
        main.find<ProDirectPaymentBankingFragment>().view<View>(R.id.onboard_pro_direct_payment_banking_save_button).performClick()

        // Progress is still 75 after redoing the payment step; the deposit record can land later,
        // hence the separate wait.
        main.find<OnBoardStatusFragment>().waitForProgress(75)
        waitFor("the direct deposit") { company(3).has("_direct_deposit") }
        val deposit = company(3)["_direct_deposit"].asJsonObject
        assertEquals("046454286", deposit["sin"].asString)
        // Only the part after the house number is compared.
        assertEquals("Bloor St W", deposit["line1"].asString.substringAfter("25 "))
        assertTrue(deposit["bank_account_token"].asString.startsWith("btok_"))
        // The company's account token must no longer read acct_park after this save.
        assertFalse(company(3)["stripe_account_token"].asString == "acct_park")
    }

    @Test
    @Config(qualifiers = "w1200dp-h1920dp")
    fun trainingOpensItsLink() {
        val status = openStatus("readypro@example.com")
        // The page is shorter than this screen: each card is still drawn with its height.
        waitFor("the page laid out") { !status.requireView().isLayoutRequested }
        // Every listed card must have a positive height; the resource entry name labels whichever
        // assertion fails.
        listOf(R.id.status_top_bar, R.id.status_progress_view, R.id.status_basics_view, R.id.status_pro_reqs_view, R.id.status_pro_payment_view, R.id.status_pro_video_view)
            .forEach { assertTrue(app.resources.getResourceEntryName(it), status.view<View>(it).height > 0) }
        // The training start button must launch a view intent for the training page instead of
        // opening a screen inside the app.
        status.view<View>(R.id.status_pro_video_view).findViewById<View>(R.id.onboarding_video_start_button).performClick()
        // nextStartedActivity takes the most recent intent the app started from Robolectric's
        // shadow application.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://learn.example.com/pro-training", intent.dataString)
    }

    @Test
    fun logoutFromTheStatusPage() {
        val status = openStatus("newpro@example.com")
        status.view<View>(R.id.logout_button).performClick()
        // The logout button asks for confirmation; android.R.id.button1 is the dialog's positive
        // button.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        follow(BaseLoginActivity::class.java)
        // Once the login screen is reached, the authentication worker must report the pro as
        // signed out.
        assertFalse(dependencies.resolveAuthenticationWorker().isAuthorized())
    }

    @Test
    fun progressWeighsEachStep() {
        // The status models are built directly, without the server, so each result comes from
        // ProOnBoardingUtils alone.
        val address = Address()
        val company = OnBoardingCompany(3, "Park", "park", "", false, "", "", 1, "acct_park", listOf(101), address)
        val none = OnBoardingStatus(null, null, null, listOf(), listOf())
        val allButTraining = OnBoardingStatus(company, Lessonly(false, ""), ProInsuranceViewModel(null), listOf(), listOf(SaveProfessionalReferenceViewModel(1, company = null)))
        // No company, no other records and empty lists give 0%.
        assertEquals(0, ProOnBoardingUtils.currentPercentage(none))
        // The value named allButTraining gives 75% and step 5.
        assertEquals(75, ProOnBoardingUtils.currentPercentage(allButTraining))
        assertEquals(5, ProOnBoardingUtils.currentStep(allButTraining))
        // A company with an empty service list and no other records gives 50%.
        assertEquals(50, ProOnBoardingUtils.currentPercentage(OnBoardingStatus(company.copy(service_ids = listOf()), null, null, listOf(), listOf())))
        // Replacing only that one record in allButTraining with one whose flag is true takes it to
        // 100%.
        assertEquals(100, ProOnBoardingUtils.currentPercentage(allButTraining.copy(lessonly = Lessonly(true, ""))))
    }

    @Test
    fun masksLayTheTypedCharactersOut() {
        // Installs a MaskWatcher on a real EditText, sets the whole string at once and returns
        // what the watcher left in the field.
        fun masked(mask: String, typed: String) = EditText(app).apply { addTextChangedListener(MaskWatcher(mask)); setText(typed) }.text.toString()
        // Each # takes one typed character and other mask characters are put in between, so K1A0B1
        // becomes K1A 0B1; input longer than the mask is cut, so 1234567 becomes 12345.
        assertEquals("K1A 0B1", masked("### ###", "K1A0B1"))
        assertEquals("046-45-4286", masked("###-##-####", "046454286"))
        assertEquals("12345", masked("#####", "1234567"))
    }

    @Test
    fun validatorsCheckTheOnboardingFields() {
        // Postal codes must be complete: one character short fails in both the Canadian and the US
        // format.
        assertTrue("K1A 0B1".isValidCAPostalCode())
        assertFalse("K1A 0B".isValidCAPostalCode())
        assertTrue("02139".isValidUSPostalCode())
        assertFalse("0213".isValidUSPostalCode())
        // A SIN is accepted with spaces or dashes as separators, and a five-digit string fails.
        assertTrue("046 454 286".isValidSin())
        assertTrue("046-45-4286".isValidSin())
        assertFalse("04645".isValidSin())
        assertTrue("0001".isValidTax())
        assertFalse("12".isValidTax())
        // isMinDobReached takes an MM/dd/yyyy date and a minimum age; a birth date of today gives
        // age zero and fails.
        assertTrue("01/15/1985".isMinDobReached(18))
        assertFalse(java.text.SimpleDateFormat("MM/dd/yyyy").format(java.util.Date()).isMinDobReached(18))
        // Eighteen years ago tomorrow: the eighteenth birthday hasn't come yet.
        val birthday = java.util.Calendar.getInstance().apply { add(java.util.Calendar.YEAR, -18); add(java.util.Calendar.DAY_OF_MONTH, 1) }
        assertFalse(java.text.SimpleDateFormat("MM/dd/yyyy").format(birthday.time).isMinDobReached(18))
        // webUrlValidator returns a list of errors: none for a full https URL and one for plain
        // words.
        assertEquals(0, webUrlValidator("https://fox.example.com", hashMapOf()).size)
        assertEquals(1, webUrlValidator("fox repairs", hashMapOf()).size)
    }
}
