/*
 * Shared mutable shape of a credit: a currency string and an amount in cents.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

interface CreditType {
  var currency: String
  var amountCents: Int
}
