/*
 * Decides which screen to open when the app starts and when a login completes. At startup, if the
 * user is not authorized and the constants do not enable anonymous use, it starts
 * BaseLoginActivity. After a login it opens MainActivity with an extra asking to suppress sync
 * payloads. Both intents carry FLAG_ACTIVITY_NEW_TASK, which Android needs when startActivity is
 * called from a non-Activity context such as the one resolved here. Logout and activity resumes
 * have empty handlers.
 */
package com.zalmerix.pro.common.app.services

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.account.AuthenticationWorkerType
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies
import com.zalmerix.jiffypro.sources.preferences.isAnonymousEnabled
import com.zalmerix.pro.common.activities.BaseLoginActivity
import com.zalmerix.pro.scenes.main.MainActivity

/**
 * [ApplicationService] in charge of bootstrapping the app.  This class listens to application
 * events and launches the app accordingly.
 */
public class BootApplicationService : ApplicationService,
    HasDependencies,
    AuthenticationServiceDelegate {
    private val authenticationWorker: AuthenticationWorkerType by lazy { dependencies.resolveAuthenticationWorker() }
    private val constants: ConstantsType by lazy { dependencies.resolveConstants() }
    private val context: Context? by lazy { dependencies.resolveContext() }

    override fun onCreate() {
        // The cast requires the resolved constants to be a ConstantsStore, since
        // isAnonymousEnabled is called on that type; any other ConstantsType implementation throws
        // ClassCastException here.
        if (!this.authenticationWorker.isAuthorized() && !(this.constants as ConstantsStore).isAnonymousEnabled()) {
            Intent(this.context, BaseLoginActivity::class.java).apply {
                this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // If the context resolved to null, the intent is built but nothing is started.
                this@BootApplicationService.context?.startActivity(this)
            }
        }
    }

    override fun authenticationDidLogin(userID: Int) {
        Intent(this.context, MainActivity::class.java).apply {
            this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.putExtra("com.zalmerix.jiffycore.SHOULD_SUPPRESS_SYNC_PAYLOADS", true)
            this@BootApplicationService.context?.startActivity(this)
        }
    }

    override fun authenticationDidLogout(userID: Int) { }

    override fun onActivityResumed(activity: Activity) { }
}
