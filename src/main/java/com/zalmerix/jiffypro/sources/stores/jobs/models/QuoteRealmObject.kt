/*
 * Persists a quote in Realm while exposing it through QuoteType. Both constructors fill the same
 * sixteen fields: the long one from explicit values with defaults, the short one by copying
 * another QuoteType. The state is stored as its enum name in the indexed stateRaw column, and the
 * state property converts on every read and write, so Realm holds and indexes a plain string.
 * toRealmList turns a list of Quote values into these objects one by one.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.QuoteState
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.ArrayList
import java.util.Date

open class QuoteRealmObject : RealmObject, QuoteType {

    /**
     * Starts from the defaults of the no-argument constructor, then copies each field. A null
     * source keeps those defaults: id 0, Pending, and dates at the epoch. state goes through its
     * setter, so stateRaw is updated too.
     */
    constructor(from: QuoteType?) : this() {
        from?.let {
            id = it.id
            state = it.state
            jobID = it.jobID
            professionalID = it.professionalID
            quotedAmountCents = it.quotedAmountCents
            ballparkMinCents = it.ballparkMinCents
            ballparkMaxCents = it.ballparkMaxCents
            notes = it.notes
            eta = it.eta
            createdAt = it.createdAt
            updatedAt = it.updatedAt
            claimedAt = it.claimedAt
            quotedAt = it.quotedAt
            acceptedAt = it.acceptedAt
            documentUrl = it.documentUrl
            documentFileName = it.documentFileName
        }
    }

    @JvmOverloads constructor(
        id: Int = 0,
        stateRaw: String = QuoteState.Pending.name,
        jobID: Int = 0,
        professionalID: Int? = null,
        quotedAmountCents: Int = 0,
        ballparkMinCents: Int? = null,
        ballparkMaxCents: Int? = null,
        notes: String? = null,
        eta: Date? = null,
        createdAt: Date = Date(0),
        updatedAt: Date = Date(0),
        claimedAt: Date? = null,
        quotedAt: Date? = null,
        acceptedAt: Date? = null,
        documentUrl: String? = null,
        documentFileName: String? = null
    ) : super() {
        this.id = id
        // stateRaw must be a QuoteState constant name, or reading state throws from valueOf.
        this.stateRaw = stateRaw
        this.jobID = jobID
        this.professionalID = professionalID
        this.quotedAmountCents = quotedAmountCents
        this.ballparkMinCents = ballparkMinCents
        this.ballparkMaxCents = ballparkMaxCents
        this.notes = notes
        this.eta = eta
        this.createdAt = createdAt
        this.updatedAt = updatedAt
        this.claimedAt = claimedAt
        this.quotedAt = quotedAt
        this.acceptedAt = acceptedAt
        this.documentUrl = documentUrl
        this.documentFileName = documentFileName
    }

    @PrimaryKey
    override var id: Int = 0
    @Index
    var stateRaw: String

    // The persisted value lives in stateRaw; the backing field is not stored.
    @Ignore
    override var state : QuoteState = QuoteState.Pending
        get() = QuoteState.valueOf(stateRaw)
        set(value) {
            // The getter reads only stateRaw, so setting QuoteState.Pending stores "Pending" and
            // reads back as Pending.
            stateRaw = value.name
            field = value
        }
    @Index
    override var jobID: Int = 0

    override var professionalID: Int? = null
    override var quotedAmountCents: Int = 0
    override var ballparkMinCents: Int? = null
    override var ballparkMaxCents: Int? = null
    override var notes: String? = null
    override var eta: Date? = null
    override var createdAt: Date
    override var updatedAt: Date
    override var claimedAt: Date? = null
    override var quotedAt: Date? = null
    override var acceptedAt: Date? = null
    override var documentUrl: String? = null
    override var documentFileName: String? = null
}

/**
 * Keeps order and size, and an empty list gives an empty List.
 */
fun ArrayList<Quote>.toRealmList(): List<QuoteRealmObject> {
    return map {
        QuoteRealmObject(
            from = it
        )
    }
}
