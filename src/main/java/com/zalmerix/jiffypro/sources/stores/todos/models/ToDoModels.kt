/*
 * Request payload for a to-do; both fields are optional and default to null.
 */
package com.zalmerix.jiffypro.sources.stores.todos.models

sealed class ToDoModels {
    class Request(
        val serviceID: Int? = null,
        val content: String? = null
    ) : ToDoModels()
}
