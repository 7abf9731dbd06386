/*
 * Shows the error popup from an activity through a commit that allows state loss, so it still
 * works after state is saved.
 */
package com.zalmerix.pro.common.extensions

import androidx.fragment.app.FragmentActivity
import com.zalmerix.pro.common.errordialog.PopupErrorDialogFragment

fun FragmentActivity.showPopupError(error: String?) {
    val dialog = PopupErrorDialogFragment.newInstance(error)
    dialog.showAllowingStateLoss(
            supportFragmentManager, PopupErrorDialogFragment::class.java.simpleName)
}
