/*
 * Extends the blog post reader with a write. createOrUpdate stores one post and passes the stored
 * copy, or a DataError, to its callback.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType

interface BlogCacheStore : BlogStore {

    fun createOrUpdate(request: BlogPostType, completion: (success: Boolean,
                                                           blogPost: BlogPostType?,
                                                           error: DataError?) -> Unit)
}
