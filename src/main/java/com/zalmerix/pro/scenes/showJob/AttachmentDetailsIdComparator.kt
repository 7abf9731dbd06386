package com.zalmerix.pro.scenes.showJob

import com.zalmerix.jiffypro.sources.stores.jobs.models.JobImageAttachment

/** Comparator that compares two job image attachments by their attachment details id */
class AttachmentDetailsIdComparator<T> : Comparator<T> {
  /**
   * Both arguments are cast, so a non-JobImageAttachment element throws. Null ids sort first.
   */
  override fun compare(
    o1: T,
    o2: T,
  ) = compareValues((o1 as JobImageAttachment).attachmentDetailsId, (o2 as JobImageAttachment).attachmentDetailsId)
}
