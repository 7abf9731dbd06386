/*
 * Holds a pro's profile for chat, read from JSON through Gson field names. It can also be built
 * from any ProType, copying the shared profile fields.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffypro.sources.stores.users.models.ProType
import java.util.Date

/**
 * Every parameter has a default, so a no-argument constructor exists. Missing dates fall back to
 * the epoch (Date(0)).
 */
data class ChatPro(
    @SerializedName("id") override var id: Int = 0,
    @SerializedName("uid") override var uid: String = "",
    @SerializedName("first_name") override var firstName: String = "",
    @SerializedName("last_name") override var lastName: String = "",
    @SerializedName("slug") override var slug: String = "",
    @SerializedName("email") override var email: String = "",
    @SerializedName("phone_number") override var phoneNumber: String = "",
    @SerializedName("average_rating") var rating: Float = 0f,
    @SerializedName("profile_picture_url") override var profilePictureURL: String? = null,
    @SerializedName("created_at") override var createdAt: Date = Date(0.toLong()),
    @SerializedName("updated_at") override var updatedAt: Date = Date(0.toLong())
): ProType {
    /**
     * Starts from the defaults, then copies each overridden field from the source. A null source
     * leaves every default in place, and rating always stays 0f because ProType doesn't supply it.
     */
    constructor(from: ProType?): this() {
        from?.let {
            this.id = it.id
            this.uid = it.uid
            this.firstName = it.firstName
            this.lastName = it.lastName
            this.slug = it.slug
            this.email = it.email
            this.phoneNumber = it.phoneNumber
            this.profilePictureURL = it.profilePictureURL
            this.createdAt = it.createdAt
            this.updatedAt = it.updatedAt
        }
    }
}
