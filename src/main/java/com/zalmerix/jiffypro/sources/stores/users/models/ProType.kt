/*
 * Describes a serializable pro user who can also act as a chat member, with names, contact
 * details, slug, picture and timestamps.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMemberType
import java.io.Serializable
import java.util.Date

interface ProType: Serializable, ChatMemberType {

    override var id: Int
    override var uid: String
    var firstName: String
    var lastName: String
    /**
     * Joins the two names with one space, so Ann and Lee give Ann Lee.
     */
    override val fullName: String
        get() = firstName + " " + lastName
    var email: String
    override var phoneNumber: String
    var slug: String
    override var profilePictureURL: String?

    var createdAt: Date
    var updatedAt: Date
}
