package com.zalmerix.jiffycore.sources.errors

import okhttp3.Request
import org.json.JSONObject

/**
 * A failed request: either an exception before or during the call, or a response that is not a
 * success, with its status code, headers and body.
 */
class NetworkError(
    val urlRequest: Request? = null,
    val headers: Map<String, String>? = null,
    val statusCode: Int? = null,
    val data: String? = null,
    val error: Exception? = null,
    val exception: Exception? = null
) : Exception(exception ?: error) {

    val internalError: Exception?
        get() = exception ?: error

    val description: String
        get() = internalError?.localizedMessage ?: "status ${statusCode ?: 0}: ${data.orEmpty()}"

    /**
     * Field errors of a 422 body: `{"errors": {"field": ["message", ...]}}`.
     */
    val fieldErrors: Map<String, ArrayList<String>>?
        get() = try {
            val errors = JSONObject(data.orEmpty()).getJSONObject("errors")
            errors.keys().asSequence().associateWith { key ->
                val messages = errors.getJSONArray(key)
                ArrayList((0 until messages.length()).map { messages.getString(it) })
            }
        } catch (e: Exception) {
            null
        }
}
