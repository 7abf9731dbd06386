/*
 * Runs an OkHttp request asynchronously through the Firebase Performance enqueue wrapper and turns
 * the outcome into the completion triple used by HTTPService. Each outcome calls completion once:
 * an IOException, a 2xx response, a non-2xx response, or a null response. Each is mapped to a
 * success flag together with either a ServerResponse or a NetworkError.
 */
@file:JvmName("HTTPServiceKt")

package com.zalmerix.jiffycore.sources.network

import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.zalmerix.jiffycore.sources.errors.NetworkError
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

fun OkHttpClient.request(
    urlRequest: Request,
    completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
) {
    FirebasePerfOkHttpClient.enqueue(
        this.newCall(urlRequest),
        object :
            Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Notify invoker
                completion(false, null, NetworkError(urlRequest = urlRequest, error = e))
            }

            override fun onResponse(call: Call, response: Response?) {
                // The body is read before the status check because both the success and the error
                // results carry it, and an OkHttp body can be read only once.
                val body = if (response == null || response.body() == null) null else response.body()?.string()
                // Only the first value of each header name is kept, so repeated headers such as
                // several Set-Cookie lines collapse to one.
                response?.let {
                    // Extract response information
                    val headers = response.headers().toMultimap().mapValues { header -> header.value.first() }
                    val statusCode = response.code()
                    // Check for request error
                    if (response.isSuccessful) {
                        // Create success data
                        val serverResponse =
                            ServerResponse(data = body ?: "", headers = headers, statusCode = statusCode)
                        // Notify invoker
                        completion(true, serverResponse, null)
                        // Because let is inline, this return leaves onResponse, which stops the
                        // code below from firing a second completion.
                        return
                    }
                    // Create error information
                    val networkError = NetworkError(
                        urlRequest = urlRequest,
                        headers = headers,
                        statusCode = statusCode,
                        data = body ?: ""
                    )
                    // Notify invoker
                    completion(false, null, networkError)
                    return
                }
                // Create error information
                val networkError = NetworkError(statusCode = 400)
                // Notify invoker
                completion(false, null, networkError)
            }
        })
}
