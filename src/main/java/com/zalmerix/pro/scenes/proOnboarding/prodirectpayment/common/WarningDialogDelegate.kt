/*
 * Callback that lets a warning dialog navigate by a dialog type, which may be null.
 */
package com.zalmerix.pro.scenes.proOnboarding.prodirectpayment.common

import com.zalmerix.pro.scenes.proOnboarding.warningdialogfragment.WarningDialogFragment

interface WarningDialogDelegate {
    fun goToPage(type: WarningDialogFragment.WarningDialogType?)
}
