/*
 * Holds the data of this scene: a raw response of expanded jobs, and a view model pairing display
 * rows with map coordinates. Only the response and the view model extend the sealed base; the row
 * and coordinate classes are plain nested types.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.common

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem
import com.zalmerix.jiffypro.sources.stores.jobs.models.ExpandedAvailableJobType

sealed class ListAvailableJobsModels {

    class AvailableJobsResponse(val jobs: List<ExpandedAvailableJobType>) : ListAvailableJobsModels()

    data class AvailableJobViewModel(
        val id: Int,
        val serviceIcon: String?,
        val serviceIconURL: String?,
        val serviceName: String,
        val userName: String?,
        val address: String?,
        val createdAt: String,
        val description: String?,
        val isFlash: Boolean,
        val isPlus: Boolean,
        val isBooster: Boolean,
        val isQuoted: Boolean,
        val dateRequests: List<Pair<String, String>>
    )

    class CoordinatesViewModel(
        val id: Int,
        val mTitle: String = "",
        val mSnippet: String? = null,
        val latitude: Double,
        val longitude: Double
    ) : ClusterItem {
        override fun getTitle() = mTitle
        override fun getSnippet() = mSnippet
        /**
         * Builds a new LatLng on each call from the two stored doubles.
         */
        override fun getPosition() = LatLng(latitude, longitude)
    }

    /**
     * Both lists default to empty, so a view model built with no arguments shows no jobs and no
     * markers.
     */
    class ViewModel(
        val jobs: List<AvailableJobViewModel> = mutableListOf(),
        val coordinates: List<CoordinatesViewModel> = mutableListOf()
    ) : ListAvailableJobsModels()
}
