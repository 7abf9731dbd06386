/*
 * Stand-in for the Google Maps SDK's StreetViewPanoramaOptions (play-services-maps is not used here).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewSource;

public final class StreetViewPanoramaOptions {
    private LatLng position;
    private Integer radius;
    private StreetViewSource source;

    public StreetViewPanoramaOptions position(LatLng position, Integer radius, StreetViewSource source) {
        this.position = position;
        this.radius = radius;
        this.source = source;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public Integer getRadius() {
        return radius;
    }

    public StreetViewSource getSource() {
        return source;
    }
}
