/*
 * Holds one weekly report read by Gson, which maps snake_case JSON keys onto fields of the same
 * names.
 */
package com.zalmerix.jiffypro.sources.stores.stats.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Every field is nullable and mutable, so a key missing from the JSON leaves that field null.
 */
data class WeeklyReportModel(
    @SerializedName("uid")
    var uid: String?,

    @SerializedName("start_date")
    var start_date: Date?,

    @SerializedName("end_date")
    var end_date:Date?,

    @SerializedName("created_at")
    var created_at: Date?,

    @SerializedName("updated_at")
    var updated_at: Date?,

    @SerializedName("advice")
    var advice:AdviceObject?,

    @SerializedName("data")
    var data:DataObject?)
