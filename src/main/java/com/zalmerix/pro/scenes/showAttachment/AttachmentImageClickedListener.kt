/*
 * Declares callbacks a host implements to react to taps on attachment images, follow-up messages,
 * job states and reschedule messages.
 */
package com.zalmerix.pro.scenes.showAttachment

import android.widget.ImageView
import com.zalmerix.jiffycore.sources.enums.JobState

interface AttachmentImageClickedListener {
    fun onAttachmentImageClicked(position: Int, imgUrl: String?, imgView: ImageView?)
    fun onFollowUpMessageClicked()
    fun onJobStateClicked(jobID: Int?, quoted: Boolean, state: JobState?)
    fun onRescheduleMessageClicked(jobID: String?)
}
