/*
 * Holds parsed advice data as six nullable lists of SentimentObject, each filled by Gson from the
 * JSON key in its annotation.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

/**
 * Each list defaults to null, so a missing key gives null rather than an empty list; the key
 * report fills adviceList.
 */
data class AdviceObject(
    @SerializedName("report")
    var adviceList: List<SentimentObject>? = null,

    @SerializedName("boosters")
    var boostersList: List<SentimentObject>? = null,

    @SerializedName("complaints")
    var complaintsList: List<SentimentObject>? = null,

    @SerializedName("jobs_followed_up")
    var jobsFollowedUpList: List<SentimentObject>? = null,

    @SerializedName("response_time")
    var responseTimeList: List<SentimentObject>? = null,

    @SerializedName("demerits")
    var demeritsList: List<SentimentObject>? = null
)
