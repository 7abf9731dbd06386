/*
 * Serves as the confirm handler of a logout dialog. It runs the fragment's interactor logout
 * between showing and hiding its spinner, then starts BaseLoginActivity.
 */
package com.zalmerix.pro.scenes.proOnboarding.onBoardingStatus

import android.content.DialogInterface
import android.content.Intent
import com.zalmerix.pro.common.activities.BaseLoginActivity

/**
 * Logs the user out and opens the login screen once the logout dialog is confirmed.
 */
internal class LogoutConfirmListener(private val fragment: OnBoardStatusFragment
): (DialogInterface, Int) -> Unit {

    override fun invoke(dialog: DialogInterface, action: Int) {
        fragment.showSpinner()
        fragment.interactor.logout()
        fragment.hideSpinner()
        // Without a context the logout has still run, but no login screen is opened.
        val context = fragment.context ?: return
        val startPendingApprovalIntent = Intent(context, BaseLoginActivity::class.java)
        // NEW_TASK with CLEAR_TASK removes the existing task's activities, so Back does not return
        // here.
        startPendingApprovalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        fragment.context?.startActivity(startPendingApprovalIntent)
    }
}
