package com.zalmerix.jiffypro.sources.stores.professionals.models

import com.zalmerix.jiffypro.sources.stores.chat.models.ChatMemberType
import java.util.Date

/**
 * The raw definition of a [Professional] model
 *  @property companyID (Int) the id of the company that the professional is associated to
 *  @property slug (String) the slug that is used to identify a professional
 *  @property jobsCompleted (Int) the number of jobs the professional has completed
 *  @property rating (Float) the average rating a professional has received
 */
interface ProfessionalType: ChatMemberType {
    var companyID: Int
    var slug: String
    var firstName: String
    var lastName: String
    var email: String
    var createdAt: Date
    var updatedAt: Date
    var jobsCompleted: Int
    var rating: Float

    // Chat Member
    override var profilePictureURL: String?
    override var phoneNumber: String
    /**
     * Joined with one space, so an empty firstName or lastName leaves a leading or trailing space
     * in the full name.
     */
    override val fullName: String get() = "$firstName $lastName"
    override var uid: String
    override var id: Int
}
