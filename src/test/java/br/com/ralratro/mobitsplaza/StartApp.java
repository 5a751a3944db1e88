package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * "Start the app": with the backend replacement (stubs/server) running, launch the manifest's launcher
 * activity under Robolectric, follow it to the screen it opens (home), wait for its banner picture, print
 * that screen's view tree and texts and save a screenshot to target/start/home.png. Not part of the normal
 * test run (surefire excludes it); run with  mvn -q test-compile exec:java  (see StartMain) or
 * mvn -q test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestSupport.server();
        // the person starting the app allows what the start asks for (notifications, location)
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.POST_NOTIFICATIONS, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        if (launchers.isEmpty()) throw new AssertionError("no launcher activity in the manifest");
        String name = launchers.get(0).activityInfo.name;
        System.out.println("launcher activity: " + name);
        Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name),
                main.setClassName(RuntimeEnvironment.getApplication(), name)).setup();

        // the launcher finishes and starts home; home loads its highlights from the server
        Activity home = TestSupport.follow(br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity.class);
        View root = home.getWindow().getDecorView();
        TestSupport.waitFor("highlights", () -> TestSupport.texts(root).size() > 20);
        // the banner's picture comes from the server through Picasso, which fades it in over 200 ms
        ViewGroup banners = root.findViewById(R.id.bannersRecyclerView);
        TestSupport.waitFor("banner picture", () -> banners.getChildCount() > 0
                && ((ImageView) banners.getChildAt(0).findViewById(R.id.photo)).getDrawable() != null);
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        System.out.println("home: " + home.getClass().getName());
        dump(root, "");
        System.out.println("texts shown: " + TestSupport.texts(root));

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start/home.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
        TestSupport.stopServer();
    }

    static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    static String safeName(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "?";
        }
    }
}
