/*
 * Requests weekly reports, performance reports, profile summaries, rank tiers and tiered rate fees
 * from the API, parses each JSON response with Gson and passes the model to a completion callback.
 * Every request method checks authorization first. It sets the session's isPoints flag before
 * sending and clears it in both branches of the result callback. Tiered rate fees are read from
 * the cache store first and requested from the network only when the cache yields nothing; the
 * parsed result is then written back to the cache.
 */
package com.zalmerix.jiffypro.sources.stores.stats

import com.google.gson.Gson
import com.zalmerix.jiffycore.sources.common.initDataError
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callInBackgroundWithCompletionOnUi
import com.zalmerix.jiffycore.sources.network.APISessionType
import com.zalmerix.jiffycore.sources.preferences.PreferencesWorkerType
import com.zalmerix.jiffypro.sources.network.APIRouter
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFees
import com.zalmerix.jiffypro.sources.stores.seed.models.TieredRateFeesItem
import com.zalmerix.jiffypro.sources.stores.stats.models.DataObject
import com.zalmerix.jiffypro.sources.stores.stats.models.PerformanceReports
import com.zalmerix.jiffypro.sources.stores.stats.models.ProRankTier
import com.zalmerix.jiffypro.sources.stores.stats.models.ReportViewModels
import com.zalmerix.jiffypro.sources.stores.stats.models.WeeklyReportModel

/**
 * All five fetch methods toggle isPoints on apiSession, and only fetchTieredRateFees uses
 * cacheStore; preferencesWorker is stored but no method here reads it.
 */
class ProStatsWorker(val apiSession: APISessionType,
                     val cacheStore: ProStatsCacheStoreType,
                     val preferencesWorker: PreferencesWorkerType
) {

    /**
     * Requests the weekly report described by request and returns the parsed WeeklyReportModel, or
     * a DataError built from the session error.
     */
    fun fetchWeeklyStat(request: ReportViewModels.WeeklyStatRequest,
                        completion: (success: Boolean, weeklyReportModel: WeeklyReportModel?, error: DataError?) -> Unit) {
        // Without authorization no request is sent, and completion gets success false with a null
        // error. A failed request instead gets an error from initDataError, so callers can tell
        // the two cases apart.
        if (apiSession.isAuthorized()) {
            // The flag is reset as the first step of either callback branch, so it stays raised
            // only while this request is pending.
            apiSession.isPoints = true

            apiSession.request(APIRouter.WeeklyReport(request)) { success, result, error ->
                if (success && result != null) {
                    apiSession.isPoints = false
                    val weeklyReport =
                        Gson().fromJson(result.data, WeeklyReportModel::class.java)

                    completion(success, weeklyReport, null)
                }else {
                    apiSession.isPoints = false

                    completion(false, null, initDataError(error))
                }
            }
        }else {
            completion(false, null, null)
        }
    }

    /**
     * Both page and limit may be null and are passed unchanged to APIRouter.PerformanceReports.
     */
    fun fetchPerformanceReports(
        page: Int?,
        limit: Int?,
        completion: (success: Boolean, performanceReports: PerformanceReports?, error: DataError?) -> Unit) {

        if (apiSession.isAuthorized()) {
            apiSession.isPoints = true
            apiSession.request(
                APIRouter.PerformanceReports(page, limit)
            ) { success, result, error ->
                if (success && result != null) {
                    apiSession.isPoints = false
                    val performanceReports = Gson().fromJson(result.data, PerformanceReports::class.java)
                    completion(success, performanceReports, null)

                }else {
                    apiSession.isPoints = false

                    completion(false, null, initDataError(error))
                }
            }
        }else {
            completion(false, null, null)
        }
    }

    /**
     * Follows the same authorize, request and parse flow as fetchWeeklyStat, keyed by uid and
     * parsed into DataObject.
     */
    fun fetchProSummary(uid : String,
                        completion: (success: Boolean, proSummary: DataObject?, error: DataError?) -> Unit) {
        if (apiSession.isAuthorized()) {
            apiSession.isPoints = true

            apiSession.request(APIRouter.FetchProfileSummary(uid)) { success, result, error ->
                if (success && result != null) {
                    apiSession.isPoints = false
                    val summary =
                        Gson().fromJson(result.data, DataObject::class.java)

                    completion(success, summary, null)

                }else {
                    apiSession.isPoints = false

                    completion(false, null, initDataError(error))
                }
            }
        }else {
            completion(false, null, null)
        }
    }

    /**
     * Keyed by uid like fetchProSummary, but parses the response into ProRankTier.
     */
    fun fetchProRankTier(uid : String, completion: (success: Boolean, rankTier: ProRankTier?, error: DataError?) -> Unit) {
        if (apiSession.isAuthorized()) {
            apiSession.isPoints = true

            apiSession.request(APIRouter.FetchProRankTier(uid)) { success, result, error ->
                if (success && result != null) {
                    apiSession.isPoints = false
                    val rankTier =
                        Gson().fromJson(result.data, ProRankTier::class.java)

                    completion(success, rankTier, null)

                }else {
                    apiSession.isPoints = false

                    completion(false, null, initDataError(error))
                }
            }
        }else {
            completion(false, null, null)
        }
    }

    /**
     * A successful, non-empty cache read completes at once with no network call. A failed, null or
     * empty read falls through to the authorized request.
     */
    fun fetchTieredRateFees(completion: (success: Boolean, tieredRateFees: List<TieredRateFeesItem>?, error: DataError?) -> Unit) {
        // Fetching from the local cache store
        cacheStore.fetch { success, tieredRateFees, _ ->
            if (success && !tieredRateFees.isNullOrEmpty()) {
                // Completing if data is available inside the cache
                completion(success, tieredRateFees, null)
                // Leaves only the cache lambda, which skips the network branch so completion runs
                // once.
                return@fetch
            }

            // Fetching from the web service and caching the result
            if (apiSession.isAuthorized()) {
                apiSession.isPoints = true

                apiSession.request(APIRouter.FetchProTieredRateFees()) { success, result, error ->
                    if (success && result != null) {
                        apiSession.isPoints = false
                        // Unlike the other fetches, parsing runs inside
                        // callInBackgroundWithCompletionOnUi, which is given completion. The
                        // tasker receives either the parsed value or an error.
                        callInBackgroundWithCompletionOnUi(completion) { tasker ->
                            try {
                                val parsedTieredRateFees =
                                    Gson().fromJson(result.data, TieredRateFees::class.java)

                                tasker.setResult(parsedTieredRateFees)

                                // The cache write comes after setResult and its callback is
                                // ignored, so a failed write does not change what the caller
                                // receives.
                                cacheStore.set(parsedTieredRateFees) { _, _, _ -> }
                            } catch (e: Exception) {
                                // An exception from Gson or from the later calls in this block is
                                // reported as a ParseFailure.
                                tasker.setError(DataError.ParseFailure(e, "the tiered rate fees"))
                            }
                        }

                    }else {
                        apiSession.isPoints = false

                        completion(false, null, initDataError(error))
                    }
                }
            }else {
                // Even after a cache miss, an unauthorized session gets success false with a null
                // error.
                completion(false, null, null)
            }
        }
    }

}
