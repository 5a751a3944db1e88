/*
 * Shows a mall's floor plan on a Google Map with one marker per store and per facility, and lets
 * the user change floors, filter markers and jump to their own location. When the map is ready it
 * requests the floor list. A successful reply builds the filter list, picks the starting floor,
 * moves the camera to that floor and activates the matching indoor level, and that activation
 * redraws the markers. The fields floors, currentFloorIndex, storeFilters, the two marker maps and
 * lastCameraPosition are shared by every step. Each camera change is held inside the floor bounds
 * and above a minimum zoom, and crossing the label zoom redraws all markers.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.snackbar.Snackbar;

import app.account.IdRes;
import app.account.IntegerIds;
import app.account.LayoutIds;
import resources.MenuIds;
import app.account.ResourceIds;
import app.account.StringIds;

import app.model.Facility;
import app.model.Facility2;
import app.model.Floor;
import app.model.Store;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.FloorMapRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.IndoorBuilding;
import com.google.android.gms.maps.model.IndoorLevel;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

public class PlantaActivity extends BaseActivity implements OnMapReadyCallback, ConnectionListener {

    /**
     * Null until the floor request succeeds; every floor lookup goes through currentFloorIndex
     * into this list.
     */
    protected ArrayList<Floor> floors;
    /**
     * Built from the floor data, then replaced by whatever the filter screen returns; while it is
     * null the options menu is hidden.
     */
    private ArrayList<Facility> storeFilters;
    private AlertDialog activeDialog;
    /**
     * Both marker maps get fresh instances on every redraw, so their keys are only the markers
     * added since the last map clear.
     */
    private HashMap<Marker, Store> storeMarkers;
    private HashMap<Marker, Facility2> officeMarkers;
    private FloorMapRequest floorPlanLoader;
    protected boolean openedFromStore;
    /**
     * Always between 0 and floors.size() - 1 once floors is loaded; the floor buttons stop at
     * those ends.
     */
    private int currentFloorIndex;
    protected ProgressDialog progressDialog;
    private ImageView upButton;
    private ImageView downButton;
    /**
     * A single TextView shared by every info window; it is set to null on each redraw so the next
     * window inflates a new one.
     */
    private TextView infoWindowView;
    /**
     * Stays null until the map reports a focused building; the level switch needs it, so without
     * it changeIndoorLevel waits for the indoor callback.
     */
    private IndoorBuilding currentBuilding;
    protected Store selectedStore;
    private GoogleMap map;
    /**
     * Null until the first camera change, which keeps store labels hidden and skips the
     * zoom-crossing check.
     */
    private CameraPosition lastCameraPosition;
    /**
     * Set by focusFloor from the current floor's south-west and north-east corners; null until a
     * floor has been focused.
     */
    private LatLngBounds floorBounds;
    private FusedLocationProviderClient locationClient;

    /**
     * getInfoWindow returns null, so the map draws its default frame and fills it with
     * getInfoContents. Store markers are looked up first, then facility markers, and for any other
     * marker null leaves the default contents.
     */
    public class MarkerInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoContents(Marker marker) {
            if (PlantaActivity.this.infoWindowView == null) {
                PlantaActivity plantaActivity = PlantaActivity.this;
                // The dummy LinearLayout only supplies layout parameters, because attachToRoot is
                // false.
                plantaActivity.infoWindowView = (TextView) plantaActivity.getLayoutInflater().inflate(LayoutIds.infoWindow, new LinearLayout(PlantaActivity.this.getApplicationContext()), false);
            }
            Store store = (Store) PlantaActivity.this.storeMarkers.get(marker);
            if (store != null) {
                PlantaActivity.this.infoWindowView.setText(store.getName());
                if (store.isRestaurant()) {
                    PlantaActivity.this.infoWindowView.setBackgroundResource(ResourceIds.restaurantInfoBackground);
                } else {
                    PlantaActivity.this.infoWindowView.setBackgroundResource(ResourceIds.storeInfoBackground);
                }
                return PlantaActivity.this.infoWindowView;
            }
            Facility2 facility2 = (Facility2) PlantaActivity.this.officeMarkers.get(marker);
            if (facility2 != null) {
                PlantaActivity.this.infoWindowView.setText(facility2.getType().getTitleRes());
                PlantaActivity.this.infoWindowView.setBackgroundResource(facility2.getType().getLabelRes());
                return PlantaActivity.this.infoWindowView;
            }
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }
    }

    /**
     * A facility is drawn only if some recognized filter's name equals its type key, ignoring
     * case, and both offsets are set. OffsetX is used as the latitude and offsetY as the
     * longitude, and the icon is centred on the point.
     */
    private void addOfficeMarkers(Floor floor) {
        for (Facility2 facility2 : floor.getFacilities()) {
            boolean matches = false;
            for (Facility facility : this.storeFilters) {
                if (facility.isRecognized() && facility2.getTypeKey().equalsIgnoreCase(facility.getName())) {
                    matches = true;
                }
            }
            if (facility2.getOffsetX() != null && facility2.getOffsetY() != null && matches) {
                LatLng latLng = new LatLng(facility2.getOffsetX().floatValue(), facility2.getOffsetY().floatValue());
                BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(facility2.getType().getIconRes());
                Marker marker = this.map.addMarker(new MarkerOptions().title(getString(facility2.getType().getTitleRes())).position(latLng).icon(icon).anchor(0.5f, 0.5f));
                this.officeMarkers.put(marker, facility2);
            }
        }
    }

    /**
     * Draws the store marker layout into a bitmap off screen and uses that bitmap as the marker
     * icon, registering the marker in storeMarkers so the info window and click handlers can find
     * the store again.
     */
    private void addStoreMarker(Store store) {
        LatLng latLng = new LatLng(store.getLatitude(), store.getLongitude());
        RelativeLayout relativeLayout = (RelativeLayout) getLayoutInflater().inflate(LayoutIds.storeMarker, new LinearLayout(this), false);
        ImageView imageView = (ImageView) relativeLayout.findViewById(IdRes.markerIcon);
        TextView textView = (TextView) relativeLayout.findViewById(IdRes.markerLabel);
        if (store.isRestaurant()) {
            imageView.setImageResource(ResourceIds.restaurantMarker);
        } else {
            imageView.setImageResource(ResourceIds.storeMarker);
        }
        textView.setText(store.getName());
        int visibility = 0;
        // MeasureSpec 0 is UNSPECIFIED, so the text and the layout measure at their natural size,
        // and -2 is WRAP_CONTENT.
        textView.measure(0, 0);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // The icon's layout size is set to the label's measured size.
        layoutParams.width = textView.getMeasuredWidth();
        layoutParams.height = textView.getMeasuredHeight();
        relativeLayout.setLayoutParams(layoutParams);
        // The store name is only shown when zoomed in to indoor level
        CameraPosition cameraPosition = this.lastCameraPosition;
        // Example: a camera at zoom 18.5 is below indoorZoom, 19, so the label is set to GONE,
        // value 8. With no camera position yet it is hidden too.
        if (cameraPosition == null || cameraPosition.zoom < this.indoorZoom) {
            visibility = 8;
        }
        textView.setVisibility(visibility);
        // Gravity 17 is CENTER.
        textView.setGravity(17);
        // The bitmap takes the layout's measured size; Bitmap.createBitmap throws if either
        // dimension is zero.
        Bitmap createBitmap = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        relativeLayout.layout(0, 0, 0, 0);
        relativeLayout.draw(new Canvas(createBitmap));
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(createBitmap);
        // Anchor the marker at the vertical center of the icon
        float anchorY = imageView.getDrawable().getIntrinsicHeight() / 2.0f / relativeLayout.getMeasuredHeight();
        // Example: with an icon drawable 40 px tall in a bitmap 100 px tall, anchorY is 20 / 100 =
        // 0.2, so the map point sits at that fraction of the bitmap's height.
        Marker marker = this.map.addMarker(new MarkerOptions().title(store.getName()).position(latLng).icon(icon).anchor(0.5f, anchorY));
        this.storeMarkers.put(marker, store);
        // This runs only while openedFromStore holds. changeFloor and openStoreFilters clear it,
        // so later redraws no longer open that store's info window.
        if (this.openedFromStore && this.selectedStore.getId() == store.getId()) {
            marker.showInfoWindow();
        }
    }

    /**
     * The filter at position 0 controls stores that are not restaurants, and the one at position 1
     * controls restaurants. A store with a latitude or longitude of exactly 0 is never drawn.
     */
    private void addStoreMarkers(Floor floor) {
        for (Store store : floor.getStores()) {
            if (this.storeFilters.get(0).isRecognized() && store.getLatitude() != 0.0f && store.getLongitude() != 0.0f && !store.isRestaurant()) {
                addStoreMarker(store);
            }
            if (this.storeFilters.get(1).isRecognized() && store.getLatitude() != 0.0f && store.getLongitude() != 0.0f && store.isRestaurant()) {
                addStoreMarker(store);
            }
        }
    }

    /**
     * Starts from the two fixed names and adds the type key of every facility on every floor. The
     * sort that follows collapses duplicates.
     */
    private void buildStoreFilters() {
        this.storeFilters = new ArrayList<>();
        Facility facility = new Facility("alimentacao");
        this.storeFilters.add(facility);
        Facility facility2 = new Facility("loja");
        this.storeFilters.add(facility2);
        for (int i = 0; i < this.floors.size(); i++) {
            Floor floor = this.floors.get(i);
            for (int j = 0; j < floor.getFacilities().size(); j++) {
                this.storeFilters.add(new Facility(floor.getFacilities().get(j).getTypeKey()));
            }
        }
        // Sorts the filters and removes duplicates
        Set treeSet = new TreeSet(new Facility());
        // The TreeSet treats two entries as duplicates when the Facility comparator returns 0, not
        // by equals. Which entries end up at positions 0 and 1, which addStoreMarkers reads, is
        // decided by that comparator.
        treeSet.addAll(this.storeFilters);
        this.storeFilters.clear();
        this.storeFilters.addAll(treeSet);
    }

    // Returns the point moved inside the floor bounds, or null when it is already inside
    private LatLng clampToBounds(LatLng latLng) {
        // Each axis is clamped on its own. Example: with bounds from latitude -23.00 to -22.90, a
        // target at -22.85 becomes -22.90 and its longitude stays as it is if already inside. With
        // no bounds set, nothing is clamped and null is returned.
        if (this.floorBounds != null && !this.floorBounds.contains(latLng)) {
            double latitude = latLng.latitude;
            LatLng northeast = this.floorBounds.northeast;
            if (latitude > northeast.latitude) {
                latitude = northeast.latitude;
            } else {
                double minLatitude = this.floorBounds.southwest.latitude;
                if (latitude < minLatitude) {
                    latitude = minLatitude;
                }
            }
            double longitude = latLng.longitude;
            double maxLongitude = northeast.longitude;
            if (longitude > maxLongitude) {
                longitude = maxLongitude;
            } else {
                double minLongitude = this.floorBounds.southwest.longitude;
                if (longitude < minLongitude) {
                    longitude = minLongitude;
                }
            }
            return new LatLng(latitude, longitude);
        }
        return null;
    }

    /**
     * Both callbacks remove the listener after a level has been activated, so it fires at most
     * once per install; changeIndoorLevel installs a new one on each floor change. Nothing happens
     * until both the focused building and the floor list are known.
     */
    private GoogleMap.OnIndoorStateChangeListener createIndoorListener() {
        return new GoogleMap.OnIndoorStateChangeListener() {
            @Override
            public void onIndoorBuildingFocused() {
                PlantaActivity plantaActivity = PlantaActivity.this;
                plantaActivity.currentBuilding = plantaActivity.map.getFocusedBuilding();
                Log.e(PlantaActivity.class.getSimpleName(), "onIndoorBuildingFocused " + PlantaActivity.this.currentBuilding);
                if (PlantaActivity.this.currentBuilding != null && PlantaActivity.this.floors != null) {
                    PlantaActivity.this.activateIndoorLevel();
                    PlantaActivity.this.map.setOnIndoorStateChangeListener(null);
                }
            }

            @Override
            public void onIndoorLevelActivated(IndoorBuilding indoorBuilding) {
                PlantaActivity plantaActivity = PlantaActivity.this;
                plantaActivity.currentBuilding = plantaActivity.map.getFocusedBuilding();
                Log.e(PlantaActivity.class.getSimpleName(), "onIndoorLevelActivated: " + PlantaActivity.this.currentBuilding);
                // Any progress dialog is closed first; when a level will be activated a new one is
                // shown, and the redraw inside that activation closes it.
                PlantaActivity.this.dismissProgress();
                if (PlantaActivity.this.currentBuilding != null && PlantaActivity.this.floors != null) {
                    PlantaActivity.this.showProgress();
                    PlantaActivity.this.activateIndoorLevel();
                    PlantaActivity.this.map.setOnIndoorStateChangeListener(null);
                }
            }
        };
    }

    private void disableButton(ImageView imageView) {
        imageView.setEnabled(false);
        // 125 of 255 draws the button at about half opacity.
        imageView.getBackground().setAlpha(125);
    }

    private void enableButton(ImageView imageView) {
        imageView.setEnabled(true);
        imageView.getBackground().setAlpha(255);
    }

    /**
     * Returns the first floor marked as default, or 0 when no floor is marked.
     */
    private int findInitialFloor() {
        for (int i = 0; i < this.floors.size(); i++) {
            if (this.floors.get(i).isDefault()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Rebuilds floorBounds from the current floor and moves the camera without animation to zoom
     * 18, the focusZoom. It targets the floor centre, or the store passed in when one is set and
     * both its coordinates are non-zero.
     */
    private void focusFloor() {
        if (this.floors == null || this.floors.size() == 0) {
            return;
        }
        // The bounds are set before the camera moves, so the camera listener clamps against the
        // new floor and not the previous one.
        double latitude = this.floors.get(this.currentFloorIndex).getCenterLatitude();
        double longitude = this.floors.get(this.currentFloorIndex).getCenterLongitude();
        double minLatitude = this.floors.get(this.currentFloorIndex).getSwLatitude();
        double minLongitude = this.floors.get(this.currentFloorIndex).getSwLongitude();
        double maxLatitude = this.floors.get(this.currentFloorIndex).getNeLatitude();
        double maxLongitude = this.floors.get(this.currentFloorIndex).getNeLongitude();
        this.floorBounds = new LatLngBounds(new LatLng(minLatitude, minLongitude), new LatLng(maxLatitude, maxLongitude));
        if (this.openedFromStore && this.selectedStore.getLatitude() != 0.0f && this.selectedStore.getLongitude() != 0.0f) {
            latitude = this.selectedStore.getLatitude();
            longitude = this.selectedStore.getLongitude();
        }
        LatLng latLng = new LatLng(latitude, longitude);
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, this.focusZoom));
    }

    private void hideFloorBar() {
        // 8 is GONE.
        findViewById(IdRes.floorBar).setVisibility(8);
    }

    /**
     * The reply comes back through the ConnectionListener callbacks below. The request is kept in
     * a field so onDestroy can cancel it.
     */
    private void loadFloorPlan() {
        showProgress();
        this.floorPlanLoader = new FloorMapRequest(this, ShoppingSession.getCookie(this));
        this.floorPlanLoader.start();
    }

    /**
     * Moves the camera only when the fix lies inside floorBounds, or when no bounds are set yet;
     * otherwise a short Snackbar says the user is outside the mall. Snackbar duration -1 is
     * LENGTH_SHORT.
     */
    private void moveToLocation(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        LatLngBounds latLngBounds = this.floorBounds;
        if (latLngBounds != null) {
            LatLng southwest = latLngBounds.southwest;
            if (latitude < southwest.latitude) {
                Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.outsideMall, -1).show();
                return;
            }
            LatLng northeast = latLngBounds.northeast;
            if (latitude > northeast.latitude) {
                Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.outsideMall, -1).show();
                return;
            }
            if (longitude < southwest.longitude || longitude > northeast.longitude) {
                Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.outsideMall, -1).show();
                return;
            }
        }
        // The animated move fires the camera listener, which clamps the target again if needed.
        this.map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), this.focusZoom));
    }

    // Keeps the camera above the minimum zoom and inside the floor bounds
    private void onCameraMove(CameraPosition cameraPosition) {
        // A zoom of 0 means no correction is needed. For example, a zoom of 16.0 is replaced by
        // minIndoorZoom, 17.5.
        float zoom;
        // The animation below fires this listener again; once the target is inside and the zoom is
        // at least 17.5, neither correction applies and the loop ends.
        if (cameraPosition.zoom < this.minIndoorZoom) {
            zoom = this.minIndoorZoom;
        } else {
            zoom = 0.0f;
        }
        LatLng clamped = clampToBounds(cameraPosition.target);
        if (zoom != 0.0f || clamped != null) {
            if (zoom == 0.0f) {
                zoom = cameraPosition.zoom;
            }
            if (clamped == null) {
                clamped = cameraPosition.target;
            }
            // Tilt and bearing are kept, and only the target and zoom are corrected.
            this.map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(clamped, zoom, cameraPosition.tilt, cameraPosition.bearing)));
        }
    }

    /**
     * The current filters travel with the intent, and the request code 1502 is the one
     * onActivityResult checks for.
     */
    private void openStoreFilters() {
        // This is cleared so that the redraw after returning from the filter screen does not open the
        // store's info window again.
        this.openedFromStore = false;
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().getCustomActivity(ListarFiltrosDaPlantaActivity.class).getClass());
        intent.putExtra(ListarFiltrosDaPlantaActivity.EXTRA_FILTRAR, this.storeFilters);
        startActivityForResult(intent, 1502);
    }

    private void readStoreExtra(Intent intent) {
        // openedFromStore is only ever set to true here. selectedStore is only replaced when the
        // extra is present.
        Store store = intent != null ? (Store) intent.getParcelableExtra("loja") : null;
        if (store != null) {
            this.selectedStore = store;
            this.openedFromStore = true;
        }
    }

    /**
     * Removes every marker and draws the current floor's markers again from scratch. When floors
     * is null it shows a dialog that cannot be dismissed, and its only button closes the activity.
     */
    private void refreshMarkers() {
        this.map.clear();
        Log.e(PlantaActivity.class.getSimpleName(), "map.clear()");
        // The map's clear() also drops the marker objects the old maps were keyed on, which is why
        // both maps are replaced.
        this.infoWindowView = null;
        this.storeMarkers = new HashMap<>();
        this.officeMarkers = new HashMap<>();
        if (this.floors != null) {
            if (this.floors.get(this.currentFloorIndex).getStores() != null) {
                addStoreMarkers(this.floors.get(this.currentFloorIndex));
            }
            if (this.floors.get(this.currentFloorIndex).getFacilities() != null) {
                addOfficeMarkers(this.floors.get(this.currentFloorIndex));
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(StringIds.floorPlanUnavailable);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    PlantaActivity.this.finish();
                }
            });
            this.activeDialog = builder.create();
            this.activeDialog.setCancelable(false);
            this.activeDialog.setCanceledOnTouchOutside(false);
            this.activeDialog.show();
        }
        // Reached on both paths, so the loading dialog is closed after a redraw or after the
        // unavailable message.
        dismissProgress();
    }

    /**
     * Assumes showProgress has already created progressDialog, because it is read without a null
     * check.
     */
    private void dismissProgress() {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must either retry, which repeats the whole floor
     * request, or close the activity.
     */
    private void showErrorDialog(String str) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(getResources().getString(StringIds.errorTitle)).setMessage(str).setPositiveButton(getString(StringIds.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PlantaActivity.this.loadFloorPlan();
            }
        }).setNegativeButton(getString(StringIds.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PlantaActivity.this.finish();
            }
        }).create();
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showFloorBar() {
        if (this.floors == null || this.floors.size() == 0) {
            return;
        }
        // 0 is VISIBLE.
        findViewById(IdRes.floorBar).setVisibility(0);
        ((TextView) findViewById(IdRes.floorName)).setText(this.floors.get(this.currentFloorIndex).getName());
    }

    /**
     * A dialog that is already showing is reused, so repeated calls never stack dialogs.
     */
    private void showProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            return;
        }
        this.progressDialog = ProgressDialog.show(this, null, getString(StringIds.loading), true);
        this.progressDialog.setCancelable(false);
    }

    /**
     * Both buttons are enabled first and then each end is checked. With a single floor, index 0 is
     * also the last index, so both end up disabled.
     */
    private void updateFloorButtons() {
        if (this.floors == null || this.floors.size() == 0) {
            return;
        }
        enableButton(this.downButton);
        enableButton(this.upButton);
        if (this.currentFloorIndex == 0) {
            disableButton(this.downButton);
        }
        if (this.currentFloorIndex == this.floors.size() - 1) {
            disableButton(this.upButton);
        }
    }

    /**
     * Activates every level of the focused building whose name matches the current floor's map id,
     * ignoring case, redrawing the markers just before each activation. If no level matches,
     * neither the markers nor the level change. It needs currentBuilding to be non-null.
     */
    private void activateIndoorLevel() {
        Log.e(PlantaActivity.class.getSimpleName(), "ativarIndoorLevel: " + this.currentBuilding);
        for (IndoorLevel indoorLevel : this.currentBuilding.getLevels()) {
            if (indoorLevel.getName().equalsIgnoreCase(this.floors.get(this.currentFloorIndex).getMapId())) {
                updateMarkers();
                indoorLevel.activate();
            }
        }
    }

    /**
     * Direction 1 goes up and any other value goes down; at either end the call does nothing.
     * Example: with three floors at index 1, going up moves to index 2 and disables the up button.
     * Without a connection a Snackbar of duration 0, LENGTH_LONG, is shown and the floor stays.
     */
    private void changeFloor(int direction) {
        if (!RalratroPlazaApplication.isConnected()) {
            Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.noConnection, 0).show();
            return;
        }
        this.openedFromStore = false;
        if (direction == 1) {
            if (this.currentFloorIndex == this.floors.size() - 1) {
                return;
            }
            enableButton(this.downButton);
            this.currentFloorIndex++;
            if (this.currentFloorIndex == this.floors.size() - 1) {
                disableButton(this.upButton);
            }
        } else if (this.currentFloorIndex == 0) {
            return;
        } else {
            enableButton(this.upButton);
            this.currentFloorIndex--;
            if (this.currentFloorIndex == 0) {
                disableButton(this.downButton);
            }
        }
        changeIndoorLevel();
        ((TextView) findViewById(IdRes.floorName)).setText(this.floors.get(this.currentFloorIndex).getName());
    }

    /**
     * The camera is moved over the new floor first, so the map can focus the building. If no
     * building is focused yet, the new indoor listener does the activation once one is.
     */
    private void changeIndoorLevel() {
        focusFloor();
        this.map.setOnIndoorStateChangeListener(createIndoorListener());
        Log.e(PlantaActivity.class.getSimpleName(), "trocaIndoorLevel: " + this.currentBuilding);
        if (this.currentBuilding == null) {
            this.currentBuilding = this.map.getFocusedBuilding();
            Log.e(PlantaActivity.class.getSimpleName(), "map.getFocusedBuilding(): " + this.currentBuilding);
            if (this.currentBuilding == null) {
                return;
            }
        }
        activateIndoorLevel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 1502 && resultCode == -1 && intent != null) {
            ArrayList parcelableArrayListExtra = intent.getParcelableArrayListExtra(ListarFiltrosDaPlantaActivity.EXTRA_FILTROS_SELECIONADOS);
            if (parcelableArrayListExtra == null || parcelableArrayListExtra.size() == 0) {
                return;
            }
            if (this.storeFilters == null) {
                this.storeFilters = new ArrayList<>();
            } else {
                this.storeFilters.clear();
            }
            this.storeFilters.addAll(parcelableArrayListExtra);
            updateMarkers();
        }
    }

    // Redraws the markers when the zoom crosses the level at which store names are shown
    protected void onCameraChangedZoom(CameraPosition cameraPosition) {
        if (cameraPosition.zoom >= this.indoorZoom && this.lastCameraPosition.zoom < this.indoorZoom) {
            this.lastCameraPosition = cameraPosition;
            refreshMarkers();
        } else if (cameraPosition.zoom < this.indoorZoom && this.lastCameraPosition.zoom >= this.indoorZoom) {
            this.lastCameraPosition = cameraPosition;
            refreshMarkers();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.activityPlanta);
        this.lastCameraPosition = null;
        this.infoWindowView = null;
        this.floors = null;
        this.storeMarkers = new HashMap<>();
        this.officeMarkers = new HashMap<>();
        this.openedFromStore = false;
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(IdRes.mapFragment)).getMapAsync(this);
        readStoreExtra(getIntent());
        this.locationClient = LocationServices.getFusedLocationProviderClient(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuIds.planta, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (this.floorPlanLoader != null) {
            // Cancelling stops the request, and clearing the field leaves nothing to cancel twice.
            this.floorPlanLoader.cancel();
            this.floorPlanLoader = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the store state changes; the camera and markers are not moved until the floor logic
        // runs again.
        readStoreExtra(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == IdRes.filterMenuItem) {
            openStoreFilters();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return this.storeFilters != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.floorPlanScreenName));
    }

    /**
     * Does nothing before floors arrive, so the unavailable-plan dialog in refreshMarkers can only
     * come from the zoom-crossing path, which calls it directly.
     */
    public void updateMarkers() {
        synchronized (this) {
            if (this.floors == null) {
                return;
            }
            refreshMarkers();
        }
    }

    protected void onStoreMarkerClicked(Store store) {
        openStore(store);
    }

    /**
     * Returns the index of the floor whose id equals the selected store's floor id, or 0 when none
     * match. When floors is null it returns the fixed value 404.
     */
    protected int findStoreFloorIndex() {
        if (this.floors == null) {
            return 404;
        }
        for (int i = 0; i < this.floors.size(); i++) {
            if (this.floors.get(i).getId() == this.selectedStore.getFloorId()) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getNavigationType() {
        if (getIntent() != null && getIntent().hasExtra("loja")) {
            return getResources().getInteger(IntegerIds.storeNavigationType);
        }
        return super.getNavigationType();
    }

    /**
     * Without location permission, setMyLocationEnabled throws SecurityException and a short
     * Snackbar is shown instead. The last known location can be null, which onLocationFound
     * handles.
     */
    public void minhaLocalizacao(View view) {
        try {
            this.map.setMyLocationEnabled(true);
            this.locationClient.getLastLocation().addOnSuccessListener(this, location -> onLocationFound(location));
        } catch (SecurityException e) {
            Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.locationPermissionDenied, -1).show();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Map type 0 is MAP_TYPE_NONE, so no base map tiles are drawn.
        googleMap.setMapType(0);
        Log.e(PlantaActivity.class.getSimpleName(), "onMapReady");
        this.map = googleMap;
        // The request runs while the map settings below are applied; its reply arrives later
        // through the connection callbacks.
        loadFloorPlan();
        googleMap.setMapType(0);
        this.currentFloorIndex = 0;
        googleMap.getUiSettings().setCompassEnabled(false);
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        // The built-in level picker is off, so floors change only through the activity's own floor
        // buttons.
        googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        googleMap.setBuildingsEnabled(true);
        googleMap.setIndoorEnabled(true);
        googleMap.setInfoWindowAdapter(new MarkerInfoWindowAdapter());
        googleMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The bounds and zoom check runs first, and the zoom crossing is then tested
                // against the previous position before that position is replaced.
                PlantaActivity.this.onCameraMove(cameraPosition);
                if (PlantaActivity.this.lastCameraPosition != null) {
                    PlantaActivity.this.onCameraChangedZoom(cameraPosition);
                }
                PlantaActivity.this.lastCameraPosition = cameraPosition;
            }
        });
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                Store store = (Store) PlantaActivity.this.storeMarkers.get(marker);
                if (store != null) {
                    PlantaActivity.this.onStoreMarkerClicked(store);
                }
            }
        });
        googleMap.setOnIndoorStateChangeListener(createIndoorListener());
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask baseRequestTask) {
        if (this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        hideFloorBar();
        Log.e(PlantaActivity.class.getSimpleName(), getResources().getString(StringIds.connectionErrorLog) + baseRequestTask.getError());
        showErrorDialog(baseRequestTask.getError().getMessage());
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask baseRequestTask) {
        this.upButton = (ImageView) findViewById(IdRes.floorUpButton);
        this.downButton = (ImageView) findViewById(IdRes.floorDownButton);
        this.floors = (ArrayList) baseRequestTask.getResult();
        // An empty floor list is treated as a failed load.
        if (this.floors.size() > 0) {
            buildStoreFilters();
            setupFloors();
            return;
        }
        dismissProgress();
        showErrorDialog(getResources().getString(StringIds.floorPlanLoadError));
    }

    /**
     * Picks the store's floor when the screen was opened from a store, otherwise the default
     * floor, then logs the view, shows the floor controls, refreshes the menu and switches the
     * indoor level. An out-of-range floor index ends in the load-error dialog instead of a crash.
     */
    protected void setupFloors() {
        try {
            if (this.openedFromStore) {
                this.currentFloorIndex = findStoreFloorIndex();
            } else {
                this.currentFloorIndex = findInitialFloor();
            }
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.floorPlanCategory)));
            bundle.putString("item_nome", prepareAnalyticsValue(this.floors.get(this.currentFloorIndex).getName()));
            getAnalytics().logEvent("ver_item", bundle);
            showFloorBar();
            updateFloorButtons();
            invalidateOptionsMenu();
            changeIndoorLevel();
        } catch (IndexOutOfBoundsException e) {
            showErrorDialog(getResources().getString(StringIds.floorPlanLoadError));
        }
    }

    /**
     * Logs the selection, then asks changeFloor to go one floor down.
     */
    public void descerPiso(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.floorPlanCategory)));
        bundle.putString("item_nome", prepareAnalyticsValue("piso inferior"));
        getAnalytics().logEvent("selecionar_item", bundle);
        changeFloor(0);
    }

    /**
     * The store travels under the same "loja" key that readStoreExtra reads, together with a flag
     * marking that it came from the floor plan.
     */
    protected void openStore(Store store) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().getCustomActivity(LojaActivity.class).getClass());
        intent.putExtra("loja", store);
        intent.putExtra("veioDaPlanta", true);
        startActivity(intent);
    }

    /**
     * Logs the selection, then asks changeFloor to go one floor up.
     */
    public void subirPiso(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.floorPlanCategory)));
        bundle.putString("item_nome", prepareAnalyticsValue("piso superior"));
        getAnalytics().logEvent("selecionar_item", bundle);
        changeFloor(1);
    }

    /**
     * A null location means the provider had no last known fix.
     */
    private void onLocationFound(Location location) {
        if (location != null) {
            moveToLocation(location);
        } else {
            Snackbar.make(findViewById(IdRes.plantaContainer), StringIds.locationNotFound, -1).show();
        }
    }

    /**
     * The lowest zoom the camera may reach; smaller zooms are animated back to this value.
     */
    private final float minIndoorZoom = 17.5f;
    /**
     * Store names are drawn only from this zoom up, and crossing it in either direction redraws
     * the markers.
     */
    private final float indoorZoom = 19.0f;
    /**
     * Used for floor focusing and for location jumps. It is below indoorZoom, so after a floor
     * change the names stay hidden until the user zooms in to 19.
     */
    private final float focusZoom = 18.0f;
}
