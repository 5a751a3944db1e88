package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.net.BindException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import stubs.server.MallServer;

/** What the tests share: the backend replacement, waiting for the app's requests, reading the screen. */
final class TestSupport {

    private static MallServer server;

    private TestSupport() {
    }

    /** Starts stubs/server on the port the app's base URLs name, once per JVM. */
    static synchronized MallServer server() throws Exception {
        installProviders();
        localPictures();
        AndroidHttp.install();
        // Material's snackbar queue outlives a test: one still on screen when an earlier test ended would hold back the next
        java.lang.reflect.Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        if (server == null) {
            try {
                server = MallServer.start(MallServer.DEFAULT_PORT);
            } catch (BindException alreadyRunning) {
                // started by a test class of another Robolectric sandbox in this JVM
            }
        }
        if (server != null) {
            // the billing stand-in answers unpaid until a test's own call approves
            server.state().issuerApproves = false;
        }
        return server;
    }

    /** Stops the backend replacement (the next server() starts it again). */
    static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Does what Android does before an app runs and Robolectric leaves out: creates the content
     * providers the manifest declares (Firebase, Picasso, Facebook initialisation).
     */
    @SuppressWarnings("unchecked")
    static void installProviders() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // a new process starts with no FileProvider paths: those kept from an earlier test name that test's files directory
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        for (ProviderInfo p : providers) {
            Robolectric.buildContentProvider((Class<ContentProvider>) Class.forName(p.name)).create(p);
        }
    }

    /** Keeps Picasso on this machine: a picture of another host (YouTube thumbnails) comes from stubs/server. */
    static void localPictures() throws Exception {
        com.squareup.picasso.Picasso local = new com.squareup.picasso.Picasso.Builder(RuntimeEnvironment.getApplication()).requestTransformer(r ->
                r.uri == null || "127.0.0.1".equals(r.uri.getHost()) ? r : r.buildUpon().setUri(
                        android.net.Uri.parse("http://127.0.0.1:18080/mall/imagens/externo/" + r.uri.getHost() + r.uri.getPath())).build())
                .build();
        java.lang.reflect.Field singleton = com.squareup.picasso.Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, local);
    }

    /** Logs in as the app does: the login screen against the server, which saves the session. */
    static void login(String login, String password) throws Exception {
        EntrarContaActivity entrar = Robolectric.buildActivity(EntrarContaActivity.class).setup().get();
        ((android.widget.EditText) entrar.findViewById(R.id.entrar_login)).setText(login);
        ((android.widget.EditText) entrar.findViewById(R.id.entrar_senha)).setText(password);
        entrar.onClickEntrar(null);
        waitFor("sign-in", entrar::isFinishing);
    }

    /** Runs the main looper (and so the requests' callbacks) until the condition holds. */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // 25 ms of the app's clock too, so that its delayed messages (debounces, timers) come due
            ShadowLooper.idleMainLooper(25, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Gives the device a back camera, as CameraX finds it through the camera service, and the app leave to use it. */
    static void backCamera() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        android.hardware.camera2.CameraManager cameras = app.getSystemService(android.hardware.camera2.CameraManager.class);
        if (cameras.getCameraIdList().length > 0) {
            return;
        }
        android.hardware.camera2.CameraCharacteristics back = org.robolectric.shadows.ShadowCameraCharacteristics.newCameraCharacteristics();
        Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.LENS_FACING, android.hardware.camera2.CameraCharacteristics.LENS_FACING_BACK);
        Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[]{0});
        Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, 1);
        Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.SENSOR_ORIENTATION, 90);
        Shadows.shadowOf(back).set(android.hardware.camera2.CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                org.robolectric.shadows.StreamConfigurationMapBuilder.newBuilder().addOutputSize(new android.util.Size(640, 480)).build());
        Shadows.shadowOf(cameras).addCamera("0", back);
    }

    /** The next activity the app started, or null. */
    static Intent nextStarted() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity of the given class and brings it up. */
    static <T extends Activity> T follow(Class<T> cls) throws InterruptedException {
        Intent[] found = new Intent[1];
        waitFor("start of " + cls.getSimpleName(), () -> {
            Intent i;
            while ((i = nextStarted()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().visible().get();
    }

    /** Every text shown under the view, in order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
