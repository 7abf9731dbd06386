/*
 * Adds the dialog with a commit that allows state loss; a null fragment manager makes the call do
 * nothing.
 */
package com.zalmerix.pro.common.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showAllowingStateLoss(fragmentManager: FragmentManager?, tag: String) {
    val ft = fragmentManager?.beginTransaction()
    ft?.add(this, tag)
    ft?.commitAllowingStateLoss()
}
