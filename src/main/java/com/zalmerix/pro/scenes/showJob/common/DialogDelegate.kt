/*
 * Callback for a request to show the chat.
 */
package com.zalmerix.pro.scenes.showJob.common

interface DialogDelegate {
    fun showChat()
}
