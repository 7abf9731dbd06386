/*
 * Realm-stored record of a user as a chat member that implements UserType. The secondary
 * constructor copies every UserType property into a new, unmanaged object before it is stored.
 */
package com.zalmerix.jiffypro.sources.stores.chatmembers.models

import com.zalmerix.jiffypro.sources.stores.users.models.UserType

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * id is the primary key and uid is indexed for lookups. Every parameter has a default, which gives
 * Realm its required no-argument constructor.
 */
open class ChatUserRealmObject(
    @PrimaryKey override var id: Int = 0,
    @Index override var uid: String = "",
    override var firstName: String = "",
    override var lastName: String = "",
    override var slug: String = "",
    override var email: String = "",
    override var phoneNumber: String = "",
    override var profilePictureURL: String? = null,
    override var referralCode: String? = null,
    override var regionID: Int = 0,
    override var createdAt: Date = Date(0),
    override var updatedAt: Date = Date(0),
    override var hasCreditCards: Boolean = false
) : RealmObject(), UserType {
    /**
     * With a null source every field keeps its default: id 0, empty strings, regionID 0,
     * hasCreditCards false and Date(0) timestamps.
     */
    constructor(from: UserType?) : this() {
        from?.let { item ->
            id = item.id
            uid = item.uid
            firstName = item.firstName
            lastName = item.lastName
            slug = item.slug
            email = item.email
            phoneNumber = item.phoneNumber
            profilePictureURL = item.profilePictureURL
            referralCode = item.referralCode
            regionID = item.regionID
            createdAt = item.createdAt
            updatedAt = item.updatedAt
            hasCreditCards = item.hasCreditCards
        }
    }
}
