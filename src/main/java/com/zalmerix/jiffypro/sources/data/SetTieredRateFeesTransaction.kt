package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject

import io.realm.Realm

/** Transaction for the list of tiered rate fees to be stored locally. */
internal class SetTieredRateFeesTransaction(
    private val realm: Realm,
    private val tieredRateFeesList: List<TieredRateFeesItemRealmObject>
) : Realm.Transaction {

    /**
     * Upserts by primary key. Stored fee items that are not in this list are kept, not deleted.
     */
    override fun execute(realm: Realm) {
        this.realm.insertOrUpdate(tieredRateFeesList)
    }
}
