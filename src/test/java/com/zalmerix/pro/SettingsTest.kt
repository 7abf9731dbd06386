/*
 * Covers the settings tab. Each test signs in, selects the fourth main tab and taps an option row
 * found by its type, then checks the screen that opens and the server rows its saves change.
 * Server state is read back by parsing a table's JSON and picking a row by id. A save counts as
 * finished once the row has changed and the fragment tagged spinner is gone. Two tests go back and
 * reopen a screen three times to check the saved value is read back each time, and the last test
 * runs FormController on its own.
 */
package com.zalmerix.pro

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.controls.forms.FormController
import com.zalmerix.pro.common.controls.forms.FormOperationsDelegate
import com.zalmerix.pro.common.controls.forms.phoneValidator
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.proOnboarding.common.OnboardFormEditText
import com.zalmerix.pro.scenes.showContactUs.ShowContactUsFragment
import com.zalmerix.pro.scenes.showProPage.ProPageWebView
import com.zalmerix.pro.scenes.showSettings.ShowSettingsFragment
import com.zalmerix.pro.scenes.showSettings.common.ShowSettingsModels.OptionType
import com.zalmerix.pro.scenes.updateNotifications.UpdateNotificationsFragment
import com.zalmerix.pro.scenes.updateProfile.UpdateProfileFragment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsTest : AppTest() {

    /**
     * Index 3 of the main tab layout is the settings tab; the fragment returned is the one find
     * locates after that select.
     */
    private fun openSettings(): Pair<MainActivity, ShowSettingsFragment> {
        val main = signIn()
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(3)!!.select()
        return main to main.find()
    }

    /**
     * Takes the row's position from the fragment's option list and scrolls inside the wait so a
     * row off screen gets bound. indexOfFirst gives -1 for a type that is absent, and no holder
     * exists there, so the wait cannot succeed.
     */
    private fun ShowSettingsFragment.tap(type: OptionType) {
        val list = view<RecyclerView>(R.id.recyclerView)
        val position = viewModel.indexOfFirst { it.type == type }
        waitFor("the $type row") {
            list.scrollToPosition(position)
            list.findViewHolderForAdapterPosition(position) != null
        }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /**
     * first throws when no row has this id, which fails the test.
     */
    private fun row(table: String, id: Int): JsonObject =
        JsonParser.parseString(server.rows(table)).asJsonArray.map { it.asJsonObject }.first { it["id"].asInt == id }

    /**
     * Reaches the EditText inside the form field wrapper.
     */
    private fun OnboardFormEditText.input(): EditText = findViewById(R.id.form_edittext)

    @Test
    fun overviewShowsTheProAndOpensTheirPage() {
        val (main, settings) = openSettings()
        waitFor("the pro's name") { settings.view<TextView>(R.id.professionalTextView).text.toString() == "Alex Martin" }
        // The options must be exactly these four, in this order.
        assertEquals(listOf(OptionType.Details, OptionType.Notifications, OptionType.Contact, OptionType.Logout), settings.viewModel.map { it.type })
        settings.view<View>(R.id.professionalImageView).performClick()
        val page = main.find<ProPageWebView>()
        // The pro page loads the server's page for the pro with the navigation and book button
        // hidden through query flags.
        assertEquals("${server.baseUrl()}/pro/alex-martin?hide_nav=true&hide_book_now=true", shadowOf(page.view<WebView>(R.id.proPageWebView)).lastLoadedUrl)
    }

    @Test
    fun profileEditsReachTheServerAndAnEmailChangeLogsOut() {
        val (main, settings) = openSettings()
        settings.tap(OptionType.Details)
        var profile = main.find<UpdateProfileFragment>()
        val email = profile.view<OnboardFormEditText>(R.id.emailEditText).input()
        // Edits start only once the loaded email shows, so the form already holds the server's
        // data.
        waitFor("the profile") { email.text.toString() == "pro@example.com" }
        profile.view<OnboardFormEditText>(R.id.lastNameEditText).input().setText("Stone")
        profile.view<View>(R.id.saveButton).performClick()
        // Both conditions are needed: the row changed and the spinner is gone. Saving a name keeps
        // the pro signed in.
        waitFor("the name saved") { row("professionals", 1)["last_name"].asString == "Stone" && main.supportFragmentManager.findFragmentByTag("spinner") == null }
        assertTrue(dependencies.resolveAuthenticationWorker().isAuthorized())

        // Going back and reopening the profile three times must show the saved name every time.
        repeat(3) {
            main.onBackPressed()
            main.find<ShowSettingsFragment>().tap(OptionType.Details)
            profile = main.find()
            val lastName = profile.view<OnboardFormEditText>(R.id.lastNameEditText).input()
            waitFor("the saved name, reopened ${it + 1}") { lastName.text.toString() == "Stone" }
        }
        profile.view<OnboardFormEditText>(R.id.emailEditText).input().setText("alex@example.com")
        profile.view<View>(R.id.saveButton).performClick()
        // An email change asks for confirmation; confirming through the positive button saves the
        // email and signs the pro out to the login screen.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        follow(BaseLoginActivity::class.java)
        assertEquals("alex@example.com", row("professionals", 1)["email"].asString)
        assertFalse(dependencies.resolveAuthenticationWorker().isAuthorized())
    }

    @Test
    fun notificationSwitchIsSavedAndReadBack() {
        val (main, settings) = openSettings()
        settings.tap(OptionType.Notifications)
        var screen = main.find<UpdateNotificationsFragment>()
        // The loaded subscription has push on and text off; the text switch is toggled and saved.
        waitFor("the subscription") { screen.view<SwitchCompat>(R.id.pushSwitch).isChecked }
        assertFalse(screen.view<SwitchCompat>(R.id.textSwitch).isChecked)
        screen.view<SwitchCompat>(R.id.textSwitch).performClick()
        screen.view<View>(R.id.saveButton).performClick()
        // The app has its answer once the spinner shown for the save is gone.
        waitFor("the save") { row("subscriptions", 1)["text"].asBoolean && main.supportFragmentManager.findFragmentByTag("spinner") == null }

        repeat(3) {
            main.onBackPressed()
            val back = main.find<ShowSettingsFragment>()
            // Back on settings, the tab bar must be showing again.
            assertTrue(main.findViewById<View>(R.id.tabsView).isShown)
            back.tap(OptionType.Notifications)
            screen = main.find()
            waitFor("the saved switch, reopened ${it + 1}") { screen.view<SwitchCompat>(R.id.textSwitch).isChecked }
            // The email switch stays on through every reopening.
            assertTrue(screen.view<SwitchCompat>(R.id.emailSwitch).isChecked)
        }
    }

    @Test
    fun contactUsOpensAnEmailToTheAdmin() {
        val (main, settings) = openSettings()
        settings.tap(OptionType.Contact)
        main.find<ShowContactUsFragment>().view<View>(R.id.contactEmailButton).performClick()
        // Other activities may have been started first, so started intents are taken in turn until
        // the first SENDTO one; first throws if the sequence runs out with no match.
        val intent = generateSequence { shadowOf(app).nextStartedActivity }.first { it.action == Intent.ACTION_SENDTO }
        assertEquals("mailto:", intent.dataString)
        // The only recipient is the admin address from the app's constants.
        assertArrayEquals(arrayOf(dependencies.resolveConstants().emailUserAdmin), intent.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun formStopsAtAFieldsFirstFailingRule() {
        // Records, in order, which delegate callback each validation run reaches.
        val outcome = arrayListOf<String>()
        val form = FormController().apply {
            inputMap["phone_number"] = ""
            // Rules run in list order and stop at a field's first failure: the empty number fails
            // the required rule, so the phone rule adds no message.
            validatorMap["phone_number"] = listOf(requiredFieldValidator, phoneValidator)
            formOperationsDelegate = object : FormOperationsDelegate {
                override fun updateInput(fieldName: String, value: String) {}
                override fun showErrors(errors: Map<String, ArrayList<String>>) { outcome.add("errors") }
                override fun submitValues(inputs: HashMap<String, String>) { outcome.add("submit") }
            }
        }
        form.runValidations()
        assertEquals(listOf("This is a required field."), form.errorMap["phone_number"])
        form.inputMap["phone_number"] = "416-555-0101"
        form.runValidations()
        // The first run reports errors, and the second, with a valid number, submits the values.
        assertEquals(listOf("errors", "submit"), outcome)
    }
}
