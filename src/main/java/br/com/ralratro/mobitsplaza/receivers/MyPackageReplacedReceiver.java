/*
 * Starts a new GeofenceManager with the received context on each broadcast and reads nothing from
 * the intent.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.GeofenceManager;

public class MyPackageReplacedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        GeofenceManager geofenceManager = new GeofenceManager();
        geofenceManager.start(context);
    }
}
