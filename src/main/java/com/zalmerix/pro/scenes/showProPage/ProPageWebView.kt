/*
 * Shows a pro's web page inside a fragment and lets the user share a link to it. `newInstance`
 * stores the URL and first name on the new fragment. When the view is created, the options menu is
 * turned on and `configure` prepares the WebView and loads the URL. The page title, read after
 * each page load, becomes the screen title. The share menu item hands the URL and a name to
 * `shareProProfile`, which builds a plain-text share intent.
 */
package com.zalmerix.pro.scenes.showProPage

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.webkit.WebViewClient

import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable

class ProPageWebView: BaseFragment(), Trackable {
    var proURL: String? = null
    var proFirstName: String? = null
    /**
     * Read only in `onCreateOptionsMenu`. Setting it to false leaves the share item out of the
     * menu.
     */
    var showShareMenu: Boolean = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_webview, container, false)
    }

    companion object{
        /**
         * The values go into plain fields before the view exists, so `configure` and the share
         * action can read them later.
         */
        fun newInstance(proUrl: String, proFirstName: String?): ProPageWebView{
            val newFragment = ProPageWebView()
            newFragment.proURL = proUrl
            newFragment.proFirstName = proFirstName
            return newFragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without this call, the system does not call `onCreateOptionsMenu` or
        // `onOptionsItemSelected` for this fragment.
        setHasOptionsMenu(true)
        configure()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        if(showShareMenu) {
            inflater.inflate(R.menu.menu_share_profile, menu)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_share_profile -> {
                // A null URL shares nothing, but the click is still reported as handled by
                // returning true.
                this.proURL.let {
                    if (it != null) {
                        shareProProfile(it)
                    }
                }

                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onResume() {
        super.onResume()
        // The tabs are hidden again each time the fragment resumes, not just once.
        hideTabs()
    }

    private fun configure(){
        setHomeAsUp(true)
        // Clears the app-wide WebView cookie store before the page loads. API 21 and up use the
        // async call with an empty callback; older versions use the older synchronous method.
        val cookieManager = CookieManager.getInstance()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies { }
        } else {
            cookieManager.removeAllCookie()
        }

        requireView().findViewById<WebView>(R.id.proPageWebView).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.proPageWebView).webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                // 600 ms after a page finishes, reads the title from the fragment's current view.
                // If the view is gone by then, the null-safe chain sets an empty title.
                Handler().postDelayed({
                    setTitle(this@ProPageWebView.view?.findViewById<WebView>(R.id.proPageWebView)?.title ?: "")}, 600)
            }
            // Every HTTP auth challenge is cancelled, so pages that need credentials fail instead
            // of prompting.
            override fun onReceivedHttpAuthRequest(view: WebView, httpAuthHandler: HttpAuthHandler, host: String, realm: String) { httpAuthHandler.cancel() }
        }

        // With a null URL, the WebView stays blank.
        proURL?.let {
            requireView().findViewById<WebView>(R.id.proPageWebView).loadUrl(it)
        }
    }

    private fun shareProProfile(proUrl: String){
        // An empty URL does nothing at all, and no analytics event is sent either.
        if (proUrl.isNotEmpty()) {

            val analyticsEventName = Trackable.AnalyticsAction.clickedShareProPage
            trackEvent(analyticsEventName)

            // Using pro's first name if available
            val name = this.proFirstName?.capitalize() ?: this.requireView().findViewById<WebView>(R.id.proPageWebView).title?.split(" ")?.getOrNull(3)
            // Drops the query string before sharing, so "page?ref=1" becomes "page".
            val body = getString(R.string.share_pro_profile_text, name, proUrl.split("?")[0])
            val share = Intent(Intent.ACTION_SEND)
            share.type = "text/plain"
            share.putExtra(Intent.EXTRA_SUBJECT, "Jiffy")
            share.putExtra(Intent.EXTRA_TEXT, body)
            startActivity(Intent.createChooser(share, "Share Profile"))
        }
    }
}
