/*
 * Declares the fields shared by the plain and Realm address models, so each can copy from the
 * other.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import java.util.Date

interface AvailableAddressType{
  var id: Int
  var city: String
  var subregion: String
  var country: String
  var latitude: Double
  var longitude: Double
  var updatedAt: Date
  var createdAt: Date

  val toAddressType: AddressType
    get() = Address(from = this)

}
