/*
 * Stores an address as a Realm object keyed by id, with the same fields as AvailableAddressType,
 * and copies them in from any implementation of that interface.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * Left open because Realm subclasses its model classes and Kotlin classes are final by default.
 */
open class AvailableAddressRealmObject(
  @PrimaryKey override var id: Int = 0,
  override var city: String = "",
  override var subregion: String = "",
  override var country: String = "",
  override var latitude: Double = 0.0,
  override var longitude: Double = 0.0,
  override var updatedAt: Date = Date(0),
  override var createdAt: Date = Date(0)
) : RealmObject(), AvailableAddressType {
  constructor(from: AvailableAddressType?): this() {
    // A null source yields an object holding only default values, with id 0.
    from?.let {
      this.id = it.id
      this.city = it.city
      this.subregion = it.subregion
      this.country = it.country
      this.latitude = it.latitude
      this.longitude = it.longitude
      this.updatedAt = it.updatedAt
      this.createdAt = it.createdAt
    }
  }
}
