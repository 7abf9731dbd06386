/*
 * Flat attachment fields for Realm storage; only attachmentDetailsId is nullable.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

interface JobImageAttachmentRealmType {

    var id: Int

    var url: String

    var notes: String

    var attachmentDetailsId: Int?

    var thumbnail : String

}
