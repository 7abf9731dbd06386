/*
 * Gson-mapped attachment with notes, a detail id and a nested ImageObject, plus a constructor that
 * builds one from the flat Realm shape.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class JobImageAttachment(
    override var id: Int = 0,
    @SerializedName("notes") override var notes: String? = "",
    @SerializedName("attachment_details_id") override var attachmentDetailsId: Int? = null,
    @SerializedName("image") override var image : ImageObject = ImageObject()
) : Serializable, JobImageAttachmentType {
    /**
     * Starts from the defaults, then copies fields over; a null source gives id 0, notes "", a
     * null detail id and an image with null URLs.
     */
    constructor(from: JobImageAttachmentRealmType?) : this() {
        this.id = from?.id ?: 0
        this.notes = from?.notes ?: ""
        this.attachmentDetailsId = from?.attachmentDetailsId
        this.image = ImageObject(from?.url, from?.thumbnail)
    }
}
