/*
 * Sets up the Segment Analytics singleton at startup and keeps its identified user in step with
 * login state. onCreate builds the client with the configured key and then identifies the current
 * professional if one can be fetched. authenticationDidLogin repeats that identification and falls
 * back to a reset when the fetch fails. authenticationDidLogout resets the client. The
 * collaborators are lazy, so nothing is resolved from dependencies until onCreate or a login event
 * first touches them.
 */
package com.zalmerix.pro.common.app.services

import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.getSegmentKey
import com.zalmerix.jiffypro.sources.stores.professionals.ProfessionalsWorkerType
import com.zalmerix.pro.common.protocols.Trackable
import com.segment.analytics.Analytics
import com.segment.analytics.Properties
import com.segment.analytics.Traits

/**
 * [ApplicationService] that powers our Segment analytics.  This program responds
 * to app events and track them accordingly.
 */
public class AnalyticsApplicationService : ApplicationService,
    HasDependencies,
    AuthenticationServiceDelegate,
    Trackable {
    /**
     * Only forwards to Trackable's default, as do analyticsID and trackScreen below.
     */
    override fun trackEvent(action: Trackable.AnalyticsAction, properties: Properties) {
        super.trackEvent(action, properties)
    }

    override val analyticsID: String
        get() = super.analyticsID

    override fun trackScreen(action: Trackable.AnalyticsAction, properties: Properties) {
        super.trackScreen(action, properties)
    }

    private val context by lazy { dependencies.application }
    private val constants: ConstantsType by lazy { dependencies.resolveConstants() }
    private val professionalsWorker: ProfessionalsWorkerType by lazy { dependencies.resolveProfessionalsWorker() }

    override fun onCreate() {
        // If the application or its context is null, neither the Segment client nor the identify
        // step is set up.
        this.context?.applicationContext?.let {
            // flushQueueSize(1) makes Segment upload after every queued event instead of batching
            // several.
            val options = Analytics.Builder(it, this.constants.getSegmentKey()).flushQueueSize(1).build()
            Analytics.setSingletonInstance(options)
            // identify runs only when the fetch succeeded and returned a profile. The traits mark
            // the user as a professional alongside name and email.
            this.professionalsWorker.fetchCurrent { success, professional, _ ->
                if (professional != null && success) {
                    val traits = Traits()
                        .putEmail(professional.email)
                        .putFirstName(professional.firstName)
                        .putLastName(professional.lastName)
                        .putValue("type", "professional")

                    Analytics.with(this.context).identify(professional.uid, traits, null)
                }
            }
        }
    }

    override fun authenticationDidLogin(userID: Int) {
        this.professionalsWorker.fetchCurrent { success, professional, _ ->
            if (professional != null && success) {
                val traits = Traits()
                    .putEmail(professional.email)
                    .putFirstName(professional.firstName)
                    .putLastName(professional.lastName)
                    .putValue("type", "professional")

                Analytics.with(this.context).identify(professional.uid, traits, null)
            } else {
                // A failed or empty fetch after login resets Segment through the logout handler,
                // so an earlier identity is not kept. The userID is passed along but not read
                // there.
                this.authenticationDidLogout(userID)
            }
        }
    }

    override fun authenticationDidLogout(userID: Int) {
        Analytics.with(this.context).reset()
    }
}
