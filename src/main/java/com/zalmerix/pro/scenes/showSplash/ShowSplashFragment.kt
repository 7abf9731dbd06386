/*
 * Shows the splash screen and opens login or signup, either at once when the arguments set
 * "showLogin" or "showSignup", or when the user taps the matching button. Every route first calls
 * router.dismiss(true) and then passes a weak reference to this fragment, which is also the
 * AuthenticationDelegate.
 */
package com.zalmerix.pro.scenes.showSplash

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.scenes.showLogin.ShowLoginRouter
import com.zalmerix.pro.scenes.showLogin.common.AuthenticationDelegate
import com.zalmerix.pro.scenes.showLogin.common.ShowLoginRoutable
import java.lang.ref.WeakReference

class ShowSplashFragment : BaseFragment(), AuthenticationDelegate {
    /**
     * The router is built on first use and holds this fragment only weakly, so it does not keep
     * the fragment alive.
     */
    private val router: ShowLoginRoutable by lazy { ShowLoginRouter(WeakReference(this)) }
    private var source: String = ""
    companion object {
        fun newInstance(): ShowSplashFragment {
            return ShowSplashFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        var showLogin = false
        var showSignup = false
        bundle?.let {
            // A missing or empty "source" leaves the default "" in place.
            if (bundle.getString("source")?.isNotEmpty() == true){
                source = bundle.getString("source")!!
            }
            // Missing keys read as false, so with no arguments neither screen opens on its own.
            showLogin = bundle.getBoolean("showLogin", false)
            showSignup = bundle.getBoolean("showSignup", false)
        }
        // If both flags are true, login and then signup are each opened, and each is preceded by a
        // dismiss.
        if (showLogin) {
            router.dismiss(true)
            router.showLogin(true, WeakReference(this))
        }
        if (showSignup){
            router.dismiss(true)
            router.showSignup(true, WeakReference(this))
        }
        // requireView is safe to call here because the view already exists in onViewCreated.
        loadListeners()
        hideTabs()
    }


    override fun didAuthenticate() {
        hideSpinner()
        // Finishes the host activity if the fragment is attached; if activity is null, nothing is
        // finished.
        activity?.finish()
        router.dismiss(true)
    }

    private fun loadListeners() {
        requireView().findViewById<Button>(R.id.splashScreenLoginButton).setOnClickListener {
            router.dismiss(true)
            router.showLogin(false, WeakReference(this))
        }
        requireView().findViewById<Button>(R.id.splashScreenSignupButton).setOnClickListener {
            router.dismiss(true)
            router.showSignup(false, WeakReference(this))
        }
    }
}
