/*
 * Realm-persisted form of a professional, with id as the primary key and uid, slug, both names,
 * email and companyID indexed for queries. The secondary constructor copies any ProfessionalType,
 * such as a Gson-parsed Professional, into an object Realm can store.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * Declared open because Realm model classes must be subclassable, and the defaults on every
 * parameter supply the no-argument constructor Realm needs.
 */
open class ProfessionalRealmObject
constructor( @PrimaryKey
             override var id: Int = 0,
             @Index
             override var uid: String = "",
             @Index
             override var slug: String = "",
             @Index
             override var firstName: String = "",
             @Index
             override var lastName: String = "",
             @Index
             override var email: String = "",
             override var phoneNumber: String = "",
             override var profilePictureURL: String? = null,
             override var rating: Float = 0F,
             override var jobsCompleted: Int = 0,
             @Index
             override var companyID: Int = 0,
             override var updatedAt: Date = Date(0),
             override var createdAt: Date = Date(0)): RealmObject(), ProfessionalType {

    // Null input leaves id at 0, so the result shares primary key 0 with any other defaulted
    // object.
    constructor(from: ProfessionalType?): this() {
        if (from != null) {
            this.id = from.id
            this.uid = from.uid
            this.slug = from.slug
            this.firstName = from.firstName
            this.lastName = from.lastName
            this.email = from.email
            this.phoneNumber = from.phoneNumber
            this.profilePictureURL = from.profilePictureURL
            this.rating = from.rating
            this.jobsCompleted = from.jobsCompleted
            this.companyID = from.companyID
            this.updatedAt = from.updatedAt
            this.createdAt = from.createdAt
        }
    }
}
