/*
 * Gson wrapper that reads the JSON "jobs" array into a list of JobItem.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName

data class JobsListPayload(
    @SerializedName("jobs") val jobsList: List<JobItem>
)
