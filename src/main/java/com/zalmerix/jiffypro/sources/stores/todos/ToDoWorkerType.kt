/*
 * Declares the to-do worker contract, in which each operation returns nothing and reports through
 * a completion with a success flag, optional data and an optional DataError.
 */
package com.zalmerix.jiffypro.sources.stores.todos

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.enums.ToDoState
import com.zalmerix.jiffypro.sources.stores.todos.models.ExpandedToDoType
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoModels
import org.json.JSONException

interface ToDoWorkerType {
    /**
     * Callers that omit states get Active and Completed to-dos.
     */
    fun fetch(
        states: List<ToDoState> = listOf(ToDoState.Active, ToDoState.Completed),
        completion: (success: Boolean, data: List<ExpandedToDoType>?, error: DataError?) -> Unit
    )

    fun fetch(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    )

    /**
     * Implementations may let JSONException escape to the caller instead of passing it through the
     * completion.
     */
    @Throws(JSONException::class)
    fun update(
        id: Int,
        request: ToDoModels.Request,
        completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    )

    fun complete(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    )

    fun dismiss(
        id: Int, completion: (success: Boolean, data: ExpandedToDoType?, error: DataError?) -> Unit
    )
}
