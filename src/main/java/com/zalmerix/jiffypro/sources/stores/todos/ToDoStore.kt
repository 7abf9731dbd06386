package com.zalmerix.jiffypro.sources.stores.todos

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoModels
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoType
import org.json.JSONException

interface ToDoStore {

    fun fetch(id: Int, completion: (success: Boolean, data: ToDoType?, error : DataError?) -> Unit)

    /**
     * Implementations may throw JSONException; the annotation makes it a checked exception for
     * Java callers, as on update.
     */
    @Throws(JSONException::class)
    fun create(request: ToDoModels.Request, completion: (success: Boolean, data: ToDoType?, error : DataError?) -> Unit)

    @Throws(JSONException::class)
    fun update(id: Int, request: ToDoModels.Request, completion: (success: Boolean, data: ToDoType?, error : DataError?) -> Unit)

    fun dismiss(id: Int, completion: (success: Boolean, data: ToDoType?, error : DataError?) -> Unit)

    fun complete(id: Int, completion: (success: Boolean, data: ToDoType?, error : DataError?) -> Unit)
}
