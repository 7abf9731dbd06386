package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentSnapshot
import java.util.Date

/**
 * ballparkMin, ballparkMax and quoteDocName are read from the differently named keys
 * "ballparkMinCents", "ballparkMaxCents" and "quoteDocument".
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

  override val originalRef: String?,
  override val originalUrl: String?,

  override val largeRef: String?,
  override val largeUrl: String?,

  override val smallRef: String?,
  override val smallUrl: String?,

  override val chatJobID: Int?,
  override val jobSlug: String?,
  override val jobState: String?,
  override val serviceName: String?,
  override val userUrl: String?,
  override val proUrl: String?,
  override val receiptTotalCents: Int?,
  override val receiptSlug: String?,

  override val quoteID: Int?,
  override val quoteState: String?,
  override val quotedAmountCents: Int?,
  override val currency: String?,
  override val ballparkMin: Int?,
  override val ballparkMax: Int?,
  override val quoteDocName: String?
) : ChatMessageType {

  companion object {
    // Missing attachment fields fall back to an empty string
    private fun DocumentSnapshot.attachment(key: String): String =
      (data?.get("attachment") as? Map<*, *>)?.get(key) as String? ?: ""

    /**
     * Returns null when the "job" map or the key is absent; callers cast the raw value.
     */
    private fun DocumentSnapshot.job(key: String): Any? =
      (data?.get("job") as? Map<*, *>)?.get(key)

    private fun DocumentSnapshot.quote(key: String): Any? =
      (data?.get("quote") as? Map<*, *>)?.get(key)
  }

  /**
   * Missing top-level strings become "", and missing timestamps become the current time. Job and
   * quote numbers must be stored as Long or the cast throws; toInt keeps only the low 32 bits, so
   * values past Int range wrap.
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
