/*
 * Realm-persisted CreditType whose primary key is the currency, so at most one stored row exists
 * per currency.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class CreditRealmObject(
  @PrimaryKey override var currency: String = "",
  override var amountCents: Int = 0
) : RealmObject(), CreditType {
  constructor(
    from: CreditType?
  ) : this("", 0) {
    // Copies from any CreditType; a null source leaves the empty defaults.
    from?.also {
      currency = it.currency
      amountCents = it.amountCents
    }
  }
}
