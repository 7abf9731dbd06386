/*
 * Credit call payloads: the request carries a currency, and the response carries a credit plus its
 * coupons.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

import com.zalmerix.jiffypro.sources.stores.coupons.models.CouponType

sealed class CreditModels {
  class Request(val currency: String): CreditModels()
  class Response(val credit: CreditType, val coupons: List<CouponType>): CreditModels()
}
