/*
 * Gson model that reads the plus_subscription_types array into DefaultSubscription entries; the
 * list itself may be null.
 */
package com.zalmerix.jiffypro.sources.stores.seed.models

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

internal data class TertiaryPayload(
    @SerializedName("plus_subscription_types") val plusSubscriptionTypes: ArrayList<DefaultSubscription>?
)
