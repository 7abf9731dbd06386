/*
 * Every field is nullable, so one shape can serve messages of any type, each filling only the
 * fields it uses. Images come as original, large and small sizes, each a Ref and Url pair. Quoted,
 * receipt and ballpark amounts are Ints, the first two in cents, with currency as a separate
 * string.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import java.util.Date

interface ChatMessageType {
    val id: String?
    val chatJobID: Int?
    val channelID: String?
    val authorID: String?
    val type: String?
    val jobID: String?
    val receiptSlug: String?
    val quoteDocName: String?
    val userUrl: String?
    val proUrl: String?
    val jobSlug: String?
    val serviceName: String?
    val quoteID: Int?
    val quotedAmountCents: Int?
    val receiptTotalCents: Int?
    val updatedAt: Date?
    val originalRef: String?
    val originalUrl: String?
    val largeRef: String?
    val largeUrl: String?
    val smallRef: String?
    val smallUrl: String?
    val body: String?
    val createdAt: Date?
    val quoteState: String?
    val jobState: String?
    val ballparkMin: Int?
    val ballparkMax: Int?
    val currency: String?
}
