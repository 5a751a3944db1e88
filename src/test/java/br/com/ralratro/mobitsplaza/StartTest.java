package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The program's start: the application, the launcher screen, the way to home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void backend() throws Exception {
        TestSupport.server();
    }

    @Test
    public void applicationStartsAndSplashShowsItsLayout() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RalratroPlazaApplication);
        assertSame(RuntimeEnvironment.getApplication(), RalratroPlazaApplication.getInstance());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("[Ralratro Plaza]", TestSupport.texts(splash.getWindow().getDecorView()).toString());
    }
}
