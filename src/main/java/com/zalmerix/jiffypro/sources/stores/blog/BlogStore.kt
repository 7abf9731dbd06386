/*
 * Declares the read side of blog post storage: fetch passes a success flag, a post list and a
 * DataError to its callback.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType

interface BlogStore {

    fun fetch(completion: (success: Boolean,
                             blogPosts: List<BlogPostType>?,
                            error: DataError?) -> Unit)

}
