/*
 * Sealed model family whose only case is a request carrying one promo code.
 */
package com.zalmerix.jiffypro.sources.stores.credits.models

sealed class PromoModels {
  class Request(val promoCode: String): PromoModels()
}
