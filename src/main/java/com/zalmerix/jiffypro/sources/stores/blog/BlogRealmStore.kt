/*
 * Keeps blog posts in the default Realm database and fills the cache role of BlogCacheStore. Each
 * method does its Realm work in a Bolts background task and opens a Realm instance for that task
 * alone. The instance is closed in finally, and the resulting task goes to
 * continueOnUiWithCompletion with the caller's completion. Any exception is logged and reported as
 * DataError.DatabaseFailure.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import bolts.Task
import bolts.TaskCompletionSource
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.continueOnUiWithCompletion
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPost
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostRealmObject
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType
import io.realm.Realm
import io.realm.Sort

class BlogRealmStore : BlogCacheStore {

    override fun fetch(completion: (success: Boolean, blogPosts: List<BlogPostType>?, error: DataError?) -> Unit) {
        val task = Task.callInBackground {
            val taskCompletionSource = TaskCompletionSource<List<BlogPostType>?>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // Sorted on the date field in descending order, so the first post in the list is
                // the newest.
                val realmPosts = realm.where(BlogPostRealmObject::class.java)
                                                   .sort("date", Sort.DESCENDING)
                                                   .findAll()

                // Each result becomes a BlogPost while the Realm is still open; Realm-managed
                // objects can't be read once the instance is closed in finally.
                val blogPosts = ArrayList<BlogPost>().apply {
                    for (post in realmPosts) {
                        add(BlogPost(post))
                    }
                }
                taskCompletionSource.setResult(blogPosts)
            } catch (error: Exception) {
                val databaseFailure = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving List: " + "${error.localizedMessage}."))
                taskCompletionSource.setError(databaseFailure)
            } finally {
                // Closing in finally releases the instance on success and on failure alike; a
                // Realm instance must be closed on the thread that opened it.
                realm?.close()
            }
            taskCompletionSource.task
        }
        task.continueOnUiWithCompletion(completion)
    }

    override fun createOrUpdate(
        request: BlogPostType,
        completion: (success: Boolean, blogPost: BlogPostType?, error: DataError?) -> Unit) {
        val task = Task.callInBackground {
            val taskCompletionSource = TaskCompletionSource<BlogPostType>()
            var realm: Realm? = null
            try {
                realm = Realm.getDefaultInstance()
                // insertOrUpdate inside a transaction replaces a stored object with the same
                // primary key instead of adding a second one.
                realm.executeTransaction {
                    val realmBlogPost = BlogPostRealmObject(request)
                    it.insertOrUpdate(realmBlogPost)
                }
                // The post is read back by id after the transaction commits, so the callback
                // receives what was actually stored.
                val realmBlogPost = realm.where(BlogPostRealmObject::class.java)
                                           .equalTo("id", request.id)
                                           .findFirst()
                // If no row matches the request's id, DataError.NonExistent is reported rather
                // than a result.
                if (realmBlogPost == null) {
                    taskCompletionSource.setError(DataError.NonExistent)
                } else {
                    taskCompletionSource.setResult(BlogPost(realmBlogPost))
                }
            } catch (error: Exception) {
                val databaseFailure = DataError.DatabaseFailure(error)
                LogHelper.e(messages = *arrayOf("Database error occurred while retrieving BlogPostType: "
                        + "${error.localizedMessage}."))
                taskCompletionSource.setError(databaseFailure)
            } finally {
                realm?.close()
            }
            taskCompletionSource.task
        }
        task.continueOnUiWithCompletion(completion)
    }

}
