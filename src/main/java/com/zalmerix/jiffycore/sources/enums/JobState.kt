/*
 * Lists the job states with the wire names Gson uses, and maps a quote state onto a job state.
 * QuotePending and QuoteClaimed have no serialized name, so Gson writes their constant names.
 */
package com.zalmerix.jiffycore.sources.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * This enum details the state of the job.
 */
enum class JobState : Serializable {
    @SerializedName("pending_request")
    PendingRequest,
    @SerializedName("accepted")
    Accepted,
    @SerializedName("requested")
    Requested,

    @SerializedName("en_route")
    EnRoute,
    @SerializedName("in_progress")
    InProgress,

    @SerializedName("awaiting_payment")
    AwaitingPayment,

    @SerializedName("completed")
    Completed,
    @SerializedName("invoiced")
    Invoiced,

    @SerializedName("failed")
    Failed,
    @SerializedName("cancelled")
    Cancelled,

    QuotePending,
    QuoteClaimed;

    companion object {
        /**
         * Both Pending and Claimed yield QuoteClaimed, Quoted yields QuotePending, and Accepted
         * yields Accepted.
         */
        fun value(quote: QuoteState): JobState {
            return when (quote) {
                QuoteState.Pending -> QuoteClaimed
                QuoteState.Claimed -> QuoteClaimed
                QuoteState.Quoted -> QuotePending
                QuoteState.Accepted -> Accepted
                else -> Cancelled
            }
        }
    }
}
