/*
 * Shows the error popup under this fragment's child fragment manager with a plain show, which does
 * not allow state loss.
 */
package com.zalmerix.pro.common.extensions

import androidx.fragment.app.Fragment
import com.zalmerix.pro.common.errordialog.PopupErrorDialogFragment

fun Fragment.showPopupError(error: String?) {
    val dialog = PopupErrorDialogFragment.newInstance(error)
    dialog.show(childFragmentManager, PopupErrorDialogFragment::class.java.simpleName)
}
