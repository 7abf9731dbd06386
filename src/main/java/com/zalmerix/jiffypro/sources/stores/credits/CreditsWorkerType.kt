package com.zalmerix.jiffypro.sources.stores.credits

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.credits.models.CreditType

/**
 * All three lookups end in a currency lookup. completion reports the success flag, the credit or
 * null, and an optional error.
 */
interface CreditsWorkerType {
  /**
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  fun fetchCurrent(
    completion: (Boolean, CreditType?, DataError?) -> Unit
  )

  /**
   * @param regionID identifier for the region
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  fun fetch(
    regionID: Int,
    completion: (Boolean, CreditType?, DataError?) -> Unit
  )

  /**
   * @param currency for the desired Credit for a specific region
   * @param completion invoked on completion that reports:
   * isSuccess, instance of CreditType or null, optional error
   */
  fun fetch(
    currency: String,
    completion: (Boolean, CreditType?, DataError?) -> Unit
  )
}
