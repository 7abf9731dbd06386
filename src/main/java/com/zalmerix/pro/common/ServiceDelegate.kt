/*
 * Lets a service ask its owner to log the user out.
 */
package com.zalmerix.pro.common

interface ServiceDelegate {
    fun logoutApp()
}
