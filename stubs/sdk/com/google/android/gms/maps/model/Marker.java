// Stand-in for Google Maps' com.google.android.gms.maps.model.Marker: a marker placed on the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the map does for a marker: the stand-in GoogleMap implements it. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final Host map;
    public final MarkerOptions options;

    public Marker(Host map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
