/*
 * Gson-mapped decline reason whose JSON keys differ from some property names; fields missing from
 * the JSON keep the defaults of zero, empty text and the epoch date.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DeclineReason(
  override var id: Int = 0,
  @SerializedName("reasons") override var reason: String = "",
  @SerializedName("updated_at") override var updatedAt: Date = Date(0),
  @SerializedName("created_at") override var createdAt: Date = Date(0)
) : DeclineReasonType {

  /**
   * A null source keeps every default, and the Date objects are shared with the source rather than
   * cloned.
   */
  constructor (from: DeclineReasonType?) : this() {
    from?.let {
      this.id = it.id
      this.reason = it.reason
      this.updatedAt = it.updatedAt
      this.createdAt = it.createdAt
    }
  }

}
