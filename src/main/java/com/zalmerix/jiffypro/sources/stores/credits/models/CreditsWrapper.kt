/*
 * Wraps a list of plain Credit values as one object.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

data class CreditsWrapper(
  val credits: List<Credit>
)
