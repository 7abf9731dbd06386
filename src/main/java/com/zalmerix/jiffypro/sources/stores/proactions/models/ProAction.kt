/*
 * Gson model for one user action. Because every parameter has a default, JSON keys that are
 * missing keep those defaults.
 */
package com.zalmerix.jiffypro.sources.stores.proactions.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class ProAction(
    @SerializedName("action_type") override var actionType: String = "",
    @SerializedName("resource_id") override var resourceId: Int? = null,
    @SerializedName("resource_type") override var resourceType: String? = null,
    @SerializedName("discounted_package_slug") override var resourceSlug: String? = null,
    @SerializedName("created_at") override var createdAt: Date? = null
) : ProActionType
