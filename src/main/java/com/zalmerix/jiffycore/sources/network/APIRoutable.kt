/*
 * The base class for endpoint definitions. A subclass supplies the method, path, optional body and
 * query pairs, plus the URI and header builders for each backend. The three public as... methods
 * only choose which URI and header builder to use. They then share one private builder, which
 * appends the query pairs, attaches the JSON body and copies the headers onto an OkHttp
 * Request.Builder. The caller still has to call build() on the result.
 */
package com.zalmerix.jiffycore.sources.network

import android.net.Uri
import com.zalmerix.jiffycore.sources.enums.NetworkMethod
import com.zalmerix.jiffycore.sources.extensions.longString
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import java.util.Date
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * One endpoint: method, path, optional JSON body and query pairs, and where its URI and headers
 * come from. Builds the OkHttp request for it.
 */
abstract class APIRoutable {
    abstract val method: NetworkMethod
    abstract val path: String
    open val requestJSON: JSONObject? = null
    open val queryParameterList: ArrayList<Pair<String, Any>>? = null

    /**
     * build appends the query pairs to the builder it is given. A subclass that returned the same
     * builder twice would therefore collect pairs across requests.
     */
    abstract fun getURI(constants: ConstantsType): Uri.Builder
    abstract fun getMockURI(constants: ConstantsType): Uri.Builder
    abstract fun getElasticSearchURI(constants: ConstantsType): Uri.Builder
    abstract fun getPointsURI(constants: ConstantsType): Uri.Builder
    abstract fun getMockPointsURI(constants: ConstantsType): Uri.Builder
    abstract fun getHeaders(constants: ConstantsType): MutableMap<String, String>?
    abstract fun getElasticSearchHeaders(constants: ConstantsType): MutableMap<String, String>?

    fun asURLRequest(constants: ConstantsType, isLoyalty: Boolean, isPoints: Boolean = false): Request.Builder =
        build(if (isPoints) getPointsURI(constants) else getURI(constants), getHeaders(constants))

    fun asMockURLRequest(constants: ConstantsType, isLoyalty: Boolean, isPoints: Boolean = false): Request.Builder =
        build(if (isPoints) getMockPointsURI(constants) else getMockURI(constants), getHeaders(constants))

    fun asElasticSearchRequest(constants: ConstantsType): Request.Builder =
        build(getElasticSearchURI(constants), getElasticSearchHeaders(constants))

    /**
     * A Date query value is written through longString as ISO 8601 with milliseconds and offset;
     * any other value is written through toString.
     */
    private fun build(uri: Uri.Builder, headers: Map<String, String>?): Request.Builder {
        // Repeated keys (uids[], include[job_ids][]) each keep their own pair.
        queryParameterList?.forEach { (key, value) ->
            uri.appendQueryParameter(key, if (value is Date) value.longString() else value.toString())
        }
        // Without a JSON object, GET gets no body and every other method gets an empty JSON body.
        // OkHttp's method() rejects a body on GET and a missing body on methods such as POST.
        val body = requestJSON?.let { RequestBody.create(JSON, it.toString()) }
            ?: if (method == NetworkMethod.GET) null else RequestBody.create(JSON, "")
        // method.name is the enum constant's own name, so it is sent as the HTTP verb. addHeader
        // keeps an earlier value for the same name instead of replacing it.
        return Request.Builder().url(uri.build().toString()).method(method.name, body).apply {
            headers?.forEach { (name, value) -> addHeader(name, value) }
        }
    }

    companion object {
        /**
         * The media type of every body, including the empty one sent by non-GET requests.
         */
        val JSON: MediaType = MediaType.get("application/json; charset=utf-8")
    }
}
