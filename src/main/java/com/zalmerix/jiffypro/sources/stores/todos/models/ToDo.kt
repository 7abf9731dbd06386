package com.zalmerix.jiffypro.sources.stores.todos.models

import com.google.gson.annotations.SerializedName
import com.zalmerix.jiffycore.sources.enums.MemberType
import com.zalmerix.jiffypro.sources.enums.ToDoState
import java.util.Date

data class ToDo(
    override var id: Int = 0,
    @SerializedName(value = "service_id")
    override var serviceID: Int = 0,
    @SerializedName(value = "description")
    override var content: String = "",
    @SerializedName(value = "creator_id")
    override var creatorID: Int = 0,
    @SerializedName(value = "creator_type")
    override var creatorType: MemberType = MemberType.User,
    override var state: ToDoState = ToDoState.Inactive,
    @SerializedName(value = "updated_at")
    override var updatedAt: Date = Date(0),
    @SerializedName(value = "created_at")
    override var createdAt: Date = Date(0)
) : ToDoType {

    /**
     * Starts from the defaults and then copies each property from the source. A null source leaves
     * an all-default to-do with id 0, an Inactive state and timestamps of Date(0).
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
