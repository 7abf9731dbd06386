package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.professionals.models.TieredRateFeesItemRealmObject

import io.realm.Realm

/**
 *  Callable for clearing tiered rate fees items in realm.
 */
object ClearTieredRateFeesInRealm : (Realm) -> Unit {
    /**
     *  Clears tiered rate fee items in an operation.
     *
     *  @param realm Realm object on which to perform the operation.
     */
    override fun invoke(realm: Realm) {
        // Every tiered rate fees item is removed in one transaction; on an empty table the delete
        // changes nothing.
        realm.executeTransaction {
            // Delete objects.
            realm.delete(TieredRateFeesItemRealmObject::class.java)
        }
    }
}
