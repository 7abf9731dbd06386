package com.zalmerix.jiffycore.sources.enums

import com.google.gson.annotations.SerializedName

/**
 * This enum denotes the member type.
 */
enum class MemberType {
    /**
     * Wire strings equal the constant names, so renaming a constant needs the annotation kept.
     */
    @SerializedName("User")
    User,
    @SerializedName("Professional")
    Professional,
    @SerializedName("Admin")
    Admin
}
