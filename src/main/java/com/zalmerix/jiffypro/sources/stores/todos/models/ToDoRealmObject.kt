package com.zalmerix.jiffypro.sources.stores.todos.models

import com.zalmerix.jiffycore.sources.enums.MemberType
import com.zalmerix.jiffypro.sources.enums.ToDoState
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.Index
import io.realm.annotations.PrimaryKey
import java.util.Date

open class ToDoRealmObject(
    @PrimaryKey
    override var id: Int = 0,
    override var serviceID: Int = 0,
    override var content: String = "",
    override var creatorID: Int = 0,
    @Index
    private var creatorTypeRaw: String = MemberType.User.name,
    @Index
    private var stateRaw: String = ToDoState.Inactive.name,
    override var updatedAt: Date = Date(0),
    override var createdAt: Date = Date(0)
) : RealmObject(), ToDoType {

    /**
     * The getter always parses creatorTypeRaw, so the backing field is never read back. valueOf
     * throws IllegalArgumentException if the stored name matches no MemberType constant; the same
     * holds for stateRaw below.
     */
    @Ignore
    override var creatorType: MemberType = MemberType.User
        get() = MemberType.valueOf(creatorTypeRaw)
        set(value) {
            creatorTypeRaw = value.name
            field = value
        }

    @Ignore
    override var state: ToDoState = ToDoState.Inactive
        get() = ToDoState.valueOf(stateRaw)
        set(value) {
            stateRaw = value.name
            field = value
        }

    /**
     * Assigning through the enum setters also updates the raw name columns, so they match the
     * source's values.
     */
    constructor(from: ToDoType?) : this() {
        from?.let {
            id = it.id
            serviceID = it.serviceID
            content = it.content
            creatorID = it.creatorID
            creatorType = it.creatorType
            state = it.state
            updatedAt = it.updatedAt
            createdAt = it.createdAt
        }
    }
}
