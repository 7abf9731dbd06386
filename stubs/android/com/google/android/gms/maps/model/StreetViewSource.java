/*
 * Stand-in for the Google Maps SDK's StreetViewSource (play-services-maps is not used here).
 */
package com.google.android.gms.maps.model;

public enum StreetViewSource {
    OUTDOOR
}
