/*
 * Stand-in for android-maps-utils' ClusterItem (android-maps-utils is not used here, nor the Maps SDK it
 * needs): an item a ClusterManager places on the map.
 */
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();

    String getTitle();

    String getSnippet();
}
