/*
 * Combines a cache store and a remote store. It answers from the cache first, then fetches the
 * remote posts. Remote posts that the cache lacks, or holds with another date, are written back
 * into the cache. The completion runs a second time once all those writes have finished.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import com.zalmerix.jiffycore.sources.common.DispatchGroup
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType

class BlogWorker(
    val blogCacheStore: BlogCacheStore,
    val blogStore: BlogStore
) : BlogWorkerType {

    /**
     * Completion runs with the cached posts, then again with the remote posts once the new or
     * changed ones are saved in the cache.
     */
    override fun fetch(completion: (success: Boolean, blogPosts: List<BlogPostType>?, error: DataError?) -> Unit) {
        blogCacheStore.fetch { success, cachedPosts, error ->
            completion(success, cachedPosts, error)
            // The remote fetch starts only after the cache has answered, even when the cache
            // failed. A failed or null remote result ends the call without a second completion.
            blogStore.fetch { remoteSuccess, remotePosts, _ ->
                if (!remoteSuccess || remotePosts == null) return@fetch
                val queue = DispatchGroup()
                // A post counts as changed unless the cache holds one with the same id and the
                // same date. With no cached list, every remote post is changed.
                val changed = remotePosts.filter { remote -> cachedPosts?.none { it.id == remote.id && it.date == remote.date } ?: true }
                changed.forEach { post ->
                    queue.enter()
                    blogCacheStore.createOrUpdate(post) { saved, _, saveError ->
                        if (!saved) LogHelper.e("Could not save blog post locally: ${saveError?.localizedMessage}.")
                        queue.leave()
                    }
                }
                // Runs once every enter has been matched by a leave. When nothing changed, the
                // completion is not called again, so the caller keeps the cached result.
                queue.notify {
                    if (changed.isNotEmpty()) completion(true, remotePosts, null)
                }
            }
        }
    }
}
