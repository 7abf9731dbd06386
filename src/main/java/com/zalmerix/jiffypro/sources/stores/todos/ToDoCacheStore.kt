/*
 * Declares a callback-based contract for fetching expanded to-dos by id or by state list and for
 * saving one.
 */
package com.zalmerix.jiffypro.sources.stores.todos

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.enums.ToDoState
import com.zalmerix.jiffypro.sources.stores.todos.models.ExpandedToDoType
import com.zalmerix.jiffypro.sources.stores.todos.models.ToDoType

interface ToDoCacheStore {
    fun fetch(id: Int, completion: (Boolean, ExpandedToDoType?, DataError?) -> Unit)
    fun fetch(states: List<ToDoState>, completion: (Boolean, List<ExpandedToDoType>?, DataError?) -> Unit)
    fun createOrUpdate(request: ToDoType, completion: (Boolean, ExpandedToDoType?, DataError?) -> Unit)

}
