/*
 * Wraps each UserType in a ChatUserRealmObject and returns an ordinary List in the same order.
 */
@file:JvmName("ChatUserRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.chatmembers.models

import com.zalmerix.jiffypro.sources.stores.users.models.UserType

fun List<UserType>.toRealmList(): List<ChatUserRealmObject> = this.map { ChatUserRealmObject(it) }
