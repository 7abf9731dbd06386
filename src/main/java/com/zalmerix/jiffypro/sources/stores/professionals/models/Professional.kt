/*
 * Gson-mapped model of a professional, where the SerializedName annotations map snake_case JSON
 * keys onto camelCase properties. The secondary constructor converts any ProfessionalType, such as
 * a stored ProfessionalRealmObject, into this plain data class.
 */
package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.google.gson.annotations.SerializedName

import java.util.Date

data class Professional
/**
 * Every parameter has a default, so this() exists and starts each field at 0, an empty string, a
 * null picture URL or Date(0).
 */
constructor(override var id: Int = 0,
            override var uid: String = "",
            override var slug: String = "",
            @SerializedName("first_name")
            override var firstName: String = "",
            @SerializedName("last_name")
            override var lastName: String = "",
            override var email: String = "",
            @SerializedName("phone_number")
            override var phoneNumber: String = "",
            @SerializedName("profile_picture_url")
            override var profilePictureURL: String? = null,
            @SerializedName("average_rating")
            override var rating: Float = 0F,
            @SerializedName("jobs_completed")
            override var jobsCompleted: Int = 0,
            @SerializedName("company_id")
            override var companyID: Int = 0,
            @SerializedName("updated_at")
            override var updatedAt: Date = Date(0),
            @SerializedName("created_at")
            override var createdAt: Date = Date(0)): ProfessionalType{
    // A null source keeps all defaults, so Professional(null) equals Professional(). Otherwise all
    // thirteen properties are copied, and the Date objects are shared by reference rather than
    // cloned.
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
