package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import java.lang.reflect.Proxy;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's fused location provider, a Google Play services host that Robolectric's device lacks: its
 * getLastLocation answers with the device's last known GPS fix as Robolectric's LocationManager holds it (a
 * test sets it with ShadowLocationManager, as the device's GPS would). Nothing else of the client is used.
 * Named in robolectric.properties.
 */
@Implements(LocationServices.class)
public class ShadowLocationServices {

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return getFusedLocationProviderClient((Context) activity);
    }

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getLastLocation":
                            return Tasks.forResult(context.getSystemService(LocationManager.class)
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER));
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "equals":
                            return proxy == args[0];
                        case "toString":
                            return "fused location (device's GPS)";
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
