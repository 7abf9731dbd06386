/*
 * Stores an image attachment in Realm keyed by id, with the nested image's URL and thumbnail
 * flattened into string columns.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class JobImageAttachmentRealmObject(
        @PrimaryKey override var id: Int = 0,
        override var url: String = "",
        override var notes: String = "",
        override var attachmentDetailsId: Int? = null,
        override var thumbnail: String = ""
): RealmObject(),
    JobImageAttachmentRealmType
{
    // A null source or null parts fall back to 0 or "", so those columns always get a value; only
    // the detail id stays nullable.
    constructor(from: JobImageAttachmentType?) : this (
        id = from?.id ?: 0,
        notes = from?.notes ?: "",
        url = from?.image?.url ?: "",
        attachmentDetailsId = from?.attachmentDetailsId,
        thumbnail = from?.image?.thumbnail ?: ""
    )
}
