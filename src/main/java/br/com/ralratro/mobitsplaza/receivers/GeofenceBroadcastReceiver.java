/*
 * Turns a geofence broadcast into background work. The GeofencingEvent is read from the intent,
 * and its error code, transition and error flag are copied into WorkManager input data under the
 * keys that GeofenceWorker.doWork reads. A one-time GeofenceWorker request is then enqueued.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import br.com.ralratro.mobitsplaza.services.GeofenceWorker;

import com.google.android.gms.location.GeofencingEvent;

/**
 * Receptor que trata as mudanças de status de geolocalização, ao entrar e sair do raio do shopping.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // An intent that yields no event is logged and dropped, and no work is enqueued.
        if (geofencingEvent == null) {
            Log.e("geofence", "geofencingEvent esta null");
            return;
        }

        int errorCode = geofencingEvent.getErrorCode();
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        boolean hasError = geofencingEvent.hasError();

        // Only these three values reach the worker; the triggering geofences are not forwarded.
        Data.Builder builder = new Data.Builder();
        builder.putInt("geofencing_event_error_code", errorCode);
        builder.putInt("geofencing_event_transition", geofenceTransition);
        builder.putBoolean("geofencing_event_has_error", hasError);

        OneTimeWorkRequest req = new OneTimeWorkRequest.Builder(GeofenceWorker.class)
                .setInputData(builder.build())
                .build();
        WorkManager.getInstance(context).beginWith(req).enqueue();
    }
}
