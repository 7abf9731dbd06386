/*
 * Reads blog posts over HTTP from the blog RSS address held in the constants store. On success,
 * the response body is handed to BlogXmlParser inside a block passed to
 * callInBackgroundWithCompletionOnUi, together with the completion. Any failure is logged and
 * reported as DataError.BadRequest carrying the HTTP error.
 */
package com.zalmerix.jiffypro.sources.stores.blog

import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.network.HTTPServiceType
import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.sources.preferences.blogRSS
import com.zalmerix.jiffypro.sources.stores.blog.models.BlogPostType

class BlogNetworkStore(
    val constants: ConstantsType,
    private val httpService: HTTPServiceType
) : BlogStore {

    override fun fetch(completion: (success: Boolean, blogPosts: List<BlogPostType>?, error: DataError?) -> Unit) {
        // The cast requires the injected constants to be a ConstantsStore, because the imported
        // blogRSS extension is read on that type; any other ConstantsType throws
        // ClassCastException here.
        httpService.get((constants as ConstantsStore).blogRSS) { success, response, error ->
            if (response != null && success) {
                callInBackgroundWithCompletionOnUi(completion) { task ->
                    task.setResult(BlogXmlParser().parse(response.data))
                }
            } else {
                LogHelper.e(messages = *arrayOf("Could not retrieve Jiffy blog RSS: ${error?.localizedMessage}"))
                // This path covers both a null response and a failure flag, so the error passed on
                // may be null.
                completion(false, null, DataError.BadRequest(error))
            }
        }
    }

}
