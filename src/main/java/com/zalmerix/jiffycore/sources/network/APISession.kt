/*
 * Builds OkHttp requests from APIRoutable routers, adds authorization and app headers read from
 * the security worker, and sends them through one of two clients. Each call first checks
 * connectivity and then builds the request. A build failure is reported through the completion or
 * a null return instead of being thrown. The isLoyalty and isPoints flags are shared state read
 * when a request is built. Both are passed to the router, and isPoints also decides which token
 * and public key go into the headers.
 */
package com.zalmerix.jiffycore.sources.network

import android.content.Context
import android.content.pm.PackageInfo
import com.zalmerix.jiffycore.BuildConfig
import com.zalmerix.jiffycore.sources.common.NoInternetException
import com.zalmerix.jiffycore.sources.common.isNetworkAvailable
import com.zalmerix.jiffycore.sources.enums.SecurityProperty
import com.zalmerix.jiffycore.sources.errors.NetworkError
import com.zalmerix.jiffycore.sources.extensions.addHeaders
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffycore.sources.extensions.getScrubbed
import com.zalmerix.jiffycore.sources.logging.LogHelper
import com.zalmerix.jiffycore.sources.preferences.Constants
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffycore.sources.security.SecurityWorkerType
import java.util.concurrent.TimeUnit
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request

class APISession(
    private val context: Context?,
    private val constants: ConstantsType,
    private val securityWorker: SecurityWorkerType
) : APISessionType {

    /**
     * Mutable mode flags read each time a request is built, so a change only affects requests
     * built afterwards.
     */
    override var isLoyalty: Boolean = false
    override var isPoints: Boolean = false

    /**
     * Standard client with 30-second connect and read timeouts, used for ordinary and
     * Elasticsearch requests.
     */
    private val sessionManager: OkHttpClient
    /**
     * Client with 60-second timeouts, chosen only when isPayloadRequest is true.
     */
    private val payloadSessionManager: OkHttpClient

    init {
        sessionManager = OkHttpClient().newBuilder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        payloadSessionManager = OkHttpClient().newBuilder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Returns true when either the JWT or the access token is non-blank. POINTS_JWT is not
     * checked, so a session holding only a points token counts as unauthorized.
     */
    override fun isAuthorized(): Boolean {
        val jwt = securityWorker.get(SecurityProperty.JWT)
        if (jwt.isNullOrBlank()) {
            val token = securityWorker.get(SecurityProperty.ACCESS_TOKEN)
            if (token.isNullOrBlank()) {
                return false
            }
        }
        return true
    }

    override fun unauthorize() {
        securityWorker.clear()
    }

    /**
     * The network check and request building fail fast: completion is called directly with success
     * false and a NetworkError, without callOnUiThread, and nothing is sent. Null for either
     * Boolean parameter behaves like false.
     */
    override fun request(router: APIRoutable, isPayloadRequest: Boolean?, getMockedResponse: Boolean?, completion: (Boolean, ServerResponse?, NetworkError?) -> Unit) {

        if (!isNetworkAvailable(context)) {
            completion(false, null, NetworkError(exception = NoInternetException()))
            return
        }

        val requestBuilder: Request.Builder
        try {
            requestBuilder = if (getMockedResponse == true) {
                router.asMockURLRequest(constants, isLoyalty, isPoints)
            } else{
                router.asURLRequest(constants, isLoyalty, isPoints)
            }
            // Header building reads stored tokens and package info, so it sits inside the try, and
            // an exception here is reported like a routing failure.
            val headers = APIAccessTokenAdapter(securityWorker).build()
            requestBuilder.addHeaders(headers)
        } catch (error: Exception) {
            completion(false, null, NetworkError(exception = error))
            return
        }

        val request = requestBuilder.build()

        LogHelper.i("Request: $request")

        // Only an explicit true selects the 60-second client, while null and false use the
        // 30-second one. Both branches log the same way and forward the client's result unchanged.
        if (isPayloadRequest == true){
            payloadSessionManager.request(request) { success, response, error ->
                if (success && response != null) {
                    // Logs the URL, the status and the scrubbed headers rather than the raw
                    // headers.
                    LogHelper.d("Response: {\n" +
                            "\turl: ${request.url().url()}," +
                            "\n\tstatus: ${response.statusCode}," +
                            " \n\theaders: ${response.headers.getScrubbed()}" +
                            "\n}")
                } else if (error != null) {
                    LogHelper.d("Network request error: ${error.description}")
                }
                // The final completion goes through callOnUiThread, unlike the early failure paths
                // above.
                callOnUiThread {
                    completion(success, response, error)
                }
            }
        }else{
            sessionManager.request(request) { success, response, error ->
                if (success && response != null) {
                    LogHelper.d("Response: {\n" +
                            "\turl: ${request.url().url()}," +
                            "\n\tstatus: ${response.statusCode}," +
                            " \n\theaders: ${response.headers.getScrubbed()}" +
                            "\n}")
                } else if (error != null) {
                    LogHelper.d("Network request error: ${error.description}")
                }
                callOnUiThread {
                    completion(success, response, error)
                }
            }
        }
    }

    /**
     * Builds its request from constants alone, so no authorization or app headers are added and
     * the loyalty and points flags play no part. It always uses the 30-second client.
     */
    override fun elasticSearchRequest(
        router: APIRoutable,
        completion: (Boolean, ServerResponse?, NetworkError?) -> Unit
    ) {

        if (!isNetworkAvailable(context)) {
            completion(false, null, NetworkError(exception = NoInternetException()))
            return
        }

        val requestBuilder: Request.Builder
        try {
            requestBuilder = router.asElasticSearchRequest(constants)
        } catch (error: Exception) {
            completion(false, null, NetworkError(exception = error))
            return
        }

        val request = requestBuilder.build()

        LogHelper.i("Request: $request")

        sessionManager.request(request) { success, response, error ->
            if (success && response != null) {
                LogHelper.d("Response: {\n" +
                        "\turl: ${request.url().url()}," +
                        "\n\tstatus: ${response.statusCode}," +
                        " \n\theaders: ${response.headers.getScrubbed()}" +
                        "\n}")
            } else if (error != null) {
                LogHelper.d("Network request error: ${error.description}")
            }

            callOnUiThread {
                completion(success, response, error)
            }
        }
    }

    /**
     * Returns the built request without sending it, or null when offline or when building throws,
     * so the cause of a failure is lost. isPoints is not passed to the router, but it still
     * decides the headers.
     */
    override fun requestLoginURL(
        router: APIRoutable,
        getMockedResponse: Boolean?
    ): Request? {

        if (!isNetworkAvailable(context)) {
            return null
        }

        val requestBuilder: Request.Builder
        try {
            requestBuilder = if (getMockedResponse == true) {
                router.asMockURLRequest(constants, isLoyalty)
            } else{
                router.asURLRequest(constants, isLoyalty)
            }
            val headers = APIAccessTokenAdapter(securityWorker).build()
            requestBuilder.addHeaders(headers)
        } catch (error: Exception) {
            return null
        }

        return requestBuilder.build()
    }

    /** API Version **/

    private fun APIVersionAdapter(): Headers.Builder {
        // Base builder that every header set starts from, holding only Content-Type
        // application/json.
        val headers = Headers.Builder()
        headers.add("Content-Type", "application/json")
        return headers
    }

    /** ACCESS_TOKEN Authorization **/

    private fun APIAccessTokenAdapter(securityWorker: SecurityWorkerType): Headers.Builder {

        // Points mode sends POINTS_JWT with the Bearer scheme and falls back to no other token if
        // it is blank.
        val headers = APIVersionAdapter()
        if (isPoints) {
            val jwt = securityWorker.get(SecurityProperty.POINTS_JWT)
            if (jwt.isNullOrBlank().not()) {
                headers.add("Authorization", "Bearer $jwt")
            }

            // Staging and debug builds send pointsAndroidPublicKey, and any other build type sends
            // pointsAndroidPublicKeyProduction.
            if (BuildConfig.BUILD_TYPE == "staging") {
                headers.add("JIFFY-PRO-POINTS-PUBLIC-KEY", Constants.pointsAndroidPublicKey)
            } else if (BuildConfig.BUILD_TYPE == "debug") {
                headers.add("JIFFY-PRO-POINTS-PUBLIC-KEY", Constants.pointsAndroidPublicKey)
            } else {
                headers.add("JIFFY-PRO-POINTS-PUBLIC-KEY", Constants.pointsAndroidPublicKeyProduction)
            }
        } else {
            // Non-points mode sends a stored JWT with the Token scheme.
            val jwt = securityWorker.get(SecurityProperty.JWT)
            if (jwt.isNullOrBlank().not()) {
                headers.add("Authorization", "Token $jwt")
            }

            // The access token is only a fallback and becomes a Bearer header only when no JWT
            // header was added, so a request never carries both.
            if (headers["Authorization"] == null) {
                val accessToken = securityWorker.get(SecurityProperty.ACCESS_TOKEN)
                if (accessToken.isNullOrBlank().not()) {
                    headers.add("Authorization", "Bearer $accessToken")
                }
            }
        }

        headers.add("API-VERSION", constants.restAPIVersion)
        headers.add("APP-PLATFORM", "android")

        // A null context leaves out APP-VERSION. getPackageInfo can throw NameNotFoundException,
        // which the callers' try blocks turn into a NetworkError or a null request.
        val pInfo: PackageInfo? = context?.packageManager?.getPackageInfo(context.packageName, 0)
        pInfo?.versionName?.let {
            headers.add("APP-VERSION", it)
        }

        return headers
    }
}
