/*
 * Runs two scenarios on AppTest's harness: switching accounts on one device, and signing up from a
 * machine outside every region. dataFile writes a copy of the base data with
 * settings.request_location set to Montreal, and the server replacement starts from that copy. The
 * pick extension types a city, taps the first suggestion, then presses continue until the region
 * pager reaches the page expected for that city.
 */
package com.zalmerix.pro

import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ListPopupWindow
import androidx.viewpager.widget.ViewPager
import com.google.gson.JsonParser
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus.OnBoardStatusFragment
import com.zalmerix.pro.scenes.showSignup.ShowSignupFragment
import com.zalmerix.pro.scenes.showSignup.ValidateRegionPopupDialogFragment
import com.zalmerix.pro.scenes.showSplash.ShowSplashFragment
import io.realm.Realm
import java.io.File
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.util.ReflectionHelpers

/**
 * Two pros on one device, and sign-up from a machine placed outside every region.
 */
class AccountsTest : AppTest() {

    /** The data file with this machine placed in Montreal, outside every region. */
    override val dataFile: String
        get() = File("target/outside-data.json").apply {
            // super.dataFile is the base data file; it is parsed and then extended.
            val data = JsonParser.parseString(File(super.dataFile).readText()).asJsonObject
            // Gson's add replaces any request_location already present.
            data["settings"].asJsonObject.add("request_location", JsonParser.parseString("{\"latitude\": 45.5019, \"longitude\": -73.5674}"))
            // The file is rewritten on every read of dataFile, and its path is returned.
            writeText(data.toString())
        }.path

    @Test
    fun theNextAccountSeesOnlyItsOwnData() {
        // The default Realm is the app's own database, so job rows can be inspected directly.
        val realm = Realm.getDefaultInstance()
        // logOut returns the login activity, which is reused for the second sign-in.
        val login = logOut(signIn())
        assertTrue(realm.where(JobRealmObject::class.java).findAll().size > 0)
        signIn("newpro@example.com", login = login).find<OnBoardStatusFragment>()
        // After the second account signs in, no job rows from the first remain.
        assertNull(realm.where(JobRealmObject::class.java).findFirst())
    }

    @Test
    fun signupOutsideEveryRegionAsksForTheRegion() {
        // Outside: the city typed is refused and asked for.
        val login = launch(BaseLoginActivity::class.java)
        login.openSignup()
        var popup = login.find<ValidateRegionPopupDialogFragment>()
        // Montreal is expected to land on page 1 of the pager.
        popup.pick("Montreal", page = 1)
        popup.view<EditText>(R.id.outOfServiceAreaSubmitEmailEditText).setText("sam@example.com")
        popup.view<View>(R.id.outOfServiceArea_continue_button).performClick()
        // The request is checked in the server's stored region_requests rows.
        waitFor("the region request") { server.rows("region_requests").contains("\"region\":\"Montreal, QC, Canada\"") }
        // Inside: the popup closes on the sign-up form.
        login.openSignup()
        popup = login.find()
        // Toronto is expected to land on page 2.
        popup.pick("Toronto", page = 2)
        popup.view<View>(R.id.in_serviceArea_continue_button).performClick()
        waitFor("the popup closed") { !popup.isAdded }
        assertTrue(login.find<ShowSignupFragment>().view<View>(R.id.signupButton).isShown)
    }

    private fun BaseLoginActivity.openSignup() = find<ShowSplashFragment>().view<View>(R.id.splashScreenSignupButton).performClick()

    /** Picks the city from the suggestions, continues, and waits for the answer's page. */
    private fun ValidateRegionPopupDialogFragment.pick(city: String, page: Int) {
        val address = view<AutoCompleteTextView>(R.id.addressAutoCompleteTextView)
        address.requestFocus()
        address.setText(city)
        // Suggestions arrive asynchronously, so the adapter is polled until it has rows.
        waitFor("the suggestions") { address.adapter.count > 0 }
        address.showDropDown()
        // The dropdown's list is held in AutoCompleteTextView's private mPopup field.
        val rows = ReflectionHelpers.getField<ListPopupWindow>(address, "mPopup").listView!!
        waitFor("the suggestion row") { rows.childCount > 0 }
        rows.performItemClick(rows.getChildAt(0), 0, rows.adapter.getItemId(0))
        // The place's details arrive, then continue is taken.
        val pager = view<ViewPager>(R.id.validateRegionViewpager)
        waitFor("page $page") {
            // Continue is pressed on every pass because the place's details may not have arrived
            // yet; an early press doesn't move the pager.
            view<View>(R.id.searchServiceArea_continue_button).performClick()
            pager.currentItem == page
        }
    }
}
