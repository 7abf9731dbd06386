/*
 * Holds one quote for a job as a Gson-mapped data class whose snake_case JSON keys are bound
 * through @SerializedName. The attached document's URL and file name live in a nested
 * QuoteDocument, and two transient properties expose them at the top level while keeping both
 * copies in step. A secondary constructor copies any QuoteType into a new Quote.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.QuoteState
import java.util.Date

/**
 * Quote model represents a [Job]'s quote with the price and other data.
 */
data class Quote(
    override var id: Int = 0,
    override var state: QuoteState = QuoteState.Pending,

    @SerializedName("job_id")
    override var jobID: Int = 0,

    @SerializedName("professional_id")
    override var professionalID: Int? = null,

    @SerializedName("quoted_amount_cents")
    override var quotedAmountCents: Int = 0,

    @SerializedName("ballpark_min_cents")
    override var ballparkMinCents: Int? = null,

    @SerializedName("ballpark_max_cents")
    override var ballparkMaxCents: Int? = null,

    override var notes: String? = null,

    override var eta: Date? = null,

    @SerializedName("created_at")
    override var createdAt: Date = Date(0),

    @SerializedName("updated_at")
    override var updatedAt: Date = Date(0),

    @SerializedName("claimed_at")
    override var claimedAt: Date? = null,

    @SerializedName("quoted_at")
    override var quotedAt: Date? = null,

    @SerializedName("accepted_at")
    override var acceptedAt: Date? = null,

    @SerializedName("document")
    private val document: QuoteDocument? = null

) : QuoteType {
    /**
     * Transient, so the serializer skips this backing field and the URL is written only inside
     * document.
     */
    @Transient
    override var documentUrl: String? = document?.url
        get() {
            // If document is filled in after construction, as reflective deserialization can do,
            // this field is still null, so the getter falls back to the nested value.
            return field ?: document?.url
        }
        set(value) {
            // Writes through to document when one exists; otherwise only the backing field
            // changes.
            document?.url = value
            field = value
        }

    @Transient
    override var documentFileName: String? = document?.fileName
        get() {
            return field ?: document?.fileName
        }
        set(value) {
            document?.fileName = value
            field = value
        }

    /**
     * Starts from defaults, so document is null here; a null source yields a default Quote.
     */
    constructor(from: QuoteType?) : this() {
        from?.let {
            id = from.id
            state = from.state
            jobID = from.jobID
            professionalID = from.professionalID
            quotedAmountCents = from.quotedAmountCents
            ballparkMinCents = from.ballparkMinCents
            ballparkMaxCents = from.ballparkMaxCents
            notes = from.notes
            eta = from.eta
            createdAt = from.createdAt
            updatedAt = from.updatedAt
            claimedAt = from.claimedAt
            quotedAt = from.quotedAt
            acceptedAt = from.acceptedAt
            // With no document these values land only in the backing fields, so a copied URL such
            // as "a.pdf" is kept but not serialized.
            documentUrl = from.documentUrl
            documentFileName = from.documentFileName
        }
    }
}
