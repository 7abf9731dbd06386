/*
 * Defines how tiered rate fees are read from and stored in the cache. Both calls are asynchronous
 * and report a success flag, the item list and a DataError through the completion.
 */
package com.zalmerix.jiffypro.sources.stores.stats

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem

interface ProStatsCacheStoreType {
    fun fetch(completion: (success: Boolean, response: List<TieredRateFeesItem>?, error: DataError?) -> Unit)
    fun set(tieredRateFees: TieredRateFees, completion: (success: Boolean, response: List<TieredRateFeesItem>?, error: DataError?) -> Unit)
}
