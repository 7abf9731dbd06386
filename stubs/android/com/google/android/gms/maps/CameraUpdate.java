/*
 * Stand-in for the Google Maps SDK's CameraUpdate (play-services-maps is not used here): a camera move made
 * by CameraUpdateFactory, applied by GoogleMap.moveCamera/animateCamera.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Bounds are centred; their zoom is kept (the stand-in has no screen to fit them to). */
    CameraPosition applyTo(CameraPosition from, float maxZoom) {
        LatLng newTarget = bounds != null ? bounds.getCenter() : target;
        return new CameraPosition(newTarget, Math.min(zoom != null ? zoom : from.zoom, maxZoom));
    }

    /** Read back: the bounds of a newLatLngBounds update, else null. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPadding() {
        return padding;
    }
}
