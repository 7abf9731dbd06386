/*
 * Attachment fields with the image nested; notes and attachmentDetailsId may be null.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

interface JobImageAttachmentType {

    var id: Int

    var notes: String?

    var attachmentDetailsId: Int?

    var image: ImageObject

}
