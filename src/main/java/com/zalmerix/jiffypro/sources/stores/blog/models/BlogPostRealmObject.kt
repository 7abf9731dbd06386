/*
 * Realm-persisted counterpart of BlogPost that shares BlogPostType, so posts convert in either
 * direction, with id as the primary key of each stored record.
 */
package com.zalmerix.jiffypro.sources.stores.blog.models

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

import java.util.Date

/**
 * Kept open with all-default parameters so Realm can subclass it and create it without arguments.
 */
open class BlogPostRealmObject(
    @PrimaryKey override var id: String = "",
    override var title: String = "",
    override var summary: String = "",
    override var content: String? = null,
    override var link: String = "",
    override var date: Date? = null,
    override var imageURL: String? = null
) :
    RealmObject(), BlogPostType {

    constructor(from: BlogPostType?) : this() {
        from?.let {
            id = it.id
            title = it.title
            summary = it.summary
            content = it.content
            link = it.link
            date = it.date
            imageURL = it.imageURL
        }
    }

}

/**
 * Makes one new unmanaged copy per element in the same order, and an empty list gives an empty
 * list.
 */
fun List<BlogPostType>.toRealmList(): List<BlogPostRealmObject> {
    return this.map { BlogPostRealmObject(it) }
}
