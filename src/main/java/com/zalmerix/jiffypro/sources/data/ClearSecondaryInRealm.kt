/*
 * Deletes every stored object of the eight model classes listed below inside one realm write
 * transaction, so the clear is applied all at once or not at all. Region and regional service
 * objects are not touched here.
 */
package com.zalmerix.jiffypro.sources.data

import com.zalmerix.jiffypro.sources.stores.addresses.models.AddressRealmObject
import com.zalmerix.jiffypro.sources.stores.company.models.CompanyRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.AvailableJobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.JobRealmObject
import com.zalmerix.jiffypro.sources.stores.jobs.models.QuoteRealmObject
import com.zalmerix.jiffypro.sources.stores.professionals.models.ProfessionalRealmObject
import com.zalmerix.jiffypro.sources.stores.services.models.ServiceImagesRealmObject
import com.zalmerix.jiffypro.sources.stores.users.models.UserRealmObject

import io.realm.Realm

/**
 *  Callable for clearing secondary data models in realm.
 */
object ClearSecondaryInRealm : (Realm) -> Unit {
    /**
     *  Clears secondary data models in an operation.
     *
     *  @param realm Realm object on which to perform the operation.
     */
    override fun invoke(realm: Realm) {
        // The deletes go through the outer realm parameter rather than the block's argument, and
        // executeTransaction passes the block that same realm, so every delete lands in this one
        // transaction.
        realm.executeTransaction {
            // Delete objects.
            realm.delete(JobRealmObject::class.java)
            realm.delete(AvailableJobRealmObject::class.java)
            realm.delete(QuoteRealmObject::class.java)
            realm.delete(ServiceImagesRealmObject::class.java)
            realm.delete(ProfessionalRealmObject::class.java)
            realm.delete(CompanyRealmObject::class.java)
            realm.delete(AddressRealmObject::class.java)
            realm.delete(UserRealmObject::class.java)
        }
    }
}
