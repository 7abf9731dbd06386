package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem

/**
 * Converts an array list of the data type [TieredRateFeesItem] into an list of [TieredRateFeesItemRealmObject]
 */
fun ArrayList<TieredRateFeesItem>.toRealmList(): List<TieredRateFeesItemRealmObject> {
    // Returns a plain List, not a RealmList; an empty input gives an empty list.
    return this.map { TieredRateFeesItemRealmObject(it) }
}
