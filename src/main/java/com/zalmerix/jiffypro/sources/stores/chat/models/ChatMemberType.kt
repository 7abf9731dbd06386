/*
 * Identity and contact fields shared by chat users and professionals alike.
 */
package com.zalmerix.jiffypro.sources.stores.chat.models

interface ChatMemberType {
    val id: Int
    val uid: String
    val fullName: String
    val phoneNumber: String
    val profilePictureURL: String?
}
