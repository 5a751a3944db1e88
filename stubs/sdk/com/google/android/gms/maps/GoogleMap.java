// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (play-services-maps). The renderer, its
// tiles and Google's indoor data live in Google Play services and can't run here. This map draws no tiles:
// each marker is an ImageView on the fragment's FrameLayout, placed by a flat projection around the camera,
// with the marker's title as its content description; tapping it shows its info window (the adapter's view,
// else the title), and tapping that calls the OnInfoWindowClickListener. Camera moves and indoor events are
// delivered on the main thread after the call, as the real map does. The building in view: the real map
// knows it from Google's data; here its level names are read from the system property
// "stubs.maps.indoor.levels" (comma separated) at the first camera move with indoor maps on. Unset: no building
// is ever focused, as over a place Google has no indoor plan of.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class GoogleMap implements Marker.Host, IndoorBuilding.Host {

    public static final String INDOOR_LEVELS_PROPERTY = "stubs.maps.indoor.levels";

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnIndoorStateChangeListener {
        void onIndoorBuildingFocused();

        void onIndoorLevelActivated(IndoorBuilding indoorBuilding);
    }

    private final FrameLayout view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnIndoorStateChangeListener indoorStateChangeListener;
    private boolean indoorEnabled;
    private IndoorBuilding focusedBuilding;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    /** No tiles are drawn, so the map type changes nothing. */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** No 3D buildings are drawn. */
    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    /** Like the real map, refuses without a location permission; no location dot is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && view.getContext().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("my location requires ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
        }
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        indoorStateChangeListener = listener;
    }

    public IndoorBuilding getFocusedBuilding() {
        return focusedBuilding;
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(this, options);
        ImageView icon = new ImageView(view.getContext());
        if (options.icon != null) {
            options.icon.showIn(icon);
        }
        icon.setContentDescription(options.title);
        icon.setOnClickListener(v -> marker.showInfoWindow());
        view.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        markers.put(marker, icon);
        place(marker);
        return marker;
    }

    public void clear() {
        view.removeAllViews();
        markers.clear();
        infoWindow = null;
    }

    public void moveCamera(CameraUpdate update) {
        move(update.position);
    }

    public void animateCamera(CameraUpdate update) {
        move(update.position);
    }

    private void move(final CameraPosition position) {
        camera = position;
        for (Marker marker : markers.keySet()) {
            place(marker);
        }
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(position);
            }
        });
        String levels = System.getProperty(INDOOR_LEVELS_PROPERTY, "");
        if (indoorEnabled && focusedBuilding == null && !levels.isEmpty()) {
            focusedBuilding = new IndoorBuilding(this, Arrays.asList(levels.split(",")));
            handler.post(() -> {
                if (indoorStateChangeListener != null) {
                    indoorStateChangeListener.onIndoorBuildingFocused();
                }
            });
        }
    }

    @Override
    public void levelActivated(final IndoorBuilding building) {
        handler.post(() -> {
            if (indoorStateChangeListener != null) {
                indoorStateChangeListener.onIndoorLevelActivated(building);
            }
        });
    }

    @Override
    public void showInfoWindow(final Marker marker) {
        if (infoWindow != null) {
            view.removeView(infoWindow);
        }
        View content = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
        if (content == null && infoWindowAdapter != null) {
            content = infoWindowAdapter.getInfoContents(marker);
        }
        if (content == null) {
            content = new TextView(view.getContext());
            ((TextView) content).setText(marker.options.title);
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout window = new FrameLayout(view.getContext());
        window.addView(content);
        window.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        ImageView icon = markers.get(marker);
        if (icon != null) {
            window.setTranslationX(icon.getTranslationX());
            window.setTranslationY(icon.getTranslationY());
        }
        view.addView(window, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        infoWindow = window;
    }

    /** A flat projection around the camera's target: 256 * 2^zoom pixels for 360 degrees. */
    private void place(Marker marker) {
        ImageView icon = markers.get(marker);
        double pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
        icon.setTranslationX((float) ((marker.options.position.longitude - camera.target.longitude) * pixelsPerDegree) + view.getWidth() / 2f);
        icon.setTranslationY((float) ((camera.target.latitude - marker.options.position.latitude) * pixelsPerDegree) + view.getHeight() / 2f);
    }
}
