/*
 * Models one chat message, built directly or from a Firestore DocumentSnapshot. The snapshot
 * constructor reads top-level fields, then the nested "attachment", "job" and "quote" maps through
 * the companion's private extension helpers.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

/**
 * Attachment, job and quote fields default to null when built directly; the snapshot constructor
 * instead fills attachment fields with "" when they are absent.
 */
data class ChatMessage(
  override val id: String,
  override val authorID: String,
  override val channelID: String,
  override val body: String,
  override val createdAt: Date,
  override val updatedAt: Date,
  override val type: String,
  override val jobID: String?,

  override val originalRef: String? = null,
  override val originalUrl: String? = null,

  override val largeRef: String? = null,
  override val largeUrl: String? = null,

  override val smallRef: String? = null,
  override val smallUrl: String? = null,

  override val chatJobID: Int? = null,
  override val jobSlug: String? = null,
  override val jobState: String? = null,
  override val serviceName: String? = null,
  override val userUrl: String? = null,
  override val proUrl: String? = null,
  override val receiptTotalCents: Int? = null,
  override val receiptSlug: String? = null,

  override val quoteID: Int? = null,
  override val quoteState: String? = null,
  override val quotedAmountCents: Int? = null,
  override val currency: String? = null,
  override val ballparkMin: Int? = null,
  override val ballparkMax: Int? = null,
  override val quoteDocName: String? = null
) : ChatMessageType {

  companion object {
    // Missing attachment fields fall back to an empty string
    private fun DocumentSnapshot.attachment(key: String): String =
      (data?.get("attachment") as? Map<*, *>)?.get(key) as String? ?: ""

    /**
     * Returns null when "job" is missing or not a map. Callers then cast with as Long? or as
     * String?, which throws ClassCastException if the stored value has another type.
     */
    private fun DocumentSnapshot.job(key: String): Any? =
      (data?.get("job") as? Map<*, *>)?.get(key)

    /**
     * Same lookup for "quote". Some stored keys differ from the property names, e.g.
     * "ballparkMinCents" fills ballparkMin and "quoteDocument" fills quoteDocName.
     */
    private fun DocumentSnapshot.quote(key: String): Any? =
      (data?.get("quote") as? Map<*, *>)?.get(key)
  }

  /**
   * Top-level strings that are missing or not strings become "", and missing timestamps become the
   * current time. For example, a document without "createdAt" gets Date() at parse time, while
   * jobID stays null.
   */
  constructor(from: DocumentSnapshot) : this(
    from.id,
    from.data?.get("authorID") as? String ?: "",
    from.data?.get("channelID") as? String ?: "",
    from.data?.get("body") as? String ?: "",
    (from.data?.get("createdAt") as? Timestamp)?.toDate() ?: Date(),
    (from.data?.get("updatedAt") as? Timestamp)?.toDate() ?: Date(),
    from.data?.get("type") as? String ?: "",
    from.data?.get("jobID") as? String,

    from.attachment("originalRef"),
    from.attachment("originalUrl"),

    from.attachment("largeRef"),
    from.attachment("largeUrl"),

    from.attachment("smallRef"),
    from.attachment("smallUrl"),

    (from.job("id") as Long?)?.toInt(),
    from.job("slug") as String?,
    from.job("state") as String?,
    from.job("serviceName") as String?,
    from.job("userUrl") as String?,
    from.job("proUrl") as String?,
    (from.job("receiptTotalCents") as Long?)?.toInt(),
    from.job("receiptSlug") as String?,

    (from.quote("id") as Long?)?.toInt(),
    from.quote("state") as String?,
    (from.quote("quotedAmountCents") as Long?)?.toInt(),
    from.quote("currency") as String?,
    (from.quote("ballparkMinCents") as Long?)?.toInt(),
    (from.quote("ballparkMaxCents") as Long?)?.toInt(),
    from.quote("quoteDocument") as String?,

  )
}
