/*
 * Describes one image in the upload list; its var fields are changed in place as its upload
 * succeeds or fails.
 */
package com.zalmerix.pro.scenes.billJob.uploadMedia

import com.zalmerix.jiffypro.sources.stores.jobs.models.ImageObject

data class ProImage(
    val imagePath: String = "",
    val imageBase64String: String? = null,
    var uploadState: UploadState = UploadState.UPLOAD_NOT_STARTED,
    var attachmentId: Int? = null,
    var imageObject: ImageObject? = null,
    var errorMsg: String? = null,
    var editMode: Boolean = false,
)
