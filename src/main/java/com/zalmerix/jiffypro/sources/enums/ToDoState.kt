package com.zalmerix.jiffypro.sources.enums

/**
 * State of a to-do; Gson and the cache use the constant names.
 */
enum class ToDoState {
    Active,
    Completed,
    Inactive
}
