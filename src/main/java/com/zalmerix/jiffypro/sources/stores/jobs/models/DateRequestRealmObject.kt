/*
 * Realm-persisted date request keyed by id. The periods property is marked @Ignore and is stored
 * through periodsRaw as TimePeriod names. Each read of periods builds a new ArrayList from those
 * names with valueOf.
 */
package com.zalmerix.jiffypro.sources.stores.jobs.models

import com.zalmerix.jiffycore.sources.enums.TimePeriod

import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

import java.util.ArrayList
import java.util.Date

open class DateRequestRealmObject(

    @PrimaryKey
    override var id: Int = 0,

    override var date: Date = Date(0),

    override var dateString: String = "",

    var periodsRaw: RealmList<String> = RealmList()
) : RealmObject(), DateRequestType {
    /**
     * Unlike DateRequest, this takes date and dateString as given, without parsing. Assigning
     * periods goes through the setter, so periodsRaw is filled.
     */
    constructor(from: DateRequestType?) : this() {
        from?.let {
            this.id = it.id
            this.date = it.date
            this.dateString = it.dateString
            this.periods = it.periods
        }
    }

    // Persisted as enum names in periodsRaw
    @Ignore
    override var periods: ArrayList<TimePeriod> = ArrayList()
        get() = ArrayList(this.periodsRaw.map { TimePeriod.valueOf(it) })
        set(value) {
            field = value
            val list = RealmList<String>()
            list.addAll(value.map { it.name })
            // A new RealmList replaces periodsRaw instead of being edited in place, so each set
            // overwrites all stored names.
            periodsRaw = list
        }
}
