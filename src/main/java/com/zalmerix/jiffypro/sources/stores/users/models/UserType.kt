/*
 * Declares the mutable fields of a user model that is serializable and usable as a chat member;
 * implementers such as UserRealmObject store them, and fullName defaults to the joined name parts.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMemberType
import java.io.Serializable
import java.util.Date

/**
 * Model interface for a user.
 */
interface UserType : Serializable, ChatMemberType {

    override var id: Int
    override var uid: String
    var firstName: String
    var lastName: String

    var slug: String
    var email: String
    override var phoneNumber: String
    override var profilePictureURL: String?
    var referralCode: String?
    var regionID: Int
    var hasCreditCards: Boolean
    var updatedAt: Date
    var createdAt: Date

    /**
     * Always joins with one space, so firstName "Ana" and an empty lastName give "Ana " with a
     * trailing space.
     */
    override val fullName: String
        get() = "$firstName $lastName"
}
