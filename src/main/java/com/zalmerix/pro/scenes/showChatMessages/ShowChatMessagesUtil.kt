package com.zalmerix.pro.scenes.showChatMessages

import android.view.View
import com.zalmerix.pro.scenes.billJob.uploadMedia.UploadMediaUtil

/**
 * The chat takes and picks photos with the upload media helpers.
 */
typealias ShowChatMessagesUtil = UploadMediaUtil

/**
 * Shows the camera and gallery choices; the add button turns into a close button.
 */
fun UploadMediaUtil.openAddMenu(addButton: View, menu: View) {
    menu.visibility = View.VISIBLE
    addButton.animate().rotation(45f)
}

fun UploadMediaUtil.closeAddMenu(addButton: View, menu: View) {
    menu.visibility = View.GONE
    addButton.animate().rotation(0f)
}
