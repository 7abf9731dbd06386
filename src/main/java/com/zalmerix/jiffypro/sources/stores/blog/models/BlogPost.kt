/*
 * Mutable in-memory blog post implementing BlogPostType, with a default on every property so there
 * is a no-argument constructor for the copy constructor to start from.
 */
package com.zalmerix.jiffypro.sources.stores.blog.models

import java.util.Date

data class BlogPost(
    override var id: String = "",
    override var title: String = "",
    override var summary: String = "",
    override var content: String? = null,
    override var link: String = "",
    override var date: Date? = null,
    override var imageURL: String? = null
) : BlogPostType {

    /**
     * Copies all seven properties from any implementation, and a null source leaves an all-default
     * post.
     */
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
