/*
 * Shows an OAuth login page in a WebView and turns the redirect to the app's own scheme into a
 * sign-in. When the view is created, cookies are cleared, the interactor builds one OAuth request
 * plus the login page request, and that request's headers are copied and its URL loaded. The
 * WebViewClient re-sends those headers only to the login host, and when it sees the app scheme it
 * puts the authorization code on the same OAuth request and hands it back to the interactor. The
 * result comes back through the presenter to displayAuthenticated, which forwards success to the
 * delegate or routes the error.
 */
package com.zalmerix.pro.scenes.showLogin

import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.getForgotPasswordURL
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.extensions.setHidden
import com.zalmerix.pro.common.protocols.Trackable
import com.zalmerix.pro.common.routers.AppRoutable
import com.zalmerix.pro.scenes.proOnboarding.common.LollipopFixedWebView
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginBusinessLogic
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginDisplayable
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginModels
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginRoutable
import java.lang.ref.WeakReference

class ShowLoginFragment : BaseFragment(), ShowLoginDisplayable, Trackable, HasDependencies, AuthenticationDelegate {
    /**
     * Receives success only; because it is weakly held, a delegate that has already been collected
     * gets nothing.
     */
    var authenticationDelegate : WeakReference<AuthenticationDelegate>? = null
    /**
     * Must be set before the view is created; when true, the close button is hidden.
     */
    var routedFromLoginActivity : Boolean = false
    /**
     * Built on first use, which happens in setupLoginWebView during onViewCreated, so dependencies
     * must be resolvable by then. The presenter reaches back to this fragment through a
     * WeakReference.
     */
    internal val interactor : ShowLoginBusinessLogic by lazy {
        val presenter = ShowLoginPresenter(WeakReference(this))
        val authWorker = dependencies.resolveAuthenticationWorker()
        val apiSession = dependencies.resolveAPISessionService()
        ShowLoginInteractor(presenter, apiSession, authWorker)
    }
    private val router : ShowLoginRoutable by lazy { ShowLoginRouter(WeakReference(this)) }
    private val constants : ConstantsType by lazy { dependencies.resolveConstants() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideTabs()
        loadData()
        loadListeners()
        trackScreen(Trackable.AnalyticsAction.viewedLoginScreen)

        val closeButton = requireView().findViewById<View>(R.id.closeButton)
        closeButton.setHidden(routedFromLoginActivity)
    }

    private fun loadListeners() {
        requireView().findViewById<Button>(R.id.signupButton).setOnClickListener {
            // Dismisses this screen before showing signup; the router must also implement
            // AppRoutable or the cast throws.
            router.dismiss(true)
            (router as AppRoutable).showSignup(false, WeakReference(this))
        }

        requireView().findViewById<Button>(R.id.forgotLoginButton).setOnClickListener {
            trackScreen(Trackable.AnalyticsAction.viewedForgotPasswordScreen)
            // Same rule for constants: getForgotPasswordURL needs ConstantsStore.
            val url = (constants as ConstantsStore).getForgotPasswordURL()
            router.present(url)
        }

        requireView().findViewById<View>(R.id.closeButton).setHidden(routedFromLoginActivity)
        requireView().findViewById<ImageView>(R.id.closeButton).setOnClickListener {
            router.dismiss(true)
        }
    }

    /**
     * Hides the spinner shown when the authorization code arrived; the view model is not read.
     */
    override fun displayAuthenticated(response: ShowLoginModels.ViewModel) {
        hideSpinner()
        authenticationDelegate?.get()?.didAuthenticate()
    }

    override fun displayAuthenticated(error: DataError) {
        hideSpinner()
        routeError(error)
    }

    /**
     * Acting as an AuthenticationDelegate itself, this fragment relays a success from elsewhere to
     * its own delegate.
     */
    override fun didAuthenticate() {
        hideSpinner()
        authenticationDelegate?.get()?.didAuthenticate()
    }

    private fun loadData() {
        setupLoginWebView()
    }

    private fun setupLoginWebView() {
        // Cleared first so the login page does not reuse an earlier session's cookies.
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            cookieManager.removeAllCookies {}
        else
            cookieManager.removeAllCookie()

        // This one OauthRequest is captured by the client below, so the code later put on it pairs
        // with the verifier behind the challenge sent in the login URL.
        val oauthRequest = interactor.generateOauthRequest()
        val loginRequest = interactor.generateLoginURL(oauthRequest)

        val headers = HashMap<String, String>()

        // With a null request or no headers this loops zero times and the map stays empty.
        // Repeated names collapse: two "Accept" entries leave only the second value.
        for (i in 0 until (loginRequest?.headers()?.size() ?: 0)) {
            loginRequest?.headers()?.name(i)?.let {
                val value = loginRequest.headers()?.value(i) as String
                headers[it] = value
            }
        }

        // Null when there is no login request, which makes every later navigation a plain load
        // without headers.
        val loginHost = loginRequest?.url()?.host()

        val webView = requireView().findViewById<LollipopFixedWebView>(R.id.loginWebView)
        val webSettings = webView.settings

        webSettings.javaScriptEnabled = true
        webSettings.displayZoomControls = false
        webSettings.setAppCacheEnabled(true)
        webSettings.loadsImagesAutomatically = true
        webSettings.builtInZoomControls = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW

        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.webViewClient = object : WebViewClient() {
            // The app's own scheme carries the authorization code back from the login page
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.split(":")[0] != "jiffy-pro") {
                    val host = Uri.parse(url).host
                    if (host != null && loginHost != null && host.equals(loginHost, ignoreCase = true)) {
                        view.loadUrl(url, headers)
                    } else {
                        view.loadUrl(url)
                    }
                } else {
                    val authorizationCode = url.split("?authorization_code=").getOrNull(1)
                    if (authorizationCode != null) {
                        showSpinner()
                        oauthRequest.authorizationCode = authorizationCode
                        interactor.performOauthLogin(oauthRequest)
                    }
                }
                // Returning true stops the WebView's own load, so every navigation goes through
                // the explicit loadUrl calls above.
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler, host: String, realm: String) {
                // Every HTTP auth challenge is refused, so pages that need it do not load.
                handler.cancel()
            }
        }

        // Without a login request, an empty URL is loaded.
        webView.loadUrl(loginRequest?.url()?.toString() ?: "", headers)
    }
}
