/*
 * Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps is not used here: under
 * Robolectric its getMapAsync never calls back).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
