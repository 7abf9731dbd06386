/*
 * Wraps a list of Address values in one data object.
 */
package com.zalmerix.jiffypro.sources.stores.addresses.models

data class AddressesWrapper(val addresses: ArrayList<Address>)
