/*
 * Contact screen: once its view exists, it tracks the visit, sets the title and the up button, and
 * shows the admin email from the resolved constants. It also wires a button that starts an email
 * intent addressed to that same value.
 */
package com.zalmerix.pro.scenes.showContactUs

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.pro.R
import com.zalmerix.pro.common.activities.BaseFragment
import com.zalmerix.pro.common.protocols.Trackable

/**
 * Shows the admin email address and opens an email app addressed to it.
 */
class ShowContactUsFragment : BaseFragment(), HasDependencies, Trackable {

    /**
     * Resolved on first access, which is in onViewCreated, and reused by both the label and the
     * email intent, so the two always show the same address.
     */
    val constants: ConstantsType by lazy { dependencies.resolveConstants() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_show_contact_us, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tracked on every view creation, so returning to this fragment from the back stack counts
        // as another visit.
        trackScreen(Trackable.AnalyticsAction.viewedContactUsScreen)
        setTitle(getString(R.string.profile_contact_menu_title))
        setHomeAsUp(true)

        view.findViewById<TextView>(R.id.contactEmailTextView).text = constants.emailUserAdmin
        view.findViewById<Button>(R.id.contactEmailButton).setOnClickListener {
            sendEmail()
        }
    }

    private fun sendEmail() {
        val intent = Intent(Intent.ACTION_SENDTO)
        // ACTION_SENDTO with a bare mailto: URI only matches email apps.
        intent.data = Uri.parse("mailto:")
        // EXTRA_EMAIL takes an array of recipients; here it holds only the admin address.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(constants.emailUserAdmin))
        // If no app can handle the intent, the tap does nothing.
        try {
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
        }
    }
}
