/*
 * Robolectric tests of device push registration and FullLab push on a device that reports Google
 * Play services. The Before method starts the stub backend, makes ShadowGoogleApiAvailability
 * answer SUCCESS and grants notification and location permissions. Each test starts the app
 * through SplashActivity or Application.onCreate. It then polls with TestSupport.waitFor for
 * results that arrive asynchronously, such as a kept token, a log line or a notification, and
 * checks server state, shadows and started intents. The shadow's static result and the server
 * outlive a single test in the shared sandbox, so the After method undoes what Before set.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import androidx.fragment.app.DialogFragment;
import app.fulllab.FullLabUtil;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;
import com.google.android.gms.common.ConnectionResult;
import java.util.List;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import push.PushClient;
import push.PushMessage;

/** The device's push registration and the FullLab push: on a device with Google Play services. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backend() throws Exception {
        TestSupport.server();
        // Without SUCCESS the shadow falls back to the real check, which reports no Play services
        // on Robolectric's device.
        ShadowGoogleApiAvailability.setResult(ConnectionResult.SUCCESS);
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void serverBack() throws Exception {
        // Null restores the real check; the static value would otherwise carry into later test
        // classes sharing the sandbox.
        ShadowGoogleApiAvailability.setResult(null);
        // Called again so the next test finds the backend running, including after a test that
        // stopped it.
        TestSupport.server();
    }

    @Test
    public void startRegistersTheDeviceAndKeepsItsToken() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The token arrives after setup returns, so it is polled rather than read at once.
        TestSupport.waitFor("token kept", () -> RalratroPlazaApplication.getGcmToken(app) != null);

        String token = RalratroPlazaApplication.getGcmToken(app);
        // The device is looked up by the kept token, so the assertion ties the stored token to a
        // registration the server actually received; orElseThrow fails the test when none matches.
        JSONObject device = TestSupport.server().state().devices.stream()
                .filter(d -> d.optString("token").equals(token)).findFirst().orElseThrow(AssertionError::new);
        assertEquals("android", device.optString("plataforma"));
    }

    @Test
    public void failedRegistrationKeepsNoToken() throws Exception {
        // With the server down, registration cannot succeed and no token is kept, so the test
        // waits for the failure message under the "notificacao" log tag instead.
        TestSupport.stopServer();
        Robolectric.buildActivity(SplashActivity.class).setup();
        TestSupport.waitFor("registration failure", () -> ShadowLog.getLogsForTag("notificacao").stream()
                .anyMatch(l -> l.msg.contains("falhou")));

        assertNull(RalratroPlazaApplication.getGcmToken(app));
    }

    @Test
    public void deliveredPushMessageIsNotifiedAndItsTapOpensTheOffer() throws Exception {
        // the application starting on a device with Bluetooth LE (FullLab's beacons) connects its sync client
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // onCreate runs again because the application was created before the Bluetooth LE feature
        // was set; idling then drains the work it posted.
        app.onCreate();
        shadowOf(app.getMainLooper()).idle();

        String url = "http://127.0.0.1:18080/mall/lojas/101";
        PushClient.deliver(List.of(new PushMessage("Oferta perto de você", "Tênis Veloz com 20% de desconto", url)));
        // A one-element array lets the polling lambda hand back the matching notification, since a
        // lambda cannot assign a local variable.
        Notification[] shown = new Notification[1];
        TestSupport.waitFor("push notification", () -> (shown[0] = shadowOf(app.getSystemService(NotificationManager.class))
                .getAllNotifications().stream().filter(n -> "Tênis Veloz com 20% de desconto"
                        .equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))).findFirst().orElse(null)) != null);
        assertEquals("Oferta perto de você", String.valueOf(shown[0].extras.getCharSequence(Notification.EXTRA_TITLE)));

        // the tap: home, told it came from a push, opens the offer's page
        Intent tap = shadowOf(shown[0].contentIntent).getSavedIntent();
        assertEquals(DestaquesActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("veioDePush", false));
        Robolectric.buildActivity(DestaquesActivity.class, tap).setup();
        Intent opened;
        // Started intents are drained until the first ACTION_VIEW, skipping the other screens home
        // opens on the way.
        while ((opened = TestSupport.nextStarted()) != null && !Intent.ACTION_VIEW.equals(opened.getAction())) {
            // the first-access screens home also opens
        }
        assertEquals(url, opened.getDataString());
    }

    @Test
    public void fullLabAlertOnHomeLeadsToTheAuthorisationThatTurnsFullModeOn() throws Exception {
        // a device with Bluetooth LE switched on, whose last GPS fix is at the mall; a logged-in customer
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Location atTheMall = new Location(LocationManager.GPS_PROVIDER);
        atTheMall.setLatitude(-23.5615);
        atTheMall.setLongitude(-46.6560);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, atTheMall);
        TestSupport.login("maria@exemplo.com.br", "senha123");

        // "later" keeps the alert away for the rest of the day
        Robolectric.buildActivity(SplashActivity.class).setup();
        DialogFragment alert = (DialogFragment) TestSupport.follow(DestaquesActivity.class)
                .getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG");
        alert.getDialog().findViewById(R.id.buttonMaisTarde).performClick();
        // A fresh home on the same day must not show the alert again after "later" was pressed.
        assertNull(Robolectric.buildActivity(DestaquesActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG"));

        // on another day it is back; accepting checks Bluetooth and location and opens the intervention
        app.getSharedPreferences("preferencias", 0).edit().putString("MAIS_TARDE_ALERTA", "2000-01-01").commit();
        // The queue of started intents is emptied so that follow below finds the intervention and
        // not a screen an earlier home opened.
        while (TestSupport.nextStarted() != null) {
            // the screens the earlier homes opened
        }
        alert = (DialogFragment) Robolectric.buildActivity(DestaquesActivity.class).setup().get()
                .getSupportFragmentManager().findFragmentByTag("ALERTA_FULLLAB_TAG");
        alert.getDialog().findViewById(R.id.buttonAceitar).performClick();
        IntervencaoFullLabActivity intervencao = TestSupport.follow(IntervencaoFullLabActivity.class);
        // Accepting the alert only enables FullLab; full mode waits for the intervention screen's
        // own accept button.
        assertTrue(FullLabUtil.isEnabled(app));

        intervencao.findViewById(R.id.fulllab_aceitar).performClick();
        assertTrue(intervencao.isFinishing());
        assertTrue(FullLabUtil.isFullModeActive(app));
    }
}
