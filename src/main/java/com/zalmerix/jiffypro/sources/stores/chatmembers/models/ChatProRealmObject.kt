/*
 * Realm-stored record of a pro as a chat member that can be read through ProType. The secondary
 * constructor copies a ProType into a fresh object that is ready to be written.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers.models

import com.zalmerix.jiffypro.sources.stores.users.models.ProType

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * id is the primary key and uid is indexed. Every parameter has a default, so Realm gets the
 * no-argument constructor it needs.
 */
open class ChatProRealmObject(
    @PrimaryKey override var id: Int = 0,
    @Index override var uid: String = "",
    override var firstName: String = "",
    override var lastName: String = "",
    override var slug: String = "",
    override var email: String = "",
    override var phoneNumber: String = "",
    var rating: Float = 0f,
    override var profilePictureURL: String? = null,
    override var createdAt: Date = Date(0),
    override var updatedAt: Date = Date(0)
) : RealmObject(), ProType {
    /**
     * A null source leaves every field at its default. rating is never copied, so it stays 0f.
     */
    constructor(from: ProType?) : this() {
        from?.let { item ->
            id = item.id
            uid = item.uid
            firstName = item.firstName
            lastName = item.lastName
            slug = item.slug
            email = item.email
            phoneNumber = item.phoneNumber
            profilePictureURL = item.profilePictureURL
            createdAt = item.createdAt
            updatedAt = item.updatedAt
        }
    }
}
