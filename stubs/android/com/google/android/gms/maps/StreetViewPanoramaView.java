/*
 * Stand-in for the Google Maps SDK's StreetViewPanoramaView (play-services-maps is not used here): an empty
 * FrameLayout keeping its options; the lifecycle calls do nothing.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class StreetViewPanoramaView extends FrameLayout {
    private final StreetViewPanoramaOptions options;

    public StreetViewPanoramaView(Context context, StreetViewPanoramaOptions options) {
        super(context);
        this.options = options;
    }

    /** Read back: the options it was made with. */
    public StreetViewPanoramaOptions getOptions() {
        return options;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onLowMemory() {
    }
}
