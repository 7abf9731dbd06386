package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.regions.models.RegionRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceRealmObject

import io.realm.Realm

/**
 *  Callable for clearing initial regions and regional services in realm.
 */
object ClearInitialInRealm : (Realm) -> Unit {
    /**
     *  Clears regions and regional services in an operation.
     *
     *  @param realm Realm object on which to perform the operation.
     */
    override fun invoke(realm: Realm) {
        // Both deletes share one transaction, so regions and regional services are cleared
        // together; an exception inside cancels the transaction and keeps both.
        realm.executeTransaction {
            // Delete objects.
            realm.delete(RegionRealmObject::class.java)
            realm.delete(RegionalServiceRealmObject::class.java)
        }
    }
}
