package br.com.ralratro.mobitsplaza;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import com.google.android.gms.common.GoogleApiAvailability;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * What GoogleApiAvailability reports about Google Play services on the test's device. Robolectric's
 * device has none, and the real check says so, unless a test puts them on the device with
 * {@link #setResult}. Named in robolectric.properties, so every test class keeps one sandbox (and
 * so one stubs/server).
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    private static Integer result;

    @RealObject
    private GoogleApiAvailability real;

    /** A ConnectionResult code, or null for the real check. */
    static void setResult(Integer connectionResult) {
        result = connectionResult;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return result != null ? result : reflector(Real.class, real).isGooglePlayServicesAvailable(context);
    }

    @ForType(GoogleApiAvailability.class)
    interface Real {
        @Direct
        int isGooglePlayServicesAvailable(Context context);
    }
}
