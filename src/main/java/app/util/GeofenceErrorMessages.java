package app.util;

import android.content.Context;

import com.google.android.gms.location.GeofenceStatusCodes;

import app.account.StringIds;

/**
 * Textos dos códigos de erro de geofence (GeofenceStatusCodes), para o log.
 */
public class GeofenceErrorMessages {

    private GeofenceErrorMessages() {
    }

    public static String getErrorMessage(Context context, int errorCode) {
        switch (errorCode) {
            case GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE:
                return context.getString(StringIds.geofence_nao_disponivel);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_GEOFENCES:
                return context.getString(StringIds.geofence_muitas_areas);
            case GeofenceStatusCodes.GEOFENCE_TOO_MANY_PENDING_INTENTS:
                return context.getString(StringIds.geofence_muitos_pending_intents);
            default:
                return context.getString(StringIds.geofence_erro_desconhecido);
        }
    }
}
