/*
 * Drives the app under Robolectric through helpers inherited from AppTest, checking the signed-out
 * start, sign-in, sign-up, tab switching, logout and the logout forced by an unauthorized error.
 * It then checks the login request's PKCE values and the form validators directly. The UI tests
 * start from BaseLoginActivity or from what signIn returns, reach fragments with find and their
 * views with view, and read the signed-in state back through the authentication worker from
 * dependencies. The last two tests build their objects by hand and open no screen.
 */
package com.zalmerix.pro

import android.view.View
import android.webkit.WebView
import com.google.android.material.tabs.TabLayout
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.base64encoded
import com.zalmerix.jiffycore.sources.extensions.sha256
import com.zalmerix.pro.common.activities.BaseChatFragment
import com.zalmerix.pro.common.activities.BaseDashboardFragment
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.app.services.AnalyticsApplicationService
import com.zalmerix.pro.common.app.services.BootApplicationService
import com.zalmerix.pro.common.app.services.ChatApplicationService
import com.zalmerix.pro.common.app.services.CoreApplicationService
import com.zalmerix.pro.common.app.services.DataApplicationService
import com.zalmerix.pro.common.app.services.ErrorApplicationService
import com.zalmerix.pro.common.app.services.JobApplicationService
import com.zalmerix.pro.common.app.services.NotificationApplicationService
import com.zalmerix.pro.common.controls.forms.confirmPasswordValidator
import com.zalmerix.pro.common.controls.forms.emailValidator
import com.zalmerix.pro.common.controls.forms.passwordValidator
import com.zalmerix.pro.common.controls.forms.phoneValidator
import com.zalmerix.pro.common.controls.forms.requiredFieldValidator
import com.zalmerix.pro.common.ErrorRouter
import com.zalmerix.pro.scenes.jobs.JobsFragment
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.proOnboarding.welcomesplash.WelcomeSplashFragment
import com.zalmerix.pro.scenes.showLogin.ShowLoginFragment
import com.zalmerix.pro.scenes.showLogin.ShowLoginInteractor
import com.zalmerix.pro.scenes.showLogin.ShowLoginPresenter
import com.zalmerix.pro.scenes.showSplash.ShowSplashFragment
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun signedOutStartShowsTheSplash() {
        // Pins the exact service classes and their order in app.services, so adding, removing or
        // reordering a service fails this test.
        assertEquals(
            listOf(CoreApplicationService::class, ErrorApplicationService::class, BootApplicationService::class, DataApplicationService::class,
                AnalyticsApplicationService::class, NotificationApplicationService::class, ChatApplicationService::class, JobApplicationService::class),
            app.services.map { it::class })
        val login = launch(BaseLoginActivity::class.java)
        val splash = login.find<ShowSplashFragment>()
        // isShown is false if the button or any ancestor is hidden, so the button must be on
        // screen and not merely in the layout.
        assertTrue(splash.view<View>(R.id.splashScreenLoginButton).isShown)
    }

    @Test
    fun loginOpensTheTabs() {
        val main = signIn()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabLayout)
        // The tab bar must hold four tabs, with the first one selected on arrival.
        assertEquals(4, tabs.tabCount)
        assertEquals(0, tabs.selectedTabPosition)
        main.find<BaseDashboardFragment>()
        // After sign-in the stored user ID must be 1.
        assertEquals(1, dependencies.resolvePreferencesWorker().get(DefaultsKeys.userID))
    }

    @Test
    fun aRedirectWithoutACodeKeepsTheLoginPage() {
        val login = launch(BaseLoginActivity::class.java)
        login.find<ShowSplashFragment>().view<View>(R.id.splashScreenLoginButton).performClick()
        val webView = login.find<ShowLoginFragment>().view<WebView>(R.id.loginWebView)
        // A redirect that carries only an error and no code goes to the web view client first. The
        // same page is then used for a normal login, so the error redirect must leave the login
        // page working.
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "jiffy-pro://oauth?error=access_denied")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, browse(webView, "pro@example.com", "password123"))
        follow(MainActivity::class.java)
    }

    @Test
    fun forgotPasswordOpensItsPage() {
        val login = launch(BaseLoginActivity::class.java)
        login.find<ShowSplashFragment>().view<View>(R.id.splashScreenLoginButton).performClick()
        login.find<ShowLoginFragment>().view<View>(R.id.forgotLoginButton).performClick()
        val page = shadowOf(app).nextStartedActivity.data.toString()
        // The URL is also the failure message, so a mismatch prints it. Any port on localhost is
        // accepted, but the path must match exactly.
        assertTrue(page, page.matches(Regex("http://localhost:\\d+/professionals/password/new")))
    }

    @Test
    fun signupCreatesAndSignsInANewPro() {
        val main = signUp("Sam", "Lee", "sam@example.com", "4165550100")
        assertTrue(dependencies.resolveAuthenticationWorker().isAuthorized())
        // The new pro's welcome page, then another tab.
        main.find<WelcomeSplashFragment>()
        // The !! fails the test if there are fewer than two tabs.
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(1)!!.select()
        main.find<JobsFragment>()
    }

    @Test
    fun walkingTheTabsKeepsTheAppUp() {
        val main = signIn()
        val tabs = main.findViewById<TabLayout>(R.id.mainTabLayout)
        // Each selection is awaited before the next one, so no switch overlaps the one before it
        // while the sequence revisits tabs.
        listOf(1, 2, 0, 1, 3, 1, 2).forEach { tabs.getTabAt(it)!!.select(); waitFor { tabs.selectedTabPosition == it } }
        main.find<BaseChatFragment>()
    }

    @Test
    fun logoutFromSettingsReturnsToTheLogin() {
        logOut(signIn())
        assertFalse(dependencies.resolveAuthenticationWorker().isAuthorized())
    }

    @Test
    fun anUnauthorizedAnswerLogsOut() {
        val main = signIn()
        val dashboard = main.find<BaseDashboardFragment>()
        // The error router holds the main activity only weakly. Handling Unauthorized must reach
        // the login screen and clear authorization.
        ErrorRouter(WeakReference(main)).handleError(DataError.Unauthorized)
        follow(BaseLoginActivity::class.java)
        assertFalse(dependencies.resolveAuthenticationWorker().isAuthorized())
        // The dashboard fragment must still be attached after the forced logout.
        assertTrue(dashboard.isAdded)
    }

    @Test
    fun pkceChallengeIsTheVerifiersHash() {
        val presenter = ShowLoginPresenter(WeakReference(ShowLoginFragment()))
        val request = ShowLoginInteractor(presenter, dependencies.resolveAPISessionService(), dependencies.resolveAuthenticationWorker()).generateOauthRequest()
        // The challenge must be the base64 form of the verifier's SHA-256, which matches the S256
        // method checked below.
        assertEquals(request.codeVerifier.sha256().base64encoded, request.codeChallenge)
        assertEquals(45, request.csrfToken.length)
        assertEquals("S256", request.codeChallengeMethod)
    }

    @Test
    fun formValidatorsCheckEachField() {
        // The confirm validator compares against these entries, so both passwords are set to the
        // same value.
        val inputs = hashMapOf("password" to "secret123", "confirm_password" to "secret123")
        assertEquals(1, requiredFieldValidator("", inputs).size)
        assertEquals(0, emailValidator("sam@example.com", inputs).size)
        assertEquals(1, emailValidator("sam@", inputs).size)
        assertEquals(0, phoneValidator("4165550100", inputs).size)
        assertEquals(1, phoneValidator("phone", inputs).size)
        // "abc" must produce exactly two errors from the password validator.
        assertEquals(2, passwordValidator("abc", inputs).size)
        assertEquals(0, confirmPasswordValidator("secret123", inputs).size)
        // A confirmation that differs from the stored password by one character gives one error.
        assertEquals(1, confirmPasswordValidator("secret124", inputs).size)
    }
}
