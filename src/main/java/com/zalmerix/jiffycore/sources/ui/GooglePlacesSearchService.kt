/*
 * Holds a Place record and a client for two Places web service calls, which share one HTTP client
 * and one blocking JSON getter. getPlaces runs autocomplete synchronously on the caller's thread
 * and maps each prediction to a Place with only its id and display texts. getPlaceDetails fetches
 * one place on a new thread, copies the address parts and coordinate into it, and reports back on
 * the main thread. The search type is mutable instance state: once switched to cities, it stays so
 * for all later autocomplete calls on this instance.
 */
package com.zalmerix.jiffycore.sources.ui

import android.net.Uri
import com.zalmerix.jiffycore.sources.errors.DataError
import com.zalmerix.jiffycore.sources.extensions.callOnUiThread
import com.zalmerix.jiffycore.sources.logging.LogHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * A place of the Places web service: a prediction, then its details once fetched.
 * `coordinate` is (latitude, longitude).
 */
data class Place(
    val placeID: String,
    val mainAddress: String? = null,
    val secondaryAddress: String? = null,
    val formattedAddress: String? = null,
    val streetNumber: String? = null,
    val route: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val postalCode: String? = null,
    val coordinate: Pair<Double, Double>? = null
)

/**
 * Address and city search through the Places web service (autocomplete, then details).
 */
class GooglePlacesSearchService(private val apiKey: String, private val baseURL: String) {

    /**
     * One client per service instance, reused by both calls so connections are pooled.
     */
    private val client = OkHttpClient()
    private var types = "address"

    fun setSearchPlaceTypeToCities() {
        types = "(cities)"
    }

    /**
     * Blocking: call it off the main thread. `coordinate` is "latitude,longitude".
     */
    fun getPlaces(query: String, coordinate: String?, radius: Double): ArrayList<Place>? {
        // appendEncodedPath adds the path below any path that baseURL already has.
        // appendQueryParameter encodes each value, so a query with spaces or ampersands is sent
        // intact.
        val uri = Uri.parse(baseURL).buildUpon().appendEncodedPath("maps/api/place/autocomplete/json")
            .appendQueryParameter("input", query)
            .appendQueryParameter("types", types)
            .appendQueryParameter("key", apiKey)
        // Location bias is sent only when a coordinate is given. Radius is then written with
        // Double.toString, so 5000 becomes "5000.0".
        coordinate?.let { uri.appendQueryParameter("location", it).appendQueryParameter("radius", radius.toString()) }
        return try {
            // An empty predictions array gives an empty list, while any exception gives null, so
            // callers can tell "no matches" from "lookup failed".
            val predictions = get(uri).getJSONArray("predictions")
            ArrayList((0 until predictions.length()).map {
                val prediction = predictions.getJSONObject(it)
                // Without structured_formatting, mainAddress and secondaryAddress stay null.
                // optString gives an empty string for a key missing inside it, and the same holds
                // for description.
                val formatting = prediction.optJSONObject("structured_formatting")
                Place(
                    placeID = prediction.getString("place_id"),
                    mainAddress = formatting?.optString("main_text"),
                    secondaryAddress = formatting?.optString("secondary_text"),
                    formattedAddress = prediction.optString("description")
                )
            })
        } catch (e: Exception) {
            // Failures are only logged; the caller sees just the null.
            LogHelper.e("Places autocomplete failed: ${e.localizedMessage}")
            null
        }
    }

    /**
     * The completion runs on the main thread, except when place is null: then it runs at once on
     * the caller's thread with NonExistent.
     */
    fun getPlaceDetails(place: Place?, completion: (Boolean, Place?, DataError?) -> Unit) {
        if (place == null) {
            completion(false, null, DataError.NonExistent)
            return
        }
        val uri = Uri.parse(baseURL).buildUpon().appendEncodedPath("maps/api/place/details/json")
            .appendQueryParameter("place_id", place.placeID)
            .appendQueryParameter("key", apiKey)
        // A new thread per call keeps the blocking get off the caller's thread.
        Thread {
            val details = try {
                val result = get(uri).getJSONObject("result")
                val components = result.getJSONArray("address_components")
                // Returns the first address component whose types array contains the type, reading
                // long_name, or short_name when short is set; null when no component matches.
                // State uses the short name.
                fun component(type: String, short: Boolean = false): String? =
                    (0 until components.length()).map { components.getJSONObject(it) }
                        .firstOrNull { c -> (0 until c.getJSONArray("types").length()).any { c.getJSONArray("types").getString(it) == type } }
                        ?.optString(if (short) "short_name" else "long_name")
                // A missing geometry, location or address_components throws like any other missing
                // required field. The whole lookup then fails instead of returning a partial
                // place.
                val location = result.getJSONObject("geometry").getJSONObject("location")
                place.copy(
                    formattedAddress = result.optString("formatted_address"),
                    streetNumber = component("street_number"),
                    route = component("route"),
                    city = component("locality"),
                    state = component("administrative_area_level_1", true),
                    country = component("country"),
                    postalCode = component("postal_code"),
                    coordinate = Pair(location.getDouble("lat"), location.getDouble("lng"))
                )
            } catch (e: Exception) {
                LogHelper.e("Places details failed: ${e.localizedMessage}")
                null
            }
            callOnUiThread {
                // Every failure, whether network or parsing, is reported as NotFound.
                completion(details != null, details, if (details == null) DataError.NotFound else null)
            }
        }.start()
    }

    /**
     * Runs synchronously, and use closes the response. The body is parsed whatever the HTTP
     * status. A body that is not JSON, or an absent one read as an empty string, throws, and both
     * callers catch that.
     */
    private fun get(uri: Uri.Builder): JSONObject {
        client.newCall(Request.Builder().url(uri.build().toString()).build()).execute().use { response ->
            return JSONObject(response.body()?.string().orEmpty())
        }
    }
}
