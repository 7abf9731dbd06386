/*
 * Turns each attachment into a Realm object, keeping order; the result is a plain List.
 */
@file:JvmName("JobImageAttachmentRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.jobs.models

fun ArrayList<JobImageAttachment>.toRealmList() : List<JobImageAttachmentRealmObject> {
    return this.map { JobImageAttachmentRealmObject(it) }
}
