/*
 * Realm record, one per type string as primary key, storing an optional last-pulled time.
 */
package com.zalmerix.jiffypro.sources.data.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import java.util.Date

open class SyncActivity(
        @PrimaryKey
        var type: String = "",
        var lastPulledAt: Date? = null) : RealmObject()
