@file:JvmName("ToDoRealmObjectKt")

package com.zalmerix.jiffypro.sources.stores.todos.models

fun ArrayList<ToDo>.toRealmList(): List<ToDoRealmObject> {
    val list = ArrayList<ToDoRealmObject>()
    this.forEach {
        // A failed conversion drops only that item, not the whole list.
        try {
            list.add(ToDoRealmObject(it))
        } catch (e: Exception) {
            // Items that fail to convert are skipped.
        }
    }
    return list
}
