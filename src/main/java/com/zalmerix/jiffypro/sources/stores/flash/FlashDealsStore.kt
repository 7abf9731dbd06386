/*
 * Abstraction for loading flash deals asynchronously, so callers can swap the network store for
 * another implementation.
 */
package com.zalmerix.jiffypro.sources.stores.flash

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealModels
import com.zalmerix.jiffypro.sources.stores.flash.models.FlashDealType

interface FlashDealsStore {

  /**
   * Results arrive only through the completion; the network implementation passes false, null
   * deals and a DataError on failure.
   */
  fun fetch(request: FlashDealModels.Request,
            completion: (success: Boolean, deals: List<FlashDealType>?, dataError: DataError?) -> Unit)

}
