/*
 * Keeps the Crashlytics user id in step with the signed-in professional. Each time an activity
 * resumes while authorized, it follows the login path: it fetches the current professional and
 * sets the id to its slug, or falls back to the logout path. Workers are resolved lazily on first
 * use, so the empty onCreate resolves nothing.
 */
package com.zalmerix.pro.common.app.services

import android.app.Activity
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zalmerix.jiffycore.sources.enums.DefaultsKeys
import com.zalmerix.jiffycore.sources.protocols.AuthenticationServiceDelegate
import com.zalmerix.jiffycore.sources.ui.ApplicationService
import com.zalmerix.jiffypro.sources.dependencies.HasDependencies

class ErrorApplicationService : ApplicationService, HasDependencies, AuthenticationServiceDelegate {
    private val professionalsWorker by lazy { dependencies.resolveProfessionalsWorker() }
    private val authenticationWorker by lazy { dependencies.resolveAuthenticationWorker() }
    private val preferencesWorker by lazy { dependencies.resolvePreferencesWorker() }

    override fun onCreate() {}

    override fun onActivityResumed(activity: Activity) {
        if (authenticationWorker.isAuthorized()) {
            // A missing stored id becomes 0, which has no effect here because
            // authenticationDidLogin never reads its argument.
            val userID = preferencesWorker.get<Int>(DefaultsKeys.userID) ?: 0
            authenticationDidLogin(userID)
        }
    }

    override fun authenticationDidLogin(userID: Int) {
        professionalsWorker.fetchCurrent { success, type, error ->
            if (type != null && success) {
                FirebaseCrashlytics.getInstance().setUserId(type.slug)
            } else {
                // A failed fetch or a null type is treated like a logout; the 0 is ignored.
                authenticationDidLogout(0)
            }
        }
    }

    override fun authenticationDidLogout(userID: Int) {
        FirebaseCrashlytics.getInstance().setUserId("")
    }
}
