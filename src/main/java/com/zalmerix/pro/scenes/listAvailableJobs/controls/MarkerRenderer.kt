/*
 * Draws map clusters with one custom icon layout, coloured by selection state. A cluster can be
 * selected, and a job id can be marked active. onBeforeClusterRendered picks the state for
 * clusters being drawn, while selectCluster and activateMarker redraw the markers already on the
 * map. Every icon comes from createIcon, which restyles one shared inflated view and then renders
 * it with the cluster size as text.
 */
package com.zalmerix.pro.scenes.listAvailableJobs.controls

import android.app.Application
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.ui.IconGenerator
import com.zalmerix.pro.R
import com.zalmerix.pro.scenes.listAvailableJobs.common.ListAvailableJobsModels.CoordinatesViewModel

class MarkerRenderer(
    val context: Application,
    map: GoogleMap,
    val clusterManager: ClusterManager<CoordinatesViewModel>
)
    : DefaultClusterRenderer<CoordinatesViewModel>(context, map, clusterManager) {

    private val defaultColor:ColorStateList? = ContextCompat.getColorStateList(context, R.color.dark_blue_grey)
    private val selectedColor: ColorStateList? = ContextCompat.getColorStateList(context, R.color.grapefruit)
    private val mangoColor: ColorStateList? = ContextCompat.getColorStateList(context, R.color.mango)

    /**
     * Compared with == against each cluster; set by selectCluster and reset to null by
     * clearSelected.
     */
    private var selectedCluster: Cluster<CoordinatesViewModel>? = null
    /**
     * Holds a job id matched against item ids, not a list position.
     */
    private var activeJobID: Int? = null


    private val mClusterIconGenerator = IconGenerator(context)
    private val clusterImageView   : ImageView
    private val clusterTextView   : TextView

    /**
     * All icons are drawn from this one inflated view, so its tint, alpha and text colour stay at
     * whatever the most recent createIcon call set.
     */
    init { // custom Cluster marker
        val multiProfile = (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.cluster_marker, null)
        clusterImageView = multiProfile.findViewById(R.id.clusterImageView)
        clusterTextView = multiProfile.findViewById(R.id.amu_text)
        mClusterIconGenerator.setContentView(multiProfile)
        // A transparent background replaces the generator's own background, so only the inflated
        // layout shows.
        mClusterIconGenerator.setBackground(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onBeforeClusterRendered(
        cluster: Cluster<CoordinatesViewModel>,
        markerOptions: MarkerOptions
    ) {
        // Checks in priority order: the selected cluster wins over one holding the active job.
        // When a selection exists, clusters sharing any item with it stay default and the rest
        // dim.
        val bitmap: Bitmap = when {
            selectedCluster == cluster -> {
                createIcon(MarkerState.selected, cluster)
            }
            cluster.items.any { it.id == activeJobID } -> {
                createIcon(MarkerState.active, cluster)
            }
            selectedCluster != null -> {
                if(cluster.items.any { selectedCluster?.items?.contains(it) == true })
                    createIcon(MarkerState.default_, cluster)
                else createIcon(MarkerState.inactive, cluster)
            }
            else -> {
                createIcon(MarkerState.default_, cluster)
            }
        }

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap))
        // The title comes from the first item; a cluster of 3 gets the snippet "+ 2 more".
        markerOptions.title(cluster.items.first().mTitle)
        if(cluster.size > 1)
            markerOptions.snippet("+ ${cluster.size - 1} more")
    }

    override fun shouldRenderAsCluster(cluster: Cluster<CoordinatesViewModel>?): Boolean {
        return if(cluster != null)
            // Any non-empty cluster counts, so even a single item is drawn with the cluster icon
            // and its count.
            0 < cluster.size
        else false
    }

    /**
     * Redraws only markers already in the cluster collection, as selected or inactive, without
     * checking activeJobID.
     */
    fun selectCluster(cluster: Cluster<CoordinatesViewModel>){
        selectedCluster = cluster
        // The loop variable shadows the parameter, so the comparison below is against the stored
        // selectedCluster field.
        for(marker in clusterManager.clusterMarkerCollection.markers){
            val cluster = getCluster(marker)
            val bitmap = if(cluster == selectedCluster) createIcon(MarkerState.selected, cluster)
                        else createIcon(MarkerState.inactive, cluster)
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
    }

    /**
     * Only resets the state; markers already drawn keep their icons until they are rendered again
     * or activateMarker redraws them.
     */
    fun clearSelected(){
        selectedCluster = null
        activeJobID = null
    }

    /**
     * Applies the same priority order as onBeforeClusterRendered, but to every marker already on
     * the map, with jobID stored first so later renders match.
     */
    fun activateMarker(jobID: Int){
        activeJobID = jobID
        for(marker in clusterManager.clusterMarkerCollection.markers){
            val cluster = getCluster(marker)
            val bitmap = when {
                selectedCluster == cluster -> {
               //selected same cluster
                    createIcon(MarkerState.selected, cluster)
                }
                cluster.items.any { it.id == jobID } -> {
               //active job
                    createIcon(MarkerState.active, cluster)
                }
                selectedCluster != null -> {
                    if(cluster.items.any { selectedCluster?.items?.contains(it) == true })
               //is peer of selected cluster but not active job
                        createIcon(MarkerState.default_, cluster)
                    else createIcon(MarkerState.inactive, cluster)
               //not peer and not active job
                }
                else -> {
               //no cluster selected
                    createIcon(MarkerState.default_, cluster)
                }
            }
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
        }
    }

    /**
     * The styling must be set before makeIcon, because makeIcon draws whatever the shared view
     * holds at that moment.
     */
    private fun createIcon(state: MarkerState, cluster: Cluster<*>): Bitmap {
        when(state) {
            MarkerState.default_ -> {
               //normal
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clusterImageView.imageTintList = defaultColor
                }
                clusterImageView.imageAlpha = 255
                clusterTextView.setTextColor(mangoColor)
            }
            MarkerState.active -> {
               //active job
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clusterImageView.imageTintList = selectedColor
                }
                // 153 out of 255 draws the image at about 60% opacity, dimming the active and
                // inactive states.
                clusterImageView.imageAlpha = 153
                clusterTextView.setTextColor(defaultColor)
            }
            MarkerState.selected -> {
               //clusterSelected
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clusterImageView.imageTintList = selectedColor
                }
                clusterImageView.imageAlpha = 255
                clusterTextView.setTextColor(defaultColor)
            }
            MarkerState.inactive -> {
               //not peer and not active job
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    clusterImageView.imageTintList = defaultColor
                }
                clusterImageView.imageAlpha = 153
                clusterTextView.setTextColor(mangoColor)
            }
        }
        return mClusterIconGenerator.makeIcon(cluster.size.toString())
    }

}
