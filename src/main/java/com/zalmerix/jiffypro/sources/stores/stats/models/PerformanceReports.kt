package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName

// This class represents the top-level response that contains a list of performance reports.
data class PerformanceReports(
        @SerializedName("reports") val reports: List<Report>? = null
        )
