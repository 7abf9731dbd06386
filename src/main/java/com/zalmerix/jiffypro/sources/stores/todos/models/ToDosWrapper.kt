package com.zalmerix.jiffypro.sources.stores.todos.models

data class ToDosWrapper(
    val todos: ArrayList<ToDo>
)
