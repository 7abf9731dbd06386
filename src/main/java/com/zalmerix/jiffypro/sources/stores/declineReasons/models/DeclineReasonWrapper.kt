/*
 * Gson envelope for a response whose decline_reasons array holds the reasons.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons.models

import com.google.gson.annotations.SerializedName

data class DeclineReasonWrapper(
  @SerializedName("decline_reasons") val reasons: List<DeclineReason>
)
