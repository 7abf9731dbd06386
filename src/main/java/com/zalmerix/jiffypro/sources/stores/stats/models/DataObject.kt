/*
 * Top-level stats payload read by Gson, grouping the ratings, tags, job events, demerits, response
 * time, tier and fee sections into nullable fields that callers must null-check.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

/**
 * The key recent_ratings fills weekly_ratings and response_time fills response_times;
 * professionalFees is a val, unlike the other fields.
 */
data class DataObject(
    @SerializedName("all_time_ratings")
    var all_time_ratings: AllTimeRatingsObject?,
    @SerializedName("recent_ratings")
    var weekly_ratings: WeeklyRatingsObject?,
    @SerializedName("rating_tags")
    var rating_tags: List<RatingTagsObject>?,
    @SerializedName("job_events")
    var job_events: List<JobEventObject>?,
    @SerializedName("demerits")
    var demerits: List<DemeritObject>?,
    @SerializedName("response_time")
    var response_times: ResponseTimeObject?,
    @SerializedName("tier_summary")
    var tier_summary: TierSummaryObject?,
    @SerializedName("tier")
    var tier: TierObject?,
    @SerializedName("professional_fees")
    val professionalFees: ProfessionalFees?
)
