/*
 * Sends GET and POST requests through one shared OkHttpClient that waits at most 30 seconds to
 * connect and 30 seconds per read. Each method turns the parameters map into query-string entries
 * on the URL and adds the given headers. It then hands the built request to the request extension,
 * which reports back through the same completion callback.
 */
package com.zalmerix.jiffycore.sources.network

import android.net.Uri
import com.zalmerix.jiffycore.sources.enums.NetworkMethod
import com.zalmerix.jiffycore.sources.errors.NetworkError
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

class HTTPService : HTTPServiceType {
    // Application session
    private val sessionManager = OkHttpClient()
        .newBuilder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    override fun post(
        url: String,
        parameters: Map<String, Any>?,
        body: String?,
        headers: Map<String, String>?,
        completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
    ) {
        val urlBuilder = Uri.parse(url).buildUpon()
        try {
            parameters?.forEach { param -> urlBuilder.appendQueryParameter(param.key, param.value.toString()) }
        } catch (error: Exception) {
            // A failure while adding parameters is reported at once, on the calling thread, with
            // status code 0, and no request is sent.
            completion(
                false,
                null,
                NetworkError(statusCode = 0, error = error)
            )
            return
        }
        val requestBuilder = Request.Builder()
            .url(urlBuilder.build().toString())
            .method(NetworkMethod.POST.name, RequestBody.create(APIRoutable.JSON, body.orEmpty()))
        headers?.forEach { header -> requestBuilder.addHeader(header.key, header.value) }
        // Initiate request
        sessionManager.request(
            requestBuilder.build(),
            completion = completion
        )
    }

    override fun get(
        url: String,
        parameters: Map<String, Any>?,
        headers: Map<String, String>?,
        completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
    ) {
        val urlBuilder = Uri.parse(url).buildUpon()
        try {
            parameters?.forEach { param -> urlBuilder.appendQueryParameter(param.key, param.value.toString()) }
        } catch (error: Exception) {
            completion(
                false,
                null,
                NetworkError(statusCode = 0, error = error)
            )
            return
        }
        // Build request
        val requestBuilder = Request.Builder().url(urlBuilder.build().toString())
            .method(NetworkMethod.GET.name, null)
        headers?.forEach { header -> requestBuilder.addHeader(header.key, header.value) }
        // Initiate request
        sessionManager.request(
            requestBuilder.build(),
            completion = completion
        )
    }
}
