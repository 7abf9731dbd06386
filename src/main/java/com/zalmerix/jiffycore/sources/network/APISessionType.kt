/*
 * Contract for a network session: mode flags, authorization checks and request calls. By default
 * an omitted isPayloadRequest is false and getMockedResponse is null, and both values select the
 * standard, non-mocked path.
 */
package com.zalmerix.jiffycore.sources.network

import com.zalmerix.jiffycore.sources.errors.NetworkError
import okhttp3.Request

interface APISessionType {

    var isLoyalty: Boolean
    var isPoints: Boolean

    fun isAuthorized(): Boolean
    fun unauthorize()

    fun request(router: APIRoutable, isPayloadRequest: Boolean? = false, getMockedResponse: Boolean? = null, completion: (success: Boolean, response: ServerResponse?, error: NetworkError?) -> Unit)
    fun elasticSearchRequest(router: APIRoutable, completion: (success: Boolean, response: ServerResponse?, error: NetworkError?) -> Unit)
    fun requestLoginURL(router: APIRoutable, getMockedResponse: Boolean? = null): Request?
}
