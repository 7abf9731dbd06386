/*
 * Maps each AvailableAddress to a new Realm object, keeping list order.
 */
@file:JvmName("AvailableAddressRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.addresses.models

fun ArrayList<AvailableAddress>.toRealmList(): List<AvailableAddressRealmObject>{
  return this.map {
    AvailableAddressRealmObject(from = it)
  }
}
