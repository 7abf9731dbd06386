/*
 * Gson model for the initial seed response: a region, regional services and feature names, with
 * empty defaults.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.regions.models.Region
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalService
import java.util.ArrayList

data class InitialPayload(val region: Region? = null,
                          @SerializedName("regional_services") val services: ArrayList<RegionalService> = ArrayList(),
                          @SerializedName("app_features") var appFeatures: List<String> = listOf()) {

    /**
     * True only when all three parts are missing or empty; one service alone makes it false.
     */
    val isEmpty: Boolean
        get() = region == null && services.isEmpty() && appFeatures.isEmpty()
}
