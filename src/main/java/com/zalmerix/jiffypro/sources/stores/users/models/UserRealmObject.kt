package com.zalmerix.jiffypro.sources.stores.users.models

import io.realm.RealmObject
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

/**
 * A class that inherits [RealmObject] in order to be saved to Realm Database.
 * Does not have any logic should only be used as a model.
 *
 * @param id [id] used as primary key.
 * @param uid [uid] used as index on Realm.
 */
open class UserRealmObject(
    @PrimaryKey
    override var id: Int = 0,
    @Index
    override var uid: String = "",
    @Index
    override var slug: String = "",
    override var firstName: String = "",
    override var lastName: String = "",
    override var fullName: String = "$firstName $lastName",
    @Index
    override var email: String = "",
    override var phoneNumber: String = "",
    override var profilePictureURL: String? = null,
    override var referralCode: String? = null,
    override var regionID: Int = 0,
    override var hasCreditCards: Boolean = true,
    override var updatedAt: Date = Date(0),
    override var createdAt: Date = Date(0)
) : RealmObject(), UserType {
    /**
     * Creates a copy of [from], or an object with default values when [from] is null.
     */
    constructor(from: UserType?) : this() {
        // When from is null every field keeps its constructor default: id 0, hasCreditCards true
        // and both dates at the epoch.
        from?.let {
            id = it.id
            uid = it.uid
            slug = it.slug
            firstName = it.firstName
            lastName = it.lastName
            email = it.email
            phoneNumber = it.phoneNumber
            profilePictureURL = it.profilePictureURL
            referralCode = it.referralCode
            regionID = it.regionID
            hasCreditCards = it.hasCreditCards
            updatedAt = it.updatedAt
            createdAt = it.createdAt
            // Set last and explicitly, because the default fullName was built from the empty names
            // during this(), and this stored field does not follow later changes to firstName or
            // lastName.
            fullName = it.fullName
        }
    }
}

/**
 * Returns new [List<UserRealmObject>] from [ArrayList<User>].
 */
fun ArrayList<User>.toRealmList(): List<UserRealmObject> = this.map { UserRealmObject(it) }
