/*
 * Stand-in for the Google Maps SDK's Marker (play-services-maps is not used here): a marker on a GoogleMap,
 * made by GoogleMap.addMarker; remove() takes it off the map.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; onMap is the map's list of markers. */
    public Marker(MarkerOptions options, List<Marker> onMap) {
        this.onMap = onMap;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    /** Read back: the icon set last. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void remove() {
        onMap.remove(this);
    }
}
