package com.zalmerix.jiffycore.sources.enums

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * This enum defines the time period.
 *
 * @property abbreviation the abbreviation ex: Time Period - Morning abbreviation - Mor.
 */
enum class TimePeriod : Serializable {
    @SerializedName("morning")
    Morning,
    @SerializedName("afternoon")
    Afternoon,
    @SerializedName("evening")
    Evening;

    val abbreviation
        get(): String = when (this) {
            Morning -> "Mor"
            Afternoon -> "Aft"
            Evening -> "Eve"
        }
}
