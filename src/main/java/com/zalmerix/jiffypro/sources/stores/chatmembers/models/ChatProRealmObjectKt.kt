/*
 * Maps each ProType to a new ChatProRealmObject, keeping the list order.
 */
@file:JvmName("ChatProRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.chatmembers.models

import com.zalmerix.jiffypro.sources.stores.users.models.ProType

fun List<ProType>.toRealmList() = this.map { ChatProRealmObject(it) }
