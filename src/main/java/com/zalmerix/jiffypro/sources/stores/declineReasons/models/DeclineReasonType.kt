/*
 * Common contract that lets the Gson and Realm decline reason models copy each other.
 */
package com.zalmerix.jiffypro.sources.stores.declineReasons.models

import java.util.Date

interface DeclineReasonType {

  var id: Int
  var reason: String
  var updatedAt: Date
  var createdAt: Date

}
