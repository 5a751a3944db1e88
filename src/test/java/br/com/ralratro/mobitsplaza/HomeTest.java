package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Jobs J1-J3: from the launcher to home, its highlights and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void backend() throws Exception {
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @Test
    public void startReachesHomeWithTheServersHighlights() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();

        br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity home =
                TestSupport.follow(br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity.class);

        // seed items of stubs/server: an offer of the shop window, a movie, a coupon, an event
        TestSupport.waitFor("highlights", () -> TestSupport.texts(home.getWindow().getDecorView())
                .contains("Tênis de corrida Veloz"));
        List<String> shown = TestSupport.texts(home.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("A Jornada do Tempo",
                "10% de desconto em livros", "Exposição Dinossauros do Brasil")));
    }
}
