package app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;

import app.account.StringIds;

/**
 * start must run first, since it sets the context and geofence list every other method uses;
 * without location permission it leaves them unset.
 */
public class GeofenceManager implements ResultCallback<Status>,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    private PendingIntent pendingIntent;
    private Context context;

    protected ArrayList<Geofence> geofences;
    /**
     * Provides the entry point to Google Play services.
     */
    protected GoogleApiClient apiClient;

    /**
     * Returns the PendingIntent that delivers geofence transitions to GeofenceBroadcastReceiver,
     * creating it on first use.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Cached per start call; start clears it so a new context gets its own intent.
        if (pendingIntent != null) return pendingIntent;
        Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
        // From API 31 a mutability flag is required, and the intent must be mutable so the
        // geofencing service can add the transition data.
        if (Build.VERSION.SDK_INT >= 31) {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same system PendingIntent across
            // instances and updates its extras.
            pendingIntent = PendingIntent.getBroadcast(
                    context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE
            );
        }
        else {
            pendingIntent = PendingIntent.getBroadcast(
                    context, 0,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
        return pendingIntent;
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    @SuppressLint("MissingPermission")
    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

// The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

// Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofences);

// Return a GeofencingRequest.
        return builder.build();
    }


    /**
     * Checa se as permissões de localização estão concedidas
     *
     * @return true se as permissões estão concedidas
     */
    private boolean hasLocationPermission(Context context) {
        // Background location exists only from Android 10 (Q), so on older versions fine location
        // alone is enough.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q ||
                        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Builds a GoogleApiClient for the location services API and connects it.
     */
    protected synchronized void connectClient() {
        // Geofences are registered in onConnected; a failed connection is only logged and nothing
        // is registered.
        if (apiClient != null) {
            apiClient.disconnect();
        }
        apiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                .addOnConnectionFailedListener((GoogleApiClient.OnConnectionFailedListener) this)
                .addApi(LocationServices.API)
                .build();
        apiClient.connect();
    }

    /**
     * Builds a never-expiring, enter-only geofence with the fixed request id "1", so registering
     * again replaces it rather than adding a duplicate.
     */
    public void addHomeGeofence() {
        String strHomeLatitude = context.getString(StringIds.latitude_geofence);
        String strHomeLongitude = context.getString(StringIds.longitude_geofence);
        // Coordinates and radius come from string resources and must parse as numbers, or valueOf
        // throws NumberFormatException. The radius is in meters.
        float homeRadius = Float.valueOf(context.getString(StringIds.raio_geofence));
        // Instantiate a new geofence object
        Geofence geofence = new Geofence.Builder()
                // Set the request ID
                .setRequestId("1")
                // Set the circular region for this geofence.
                .setCircularRegion(Double.valueOf(strHomeLatitude), Double.valueOf(strHomeLongitude), homeRadius)
                // Set the expiration duration of the geofence.
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                // Set the transition types of interest.
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)
                .build();
        geofences.add(geofence);
    }

    public void start(Context context) {
        if (!hasLocationPermission(context)) {
            return;
        }
        this.context = context;
        // A fresh list on each start keeps repeated starts from piling up geofences.
        geofences = new ArrayList<>();
        pendingIntent = null;
        addHomeGeofence();
        connectClient();
    }

    @Override
    public void onResult(Status status) {
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.i("geofence", "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i("geofence", "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnected(Bundle bundle) {
      try {
          // Caught here because permission can be revoked between start and the connection.
          LocationServices.getGeofencingClient(context).addGeofences(buildGeofencingRequest(), getGeofencePendingIntent())
                  .addOnSuccessListener(new OnSuccessListener<Void>() {
                      @Override
                      public void onSuccess(Void aVoid) {
                      }
                  });
      }catch (SecurityException e) {
          Log.e("geofence", "Invalid location permission. You need to use ACCESS_FINE_LOCATION with geofences", e);
      }

    }
}
