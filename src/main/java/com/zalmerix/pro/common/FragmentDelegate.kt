/*
 * Callbacks fragments call for alerts, logout, inline field errors and oversized requests.
 */
package com.zalmerix.pro.common

interface FragmentDelegate {
    fun showAlertDialog(message: String? = null)
    fun logoutApp()
    fun handleInlineErrors(errors: Map<String, ArrayList<String>>?)
    fun handleEntityTooLarge()
}
