/*
 * Runs at device boot. It starts the application's sync client only when FullLabUtil reports the
 * needed permissions. It then starts a new GeofenceManager with the received context whatever that
 * check returned.
 */
package br.com.ralratro.mobitsplaza.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;

import app.fulllab.FullLabUtil;

import app.util.GeofenceManager;

/**
 * Ao ligar o celular, inicia o serviço de sincronização e registra os geofences.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if(FullLabUtil.hasPermissions(context)) {
            ((RalratroPlazaApplication) context.getApplicationContext()).setupSyncClient();
        }

        GeofenceManager geofenceManager = new GeofenceManager();
        geofenceManager.start(context);
    }
}
