/*
 * Realm-stored counterpart of the decline reason, keyed by id; the class is open and every
 * parameter has a default, as Realm requires.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class DeclineReasonRealmObject(

  @PrimaryKey
  override var id: Int = 0,
  override var reason: String = "",
  override var updatedAt: Date = Date(0),
  override var createdAt: Date = Date(0)
) : RealmObject(), DeclineReasonType {

  /**
   * Copies any DeclineReasonType, such as a parsed DeclineReason, into a Realm object; a null
   * source yields the defaults.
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
