/*
 * Declares a back-press handler for components that route back navigation themselves.
 */
package com.zalmerix.pro.common.protocols

interface NavigationInterface {
    fun onBackPressed()
}
