/*
 * Plain data-class CreditType holding a currency, with empty-currency and zero-cent defaults.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

data class Credit(
  override var currency: String = "",
  override var amountCents: Int = 0
) : CreditType {
  constructor(
    from: CreditType?
  ) : this("", 0) {
    // A null source keeps those defaults.
    from?.also {
      currency = it.currency
      amountCents = it.amountCents
    }
  }
}
