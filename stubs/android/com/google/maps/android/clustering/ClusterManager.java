/*
 * Stand-in for android-maps-utils' ClusterManager (android-maps-utils is not used here, nor the Maps SDK it
 * needs). cluster() groups the items that share a position (no distance or zoom grouping) and has the
 * renderer draw the groups at once; as the map's marker click listener it passes a cluster marker's tap to
 * the OnClusterClickListener.
 */
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    /** The markers of one kind the renderer put on the map. */
    public final class MarkerCollection {
        private final List<Marker> markers = new ArrayList<>();

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        public Collection<Marker> getMarkers() {
            return Collections.unmodifiableList(markers);
        }

        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }
    }

    private final GoogleMap map;
    private final MarkerCollection clusterMarkers = new MarkerCollection();
    private final MarkerCollection itemMarkers = new MarkerCollection();
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private OnClusterClickListener<T> onClusterClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
        cluster();
    }

    public DefaultClusterRenderer<T> getRenderer() {
        return renderer;
    }

    public MarkerCollection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    public MarkerCollection getMarkerCollection() {
        return itemMarkers;
    }

    public void addItems(Collection<T> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void cluster() {
        // Items share a group only when their LatLng values are equal, with both coordinates
        // exactly alike.
        Map<LatLng, List<T>> byPosition = new LinkedHashMap<>();
        for (T item : items) {
            List<T> group = byPosition.get(item.getPosition());
            if (group == null) {
                group = new ArrayList<>();
                byPosition.put(item.getPosition(), group);
            }
            group.add(item);
        }
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        for (Map.Entry<LatLng, List<T>> entry : byPosition.entrySet()) {
            clusters.add(new SamePlaceCluster<>(entry.getKey(), entry.getValue()));
        }
        renderer.onClustersChanged(clusters);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        return cluster != null && onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
    }

    /** Equal when position and items are equal, so a cluster outlives a re-clustering of the same items. */
    private static final class SamePlaceCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng position;
        private final List<T> items;

        SamePlaceCluster(LatLng position, List<T> items) {
            this.position = position;
            this.items = items;
        }

        @Override
        public LatLng getPosition() {
            return position;
        }

        @Override
        public Collection<T> getItems() {
            return items;
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SamePlaceCluster && position.equals(((SamePlaceCluster<?>) o).position)
                    && items.equals(((SamePlaceCluster<?>) o).items);
        }

        @Override
        public int hashCode() {
            return position.hashCode() * 31 + items.hashCode();
        }
    }
}
