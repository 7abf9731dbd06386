package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName
import java.util.Date

// This class represents a single performance report.
data class Report(
    @SerializedName("created_at") val createdAt: String? = null,
    @SerializedName("data_json") val dataJson: WeeklyReportModel? = null,
    @SerializedName("end_date") val endDate: Date? = null,
    @SerializedName("id") val id: Int? = null,
    @SerializedName("start_date") val startDate: Date? = null,
    @SerializedName("uid") val uid: String? = null,
    @SerializedName("updated_at") val updatedAt: String? = null
)
