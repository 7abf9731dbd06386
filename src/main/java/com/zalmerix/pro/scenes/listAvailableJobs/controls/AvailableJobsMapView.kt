package com.zalmerix.pro.scenes.listAvailableJobs.controls

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLngBounds
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.CoordinatesViewModel
import java.lang.ref.WeakReference

/**
 * The available jobs on a map: one numbered marker per cluster of jobs, and over the map a
 * carousel of job cards. Tapping a cluster narrows the carousel to its jobs; the card snapped to
 * the centre lights up its job's marker.
 */
class AvailableJobsMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), OnMapReadyCallback, SnapHelperDelegate {

    /**
     * Held weakly and handed on to the carousel, so card taps reach the same delegate.
     */
    var delegate: WeakReference<AvailableJobsDelegate>? = null
        set(value) {
            field = value
            adapter.delegate = value
        }

    /**
     * The carousel's cards; itemCount is the number of jobs shown on the map right now.
     */
    val adapter = AvailableJobsAdapter()

    private var map: GoogleMap? = null
    private var clusterManager: ClusterManager<CoordinatesViewModel>? = null
    private var markerRenderer: MarkerRenderer? = null

    /**
     * The last data given. Data that arrives before the map is ready is drawn in onMapReady.
     */
    private var viewModel: ListAvailableJobsModels.ViewModel? = null

    private val recyclerView: RecyclerView
        get() = findViewById(R.id.availableJobsRecyclerView)

    override fun onFinishInflate() {
        super.onFinishInflate()
        recyclerView.adapter = adapter
        MapSnapHelper(recyclerView.layoutManager, WeakReference(this)).attachToRecyclerView(recyclerView)
        // The fragment forwards every lifecycle call to the map but onCreate, which the map needs
        // before it can be handed out, so it is made here.
        findViewById<MapView>(R.id.mapView).apply {
            onCreate(null)
            getMapAsync(this@AvailableJobsMapView)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        val clusterManager = ClusterManager<CoordinatesViewModel>(context, googleMap)
        val markerRenderer = MarkerRenderer(context.applicationContext as Application, googleMap, clusterManager)
        clusterManager.renderer = markerRenderer
        clusterManager.setOnClusterClickListener { selectCluster(it) }
        googleMap.setOnMarkerClickListener(clusterManager)
        this.clusterManager = clusterManager
        this.markerRenderer = markerRenderer

        // Without the location permission the map opens without the user's location; the
        // fragment turns it on once the permission is granted.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            setMyLocationEnabled()
        }
        viewModel?.let {
            clusterManager.addItems(it.coordinates)
            resetData(it)
        }
    }

    /**
     * Puts every job of the new data on the map and in the carousel.
     */
    fun reloadData(viewModel: ListAvailableJobsModels.ViewModel) {
        this.viewModel = viewModel
        clusterManager?.clearItems()
        clusterManager?.addItems(viewModel.coordinates)
        resetData(viewModel)
        delegate?.get()?.scrollToTop()
    }

    /**
     * Drops the cluster selection: every job is back in the carousel and the camera frames all of
     * them.
     */
    fun resetData(viewModel: ListAvailableJobsModels.ViewModel) {
        markerRenderer?.clearSelected()
        // Clustering again redraws the icons in their unselected look.
        clusterManager?.cluster()
        adapter.reloadData(viewModel.jobs)
        recyclerView.scrollToPosition(0)

        if (map != null && viewModel.coordinates.isNotEmpty()) {
            val bounds = LatLngBounds.Builder()
            viewModel.coordinates.forEach { bounds.include(it.position) }
            map?.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100))
        }
    }

    fun setMyLocationEnabled() {
        map?.isMyLocationEnabled = true
    }

    /**
     * Shows only the cluster's jobs in the carousel and reports how many there are. Returning
     * true keeps the map from moving to the marker itself.
     */
    private fun selectCluster(cluster: Cluster<CoordinatesViewModel>): Boolean {
        val ids = cluster.items.map { it.id }
        val jobs = viewModel?.jobs?.filter { it.id in ids } ?: return false
        markerRenderer?.selectCluster(cluster)
        adapter.reloadData(jobs)
        recyclerView.scrollToPosition(0)
        delegate?.get()?.selectMarker(jobs.size)
        return true
    }

    // MARK: - SnapHelperDelegate

    /**
     * The card at this carousel position was snapped to the centre: it is enlarged, the others
     * shrink, and its job's marker lights up.
     */
    override fun activateMarker(position: Int, centerMarker: Boolean) {
        val job = adapter.viewModel.getOrNull(position) ?: return
        for (i in 0 until recyclerView.childCount) {
            val holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i)) as? AvailableJobsAdapter.AvailableJobViewHolder
            if (holder?.adapterPosition == position) holder.enlarge(true) else holder?.reduce(true)
        }
        markerRenderer?.activateMarker(job.id)
        if (centerMarker) {
            viewModel?.coordinates?.firstOrNull { it.id == job.id }?.let {
                map?.animateCamera(CameraUpdateFactory.newLatLng(it.position))
            }
        }
    }
}
