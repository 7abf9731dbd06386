/*
 * Signs the jobs worker in or out as authentication changes. At startup it logs in only when the
 * user is authorized and the jobs worker reports anonymous, while every later login event logs in
 * unconditionally. A successful login sends a local broadcast carrying the available-jobs action.
 */
package com.zalmerix.pro.common.app.services

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies

class JobApplicationService : ApplicationService, HasDependencies, AuthenticationServiceDelegate {
    private val jobsWorker by lazy { dependencies.resolveJobsWorker() }
    private val authenticationWorker by lazy { dependencies.resolveAuthenticationWorker() }

    override fun onCreate() {
        if (authenticationWorker.isAuthorized() && jobsWorker.isAnonymous()) {
            login()
        }
    }

    override fun authenticationDidLogin(userID: Int) {
        login()
    }

    override fun authenticationDidLogout(userID: Int) {
        jobsWorker.logout(userID)
    }

    private fun login() {
        jobsWorker.login { success, _, _ ->
            if (success) {
                // If no context resolves, the successful login sends no broadcast and nothing
                // retries it.
                dependencies.resolveContext()?.let {
                    LocalBroadcastManager.getInstance(it)
                        .sendBroadcast(Intent().apply {
                            action = "com.zalmerix.jiffycore.action.AVAILABLE_JOBS"
                        })
                }
            }
        }
    }
}
