// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: the stand-in map draws no compass,
// toolbar, level picker or location button and has no gestures, so these settings change nothing.
package com.google.android.gms.maps;

public final class UiSettings {

    public void setCompassEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
