package com.zalmerix.pro

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.google.android.material.tabs.TabLayout
import com.google.firebase.FirebaseApp
import com.google.firebase.provider.FirebaseInitProvider
import com.segment.analytics.Analytics
import com.zalmerix.jiffypro.sources.dependencies.DependencyInjector
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.common.app.Core
import com.zalmerix.pro.scenes.main.MainActivity
import com.zalmerix.pro.scenes.showSettings.ShowSettingsFragment
import java.io.File
import java.time.Duration
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.Shadows.shadowOf
import stubs.server.Server

/**
 * Runs the app as a user does: Core starts, then the launcher activity, against the server
 * replacement on this machine (the port of the server_url setting). The test plays the host's
 * part where Robolectric has none (the login page's browser, pickers).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
abstract class AppTest {
    lateinit var server: Server
    val app: Core get() = Core.instance
    val dependencies get() = DependencyInjector.dependencies

    /** The server replacement's data file for this class's tests. */
    open val dataFile = "stubs/server/data.json"

    /**
     * The server replacement listens where the app's server_url setting points.
     */
    private val serverPort: Int
        get() = Regex("name=\"server_url\"[^>]*>http://[^:]+:(\\d+)<").find(File("src/main/res/values/settings.xml").readText())!!.groupValues[1].toInt()

    /**
     * As on a device, the manifest's install-time permissions are granted before the app starts.
     */
    @Before
    fun startApp() {
        server = Server.start(serverPort, dataFile)
        ShadowInstrumentation::class.java.getDeclaredMethod("grantPermissions", Int::class.java, Int::class.java, Array<String>::class.java)
            .apply { isAccessible = true }
            .invoke(shadowOf(InstrumentationRegistry.getInstrumentation()), Process.myPid(), Process.myUid(),
                arrayOf(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE))
        // One process per run here: what a fresh process would start without is cleared.
        FirebaseApp.clearInstancesForTest()
        (Analytics::class.java.getDeclaredField("INSTANCES").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        Analytics::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        RuntimeEnvironment.getApplication()
        // The manifest's start-up providers, which Android runs as the app starts.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.zalmerix.pro.androidx-startup")
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java, "com.zalmerix.pro.firebaseinitprovider")
        // A device has been up a while: taps aren't taken for double taps of the boot instant.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5))
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /**
     * Runs the main looper until the condition holds; background work (network, database) runs
     * on its own threads meanwhile.
     */
    fun waitFor(what: String = "condition", timeoutMs: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The app's clock moves with the test's, so delayed work and frames run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            Thread.sleep(20)
        }
    }

    /**
     * Opens the app from its launcher and follows the activity the app starts next.
     */
    fun <T : Activity> launch(expected: Class<T>): T {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (expected.isInstance(launcher) && !launcher.isFinishing) return expected.cast(launcher)!!
        return follow(expected)
    }

    fun <T : Activity> follow(expected: Class<T>): T {
        var intent: Intent? = null
        waitFor("${expected.simpleName} to start") {
            intent = shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == expected.name } ?: intent
            intent != null
        }
        return Robolectric.buildActivity(expected, intent).setup().get()
    }

    inline fun <reified T : Fragment> FragmentActivity.find(): T {
        var found: T? = null
        waitFor("${T::class.java.simpleName}") {
            found = supportFragmentManager.findAll().filterIsInstance<T>().firstOrNull { it.isResumed && it.isVisible }
            found != null
        }
        return found!!
    }

    /** The device turned: the activity is recreated from its saved state, as the system does. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> T.turned(): T =
        (ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }.get(shadowOf(this)) as ActivityController<T>).recreate().get()

    /** The one dialog of this type that the activity's screens show. */
    inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T {
        var found: T? = null
        waitFor("${T::class.java.simpleName}") {
            found = supportFragmentManager.findAll().filterIsInstance<T>().singleOrNull()?.takeIf { it.view != null }
            found != null
        }
        return found!!
    }

    fun FragmentManager.findAll(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.findAll() }

    fun <V : View> Fragment.view(id: Int): V = requireView().findViewById(id)

    /**
     * Signs in through the login page of the login activity (the one the app opens at its start
     * unless given), playing the browser's part, and returns the MainActivity the app opens.
     */
    fun signIn(email: String = "pro@example.com", password: String = "password123", login: BaseLoginActivity = launch(BaseLoginActivity::class.java)): MainActivity {
        login.find<com.zalmerix.pro.scenes.showSplash.ShowSplashFragment>().view<View>(R.id.splashScreenLoginButton).performClick()
        val webView = login.find<com.zalmerix.pro.scenes.showLogin.ShowLoginFragment>().view<WebView>(R.id.loginWebView)
        val redirect = browse(webView, email, password)
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        return follow(MainActivity::class.java)
    }

    /**
     * Signs up a new pro through the sign-up form of the login activity the app opens at its start,
     * and returns the MainActivity the app opens.
     */
    fun signUp(first: String, last: String, email: String, phone: String): MainActivity {
        val login = launch(BaseLoginActivity::class.java)
        login.find<com.zalmerix.pro.scenes.showSplash.ShowSplashFragment>().view<View>(R.id.splashScreenSignupButton).performClick()
        val signup = login.find<com.zalmerix.pro.scenes.showSignup.ShowSignupFragment>()
        mapOf(R.id.firstNameEditText to first, R.id.lastNameEditText to last, R.id.emailEditText to email,
            R.id.phoneNumberEditText to phone, R.id.passwordEditText to "secret123", R.id.confirmPasswordEditText to "secret123")
            .forEach { (id, value) -> signup.view<View>(id).findViewById<EditText>(R.id.form_edittext).setText(value) }
        signup.view<View>(R.id.signupButton).performClick()
        return follow(MainActivity::class.java)
    }

    /** Picks the first offered period and time of the day chosen on a date screen, and continues. */
    fun pickTime(screen: Fragment) {
        val periods = listOf(R.id.morningButton, R.id.afternoonButton, R.id.eveningButton).map { screen.view<View>(it) }
        waitFor("a period") { periods.any { it.isShown } }
        periods.first { it.isShown }.performClick()
        val times = screen.view<RecyclerView>(R.id.timeRecyclerView)
        waitFor("the times") { times.findViewHolderForAdapterPosition(0) != null }
        times.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.container).performClick()
        waitFor("continue") { screen.view<View>(R.id.continueButton).isShown }
        screen.view<View>(R.id.continueButton).performClick()
    }

    /**
     * Logs out from the last option of the Settings tab, confirming the dialog, and returns the
     * login activity the app opens.
     */
    fun logOut(main: MainActivity): BaseLoginActivity {
        main.findViewById<TabLayout>(R.id.mainTabLayout).getTabAt(3)!!.select()
        val options = main.find<ShowSettingsFragment>().view<RecyclerView>(R.id.recyclerView)
        waitFor("the options") {
            options.scrollToPosition((options.adapter?.itemCount ?: 0) - 1)
            options.findViewHolderForAdapterPosition((options.adapter?.itemCount ?: 0) - 1) != null
        }
        options.findViewHolderForAdapterPosition(options.adapter!!.itemCount - 1)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        return follow(BaseLoginActivity::class.java)
    }

    /**
     * The browser: loads the page the WebView was given, submits the form, and returns where the
     * server redirects.
     */
    fun browse(webView: WebView, email: String, password: String): String {
        val shadow = shadowOf(webView)
        val client = OkHttpClient.Builder().followRedirects(false).build()
        val page = client.newCall(Request.Builder().url(shadow.lastLoadedUrl).apply {
            shadow.lastAdditionalHttpHeaders?.forEach { (name, value) -> header(name, value) }
        }.build()).execute().body()!!.string()
        val form = FormBody.Builder()
        Regex("<input type=\"hidden\" name=\"([^\"]+)\" value=\"([^\"]*)\"").findAll(page).forEach {
            form.add(it.groupValues[1], it.groupValues[2].replace("&amp;", "&").replace("&quot;", "\""))
        }
        form.add("email", email).add("password", password)
        val action = Regex("<form method=\"post\" action=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val base = shadow.lastLoadedUrl.substringBefore("/oauth")
        val response = client.newCall(Request.Builder().url(base + action).post(form.build()).build()).execute()
        return response.header("Location")!!
    }
}
