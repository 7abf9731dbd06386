/*
 * Declares mutable properties for a service rate card: name and prices as strings, with optional
 * icon, note and flash discount, and two flags.
 */
package com.zalmerix.pro.common.controls.serviceRateCard

interface ServiceRateCardViewModelType {
  var name: String
  var icon: String?
  var iconURL: String?
  var note: String?
  var initialUnitMessage: String
  var initialPrice: String
  var additionalUnitMessage: String
  var additionalPrice: String
  var flashDiscountAmount: String?
  var flashDiscountPrice: String?
  var afterHours: Boolean
  var quoted: Boolean
}
