/*
 * Drives the app from SplashActivity to DestaquesActivity under Robolectric against the stub
 * server. The tests check the highlights, the toolbar search with and without results, the error
 * dialog when the server is down, and the terms step for a customer who has not accepted them.
 * startToHome is the shared entry point: it runs the splash, follows to home and waits for a
 * seeded highlight, so later assertions see loaded content. The terms test changes a customer in
 * the server's live state and writes the change back in a finally block.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** From the launcher to home, its highlights and the search. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void backend() throws Exception {
        // Each test starts with the server from TestSupport.server(), and permissions are granted
        // so the app's checks pass without a request.
        TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    @After
    public void serverBack() throws Exception {
        // aServerFailureShowsTheAppsErrorDialog stops the server. Calling server() again here
        // means the next test does not start without one.
        TestSupport.server();
    }

    private static DestaquesActivity startToHome() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        DestaquesActivity home = TestSupport.follow(DestaquesActivity.class);
        // Waiting on one seeded highlight title ensures the server's highlights are bound before
        // the caller reads the screen.
        TestSupport.waitFor("highlights", () -> TestSupport.texts(home.getWindow().getDecorView())
                .contains("Tênis de corrida Veloz"));
        return home;
    }

    /** Types the term in the home toolbar's search and sends it. */
    private static void search(DestaquesActivity home, String term) {
        // The SearchView is the action view of the options menu's search item, reached through the
        // menu that Robolectric's shadow records for the activity.
        SearchView searchView = (SearchView) Shadows.shadowOf(home).getOptionsMenu()
                .findItem(R.id.menu_opcao_pesquisa).getActionView();
        // setIconified(false) expands the field as a tap on the icon would. setQuery with submit
        // set to true then fires the query listener, as pressing search does.
        searchView.setIconified(false);
        searchView.setQuery(term, true);
    }

    @Test
    public void startReachesHomeWithTheServersHighlights() throws Exception {
        DestaquesActivity home = startToHome();

        // seed items of stubs/server: an offer of the shop window, a movie, a coupon, an event
        List<String> shown = TestSupport.texts(home.getWindow().getDecorView());
        // containsAll needs each title to appear as a whole text somewhere in the window.
        assertTrue(shown.toString(), shown.containsAll(List.of("A Jornada do Tempo",
                "10% de desconto em livros", "Exposição Dinossauros do Brasil")));
    }

    @Test
    public void searchListsWhatTheServerFindsAndAnEmptyResultShowsTheEmptyState() throws Exception {
        DestaquesActivity home = startToHome();
        // The result list and the empty-state view are fetched once, so both searches are checked
        // against the same views.
        ListView results = home.findViewById(R.id.lv_busca);
        View empty = home.findViewById(R.id.tv_texto_vazio);

        search(home, "livraria");
        TestSupport.waitFor("results", () -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        List<String> rows = new java.util.ArrayList<>();
        // Rows are built straight from the adapter, so every result is read whether or not it has
        // been laid out.
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            rows.addAll(TestSupport.texts(results.getAdapter().getView(i, null, results)));
        }
        assertTrue(rows.toString(), rows.contains("Livraria Página Certa"));
        // When there are results, the empty-state view stays gone.
        assertEquals(View.GONE, empty.getVisibility());

        search(home, "xyzabc");
        // A term with no matches must make the empty state visible and leave the same list's
        // adapter with zero rows.
        TestSupport.waitFor("empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, results.getAdapter().getCount());
    }

    @Test
    public void aServerFailureShowsTheAppsErrorDialog() throws Exception {
        DestaquesActivity home = startToHome();
        // Stopping the server before the search makes the search request fail.
        TestSupport.stopServer();

        search(home, "livraria");

        // Waits until the latest dialog is an AndroidX AlertDialog that is showing. The check
        // below then requires it to carry the app's out-of-service string.
        TestSupport.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains(home.getString(R.string.servico_fora_do_ar)));
    }

    @Test
    public void aCustomerWhoHasNotAcceptedTheTermsAcceptsThemBeforeHome() throws Exception {
        // The record for customer 2 is the server's live JSONObject, so what the app changes
        // through the server can be read from it.
        org.json.JSONObject joao = TestSupport.server().state().customerById(2);
        TestSupport.login("joao@exemplo.com.br", "senha456");
        try {
            // With joao logged in, the splash starts the terms screen instead of home.
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            TermoDeUsoRalratroPlazaActivity terms = TestSupport.follow(TermoDeUsoRalratroPlazaActivity.class);

            terms.findViewById(R.id.botaoAceitarTermo).performClick();
            // Accepting the terms finishes the terms screen, and after that the server's record
            // must show termo_aceito as true.
            TestSupport.waitFor("acceptance", terms::isFinishing);
            assertTrue(joao.getBoolean("termo_aceito"));
            // Hands the terms screen's result back to the splash by hand, after which the splash
            // goes on to home.
            Shadows.shadowOf(splash).receiveResult(terms.getIntent(),
                    Shadows.shadowOf(terms).getResultCode(), Shadows.shadowOf(terms).getResultIntent());

            TestSupport.follow(DestaquesActivity.class);
        } finally {
            // Puts termo_aceito back to false even if the test fails, so later tests find joao as
            // they expect.
            joao.put("termo_aceito", false);
        }
    }
}
