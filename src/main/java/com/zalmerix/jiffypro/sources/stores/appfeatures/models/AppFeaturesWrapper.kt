/*
 * Gson model for the feature response: the app_features JSON array maps to a list of strings.
 */
package com.zalmerix.jiffypro.sources.stores.appfeatures.models

import com.google.gson.annotations.SerializedName

data class AppFeaturesWrapper(
    @SerializedName("app_features")
    var appFeatures: List<String>
)
