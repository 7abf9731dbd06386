/*
 * Holds one user's profile, mapping snake_case JSON keys such as first_name onto fields through
 * Gson's SerializedName, and implements UserType. The secondary constructor starts from the
 * all-default primary constructor and then copies each UserType property over.
 */
package com.zalmerix.jiffypro.sources.stores.users.models

import com.google.gson.annotations.SerializedName
import java.util.Date

data class User(
  override var id: Int = 0,
  override var uid: String = "",
  override var slug: String = "",

  @SerializedName("first_name")
  override var firstName: String = "",

  @SerializedName("last_name")
  override var lastName: String = "",

  override var email: String = "",

  @SerializedName("phone_number")
  override var phoneNumber:  String = "",

  @SerializedName("profile_picture_url")
  override var profilePictureURL: String? = null,

  @SerializedName("referral_code")
  override var referralCode: String? = null,

  @SerializedName("region_id")
  override var regionID: Int = 0,

  @SerializedName("has_credit_cards")
  override var hasCreditCards: Boolean = true,

  @SerializedName("updated_at")
  override var updatedAt: Date = Date(0),

  @SerializedName("created_at")
  override var createdAt: Date = Date(0)
): UserType {
  /**
   * A null source leaves every field at its default: id 0, empty strings, null picture URL and
   * referral code, hasCreditCards true, and both dates at the epoch.
   */
  constructor(from: UserType?): this() {
    from?.let {
      id = from.id
      uid = from.uid
      slug = from.slug
      // Only the two name fields are trimmed, so "  Ann " becomes "Ann".
      firstName = from.firstName.trim()
      lastName = from.lastName.trim()
      email = from.email
      phoneNumber = from.phoneNumber
      profilePictureURL = from.profilePictureURL
      referralCode = from.referralCode
      regionID = from.regionID
      hasCreditCards = from.hasCreditCards
      updatedAt = from.updatedAt
      createdAt = from.createdAt
    }
  }
}
