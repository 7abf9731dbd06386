/*
 * Immutable display data for an accepted professional on a job. Most values are preformatted
 * strings, and the ETA, profile picture and quote fields are nullable.
 */
package com.zalmerix.pro.scenes.showJob.controls

import com.zalmerix.jiffycore.sources.enums.JobState
import com.zalmerix.jiffycore.sources.enums.QuoteState

/**
 * Holds the rating both as display text and as an integer star count.
 */
data class AcceptedProfessionalViewModel(
    val jobID: Int,
    val jobState: JobState,
    val jobStateTitle: String,
    val jobStateMessage: String,
    val etaTimeRange: String?,
    val etaDate: String?,
    val professionalID: Int,
    val professionalUID: String,
    val professionalName: String,
    val professionalSlug: String,
    val professionalPhone: String,
    val professionalEmail: String,
    val professionalRating: String,
    val professionalRatingStars: Int,
    val professionalJobCount: String,
    val professionalProfilePictureURL: String?,
    val companyName: String,
    val quoteID: Int?,
    val quoteState: QuoteState?,
    val quoteAmount: String?,
    val quoteNotes: String?,
)
