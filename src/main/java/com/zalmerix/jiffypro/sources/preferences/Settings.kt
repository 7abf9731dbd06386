/*
 * Extension settings over ConstantsStore, each read from a string resource through get with an
 * empty-string default, so every access looks the value up again. Composite addresses join baseURL
 * and a resource path with a single slash: a server_url of "host" and a path of "feed" give
 * "host/feed". Neither side is trimmed, so a trailing slash on server_url or a leading one on the
 * path yields a double slash.
 */
package com.zalmerix.jiffypro.sources.preferences

import com.zalmerix.jiffycore.sources.preferences.ConstantsStore
import com.zalmerix.jiffycore.sources.preferences.ConstantsType
import com.zalmerix.jiffypro.R

/**
 * The pro app's settings, read from string resources through the constants store. Every address
 * starts from the one server setting, `server_url`.
 */
val ConstantsStore.baseURL: String get() = get(R.string.server_url, "")
val ConstantsStore.mockedBaseURL: String get() = get(R.string.server_url, "")
/**
 * Paths only; unlike the composite settings, they are not joined to baseURL here.
 */
val ConstantsStore.baseRESTPath: String get() = get(R.string.rest_path, "")
val ConstantsStore.baseRESTAUTHPath: String get() = get(R.string.rest_auth_path, "")
val ConstantsStore.basePointsURL: String get() = get(R.string.server_url, "")
val ConstantsStore.mockedBasePointsURL: String get() = get(R.string.server_url, "")
val ConstantsStore.baseRESTPathPoints: String get() = get(R.string.rest_path_points, "")
val ConstantsStore.baseElasticSearchURL: String get() = baseURL + "/" + get(R.string.elastic_search_path, "")
val ConstantsStore.blogRSS: String get() = baseURL + "/" + get(R.string.blog_rss_path, "")
val ConstantsStore.restAPIKey: String get() = get(R.string.rest_api_key, "")
val ConstantsStore.elasticSearchKey: String get() = get(R.string.elastic_search_key, "")
val ConstantsStore.smartlookApiKey: String get() = get(R.string.smartlook_api_key, "")

fun ConstantsStore.getForgotPasswordURL(): String = baseURL + "/" + get(R.string.forgot_password_path, "")
/**
 * Only the exact lowercase text "true" enables it. "True", "1" or an empty resource all read as
 * false.
 */
fun ConstantsStore.isAnonymousEnabled(): Boolean = get(R.string.anonymous_enabled, "") == "true"
fun ConstantsStore.getSegmentKey(): String = get(R.string.segment_key, "")
/**
 * A plain function over ConstantsType rather than an extension. The indexing call compiles to the
 * same two-argument get that the extensions use.
 */
fun getStripeAPIKey(constants: ConstantsType): String = constants[R.string.stripe_api_key, ""]

fun ConstantsStore.getChatApiKey(): String = get(R.string.firebase_chat_api_key, "")
fun ConstantsStore.getChatApplicationID(): String = get(R.string.firebase_chat_application_id, "")
/**
 * Resolves to the same address as getJobDatabaseUrl, since both take firebase_path under baseURL.
 */
fun ConstantsStore.getChatDatabaseUrl(): String = baseURL + "/" + get(R.string.firebase_path, "")
fun ConstantsStore.getChatProjectID(): String = get(R.string.firebase_chat_project_id, "")
fun ConstantsStore.getChatStorageBucket(): String = get(R.string.firebase_chat_storage_bucket, "")

fun ConstantsStore.getJobApiKey(): String = get(R.string.firebase_jobs_api_key, "")
fun ConstantsStore.getJobApplicationID(): String = get(R.string.firebase_jobs_application_id, "")
fun ConstantsStore.getJobDatabaseUrl(): String = baseURL + "/" + get(R.string.firebase_path, "")
fun ConstantsStore.getJobProjectID(): String = get(R.string.firebase_jobs_project_id, "")
fun ConstantsStore.getJobStorageBucket(): String = get(R.string.firebase_jobs_storage_bucket, "")
