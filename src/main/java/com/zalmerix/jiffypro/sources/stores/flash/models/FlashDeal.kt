/*
 * A flash deal parsed by Gson, with two properties mapped to snake_case JSON keys.
 */
package com.zalmerix.jiffypro.sources.stores.flash.models

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * All parameters have defaults, so a missing JSON field leaves zero or the epoch date.
 */
data class FlashDeal(
    override var latitude: Double = 0.0,
    override var longitude: Double = 0.0,
    override var jobID: Int = 0,
    @SerializedName("regional_service_id")
    override var serviceID: Int = 0,
    @SerializedName("professional_id")
    override var professionalID: Int = 0,
    override var date: Date = Date(0)
) : FlashDealType
