/*
 * Gson-mapped chat user that implements UserType, with each JSON key bound to a property through
 * SerializedName. Every constructor parameter has a default, so ChatUser() builds an empty user,
 * and the secondary constructor builds one from any UserType.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.users.models.UserType
import java.util.Date

data class ChatUser(
        @SerializedName("id")
        override var id: Int = 0,

        @SerializedName("uid")
        override var uid: String = "",

        @SerializedName("first_name")
        override var firstName: String = "",

        @SerializedName("last_name")
        override var lastName: String = "",

        @SerializedName("slug")
        override var slug: String = "",

        @SerializedName("email")
        override var email: String = "",

        @SerializedName("phone_number")
        override var phoneNumber: String = "",

        @SerializedName("profile_picture_url")
        override var profilePictureURL: String? = null,

        @SerializedName("referral_code")
        override var referralCode: String? = null,

        @SerializedName("region_id")
        override var regionID: Int = 0,

        @SerializedName("created_at")
        override var createdAt: Date = Date(0),

        @SerializedName("updated_at")
        override var updatedAt: Date = Date(0),

        @SerializedName("hasCreditCards")
        override var hasCreditCards: Boolean = false

): UserType {

    /**
     * Starts from the all-default primary constructor, then overwrites each property from the
     * source; a null source keeps the defaults, such as id 0, empty strings and both dates at
     * Date(0), the epoch.
     */
    constructor(from: UserType?) : this() {
        if (from != null) {
            id = from.id
            uid = from.uid
            firstName = from.firstName
            lastName = from.lastName
            slug = from.slug
            email = from.email
            phoneNumber = from.phoneNumber
            profilePictureURL = from.profilePictureURL
            referralCode = from.referralCode
            regionID = from.regionID
            // Assigns the same Date objects rather than new ones, so changing a date object in
            // place later affects both users.
            createdAt = from.createdAt
            updatedAt = from.updatedAt
            hasCreditCards = from.hasCreditCards
        }
    }

}
