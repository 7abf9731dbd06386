package com.zalmerix.jiffypro.sources.stores.todos.models

import com.zalmerix.jiffypro.sources.stores.services.models.RegionalServiceType

/**
 * Pairs a to-do with its active regional service in the user's region.
 */
data class ExpandedToDoType(
    val todo: ToDoType,
    val regionalService: RegionalServiceType
)
