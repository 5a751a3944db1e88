/*
 * Robolectric tests that drive the app's store screens against the local backend replacement: the
 * directory, the food and tag lists, a store page's contacts, favourites, a store's shop window
 * and the floor plan. Each test starts at the home screen through fromHome or storePage, taps
 * views found by their text, and picks up each screen the app starts with TestSupport.follow.
 * Server answers arrive through the main looper, so checks go through waitForText or
 * TestSupport.waitFor, which advance the looper until the text appears or 15 seconds pass. The
 * favourites table and the backend replacement outlive a single screen, and the @Before step must
 * run before any activity is built.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.google.android.gms.maps.GoogleMap;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;

/** Store directory, store page, favourites, floor plan, shop window of a store. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Runs before each test, so every test gets TestSupport.server()'s resets (content providers,
     * Picasso singleton, snackbar queue, billing answers unpaid); it also restarts the backend
     * after a test called stopServer.
     */
    @Before
    public void backend() throws Exception {
        // Must come before any activity is built, because the app's requests go to this server's
        // port.
        TestSupport.server();
        // the levels of the mall's building as the map knows them: the floors' map ids
        System.setProperty(GoogleMap.INDOOR_LEVELS_PROPERTY, "1,2");
    }

    @Test
    public void directoryListsTheServersStoresSearchesAndOpensAStorePage() throws Exception {
        // The tap on the Lojas tile only counts as opening the directory when the app starts a
        // ListarLojasActivity.
        ListarLojasActivity lojas = fromHome("Lojas", ListarLojasActivity.class);
        waitForText(lojas, "Tech Ponto");
        List<String> shown = shown(lojas);
        assertTrue(shown.toString(), shown.containsAll(List.of("Livraria Página Certa", "Moda Aurora")));
        // The server has both of these stores, since they appear as floor plan markers below, yet
        // the directory must leave them out.
        assertFalse(shown.toString(), shown.contains("Cantina Bella Nonna") || shown.contains("Esporte Total"));

        // The upper-case query must still match "Tech Ponto"; the wait that follows advances the
        // looper at least one 25 ms step, so the filter is applied before Moda Aurora's absence is
        // checked.
        lojas.searchView.setQuery("TECH", false);
        waitForText(lojas, "Tech Ponto");
        assertFalse(shown(lojas).contains("Moda Aurora"));

        LojaActivity loja = openRow(lojas, "Tech Ponto", LojaActivity.class);
        waitForText(loja, "vendas@techponto.com.br");
        // The store page must show its name, category with floor, and both phone numbers once its
        // e-mail has arrived.
        assertTrue(shown(loja).toString(), shown(loja).containsAll(List.of("Tech Ponto",
                "Eletrônicos - Piso Superior", "(11) 3000-1203", "(11) 3000-1204")));
    }

    @Test
    public void foodListShowsOnlyFoodStores() throws Exception {
        // Café Grão Nobre and Cantina Bella Nonna are listed here, while Tech Ponto is not.
        ListarLojasAlimentacaoActivity food = fromHome("Alimentação", ListarLojasAlimentacaoActivity.class);
        waitForText(food, "Café Grão Nobre");
        assertTrue(shown(food).contains("Cantina Bella Nonna"));
        assertFalse(shown(food).contains("Tech Ponto"));
    }

    /** A home tile carrying a tag (irParaLojasComTag) lists only the server's stores with that tag. */
    @Test
    public void tagTileListsOnlyTheStoresWithThatTag() throws Exception {
        ListarLojasComTagActivity moda = fromHome("Moda", ListarLojasComTagActivity.class);
        waitForText(moda, "Moda Aurora");
        // The tile hands its tag to the list screen as the "tag" extra, and the list filters the
        // server's stores by it.
        assertEquals("moda", moda.getIntent().getStringExtra("tag"));
        for (String other : List.of("Livraria Página Certa", "Tech Ponto", "Esporte Total", "Cantina Bella Nonna", "Café Grão Nobre")) {
            assertFalse(shown(moda).toString(), shown(moda).contains(other));
        }
    }

    /** The store page's contacts: each phone dials, WhatsApp and the site open the browser, e-mail goes to a mail app. */
    @Test
    public void storeContactButtonsFireTheirIntents() throws Exception {
        LojaActivity loja = storePage("Tech Ponto");
        waitForText(loja, "vendas@techponto.com.br");
        // Emptying the started-activity queue first means each tap below pairs with exactly the
        // next intent started, in order.
        while (TestSupport.nextStarted() != null) {
            // screens started before the taps
        }
        List<String> started = new ArrayList<>();
        // Each of these strings is the text of a button on the store page, found by an exact text
        // match.
        for (String button : List.of("(11) 3000-1203", "(11) 3000-1204", "5511990001203", "http://127.0.0.1:18080/mall/docs/lojas/103.html")) {
            find(loja.getWindow().getDecorView(), button).performClick();
            Intent i = TestSupport.nextStarted();
            started.add(i.getAction() + " " + i.getData());
        }
        // Phones dial without area code or punctuation, for example "(11) 3000-1203" becomes
        // tel:30001203; the bare number becomes a wa.me link; the site opens unchanged.
        assertEquals(List.of(Intent.ACTION_DIAL + " tel:30001203", Intent.ACTION_DIAL + " tel:30001204",
                Intent.ACTION_VIEW + " https://wa.me/5511990001203",
                Intent.ACTION_VIEW + " http://127.0.0.1:18080/mall/docs/lojas/103.html"), started);

        find(loja.getWindow().getDecorView(), "vendas@techponto.com.br").performClick();
        // E-mail is sent through a chooser that wraps the real ACTION_SEND intent, so the address
        // is read from the wrapped intent's EXTRA_EMAIL array.
        Intent chooser = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(List.of("vendas@techponto.com.br"), java.util.Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
    }

    @Test
    public void favouriteAddedOnTheStorePageIsListedAndCanBeRemoved() throws Exception {
        LojaActivity loja = storePage("Livraria Página Certa");
        // Tapping the favourite button on the page toggles the store's favourite state, here
        // turning it on.
        loja.findViewById(R.id.idFavorito).performClick();

        ListarFavoritosActivity favoritos = fromHome("Favoritos", ListarFavoritosActivity.class);
        waitForText(favoritos, "Livraria Página Certa");

        LojaActivity again = openRow(favoritos, "Livraria Página Certa", LojaActivity.class);
        waitForText(again, "contato@paginacerta.com.br");
        // Un-favouriting from the page opened through the favourites list.
        again.findViewById(R.id.idFavorito).performClick();
        // Resuming the list without finishing the store page is what makes it reload from storage;
        // without this it would still show the old row.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(favoritos); // back to the list
        // With no favourites left, the list shows its empty-state message instead of rows.
        assertTrue(shown(favoritos).toString(), shown(favoritos).contains("Você ainda não tem lojas favoritas."));
        assertFalse(shown(favoritos).contains("Livraria Página Certa"));

        again.findViewById(R.id.idFavorito).performClick(); // changed mind: favourite again, back to the list
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(favoritos);
        // Waiting is needed because the reload on resume may fill the list after the looper runs.
        waitForText(favoritos, "Livraria Página Certa");
        assertFalse(shown(favoritos).contains("Você ainda não tem lojas favoritas."));
    }

    @Test
    public void favouriteOfAStoreTheServerNoLongerHasIsOfferedForRemoval() throws Exception {
        // stored as LojaFragment.toggleFavorito stores it; store 199 is not (or no longer) on the server
        app.database.Favorito gone = new app.database.Favorito();
        // The backend replacement has no store 199, so opening this favourite cannot load a page.
        gone.setIdLoja(199);
        gone.setNome("Loja Encerrada");
        // Saved straight through the DAO, as the store page would, so the list shows a favourite
        // the server does not know.
        new app.database.FavoritosDao(org.robolectric.RuntimeEnvironment.getApplication()).salvar(gone);

        ListarFavoritosActivity favoritos = fromHome("Favoritos", ListarFavoritosActivity.class);
        waitForText(favoritos, "Loja Encerrada");
        // The row is tapped with no screen to follow, since the app answers with a dialog instead
        // of a store page.
        openRow(favoritos, "Loja Encerrada", null);
        TestSupport.waitFor("removal question", () -> latestDialog() != null);
        // Confirming the dialog removes the favourite; the list must then drop the row.
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("list without it", () -> !shown(favoritos).contains("Loja Encerrada"));
    }

    @Test
    public void shopWindowOfAStoreShowsTheOfferAndItsPhotoZoom() throws Exception {
        LojaActivity loja = storePage("Tech Ponto");
        // The shop window button opens the store's offers list.
        loja.findViewById(R.id.idVitrine).performClick();

        ListarOfertasActivity ofertas = TestSupport.follow(ListarOfertasActivity.class);
        waitForText(ofertas, "Fone sem fio Pulse");
        GaleriaFotosOfertaActivity galeria = openRow(ofertas, "Fone sem fio Pulse", GaleriaFotosOfertaActivity.class);
        assertTrue(shown(galeria).toString(), shown(galeria).containsAll(List.of("Fone sem fio Pulse",
                "Bluetooth 5.3, 30 horas de bateria.", "comprar")));

        androidx.recyclerview.widget.RecyclerView fotos = galeria.findViewById(R.id.galeriaFotos);
        // The RecyclerView fills its children only after layout passes on the looper, so the test
        // waits until at least one photo row exists.
        TestSupport.waitFor("photo strip", () -> fotos.getChildCount() > 0);
        ((ViewGroup) fotos.getChildAt(0)).getChildAt(0).performClick();
        FotoVitrineZoomActivity zoom = TestSupport.follow(FotoVitrineZoomActivity.class);
        WebView web = zoom.findViewById(R.id.web_view_foto);
        // The zoom screen loads an HTML page through loadDataWithBaseURL, and that page must
        // reference offer 902's image on the backend replacement.
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data
                .contains("http://127.0.0.1:18080/mall/imagens/ofertas/902.png"));
    }

    /**
     * The floor plan on the map stand-in (stubs/sdk): the default floor's stores and facilities are placed
     * once the building is in view, the up button moves to the next floor, the filter screen's choice narrows
     * the markers and a store's info window opens its page.
     */
    @Test
    public void floorPlanPlacesEachFloorsStoresFiltersThemAndOpensAStore() throws Exception {
        PlantaActivity planta = fromHome("Mapa", PlantaActivity.class);
        // Opened from home, not from a store page, so no store's floor or info window is
        // preselected.
        assertFalse(planta.openedFromStore);
        ViewGroup mapa = (ViewGroup) planta.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView();
        // Markers are compared in placement order: the floor's stores first, then its facilities.
        TestSupport.waitFor("ground floor markers " + markers(mapa), () -> markers(mapa).equals(
                List.of("Livraria Página Certa", "Moda Aurora", "Café Grão Nobre", "Banheiro", "SAC")));
        assertEquals("Piso Térreo", ((TextView) planta.findViewById(R.id.floorName)).getText().toString());
        // On the lowest floor there is no floor below, so the down button is disabled.
        assertFalse(planta.findViewById(R.id.floorDownButton).isEnabled());

        planta.findViewById(R.id.floorUpButton).performClick();
        TestSupport.waitFor("upper floor markers " + markers(mapa), () -> markers(mapa).equals(
                List.of("Tech Ponto", "Esporte Total", "Cantina Bella Nonna", "Elevador", "Fraldário")));
        assertEquals("Piso Superior", ((TextView) planta.findViewById(R.id.floorName)).getText().toString());
        // The second of the two levels is the top, so up is disabled here.
        assertFalse(planta.findViewById(R.id.floorUpButton).isEnabled());

        Shadows.shadowOf(planta).clickMenuItem(R.id.filterMenuItem);
        // The intent is peeked, not taken, so that receiveResult below can answer this very
        // request.
        Intent toFilters = Shadows.shadowOf(planta).peekNextStartedActivityForResult().intent;
        ListarFiltrosDaPlantaActivity filtrar = TestSupport.follow(ListarFiltrosDaPlantaActivity.class);
        assertTrue(shown(filtrar).toString(), shown(filtrar).containsAll(List.of("Lojas", "Alimentação", "Banheiro", "Elevador")));
        // Each tapped row toggles its category off: Alimentação and Elevador go from the upper
        // floor's five markers, which leaves three.
        openRow(filtrar, "Alimentação", null);
        openRow(filtrar, "Elevador", null);
        assertEquals("Todos", Shadows.shadowOf(filtrar).getOptionsMenu().findItem(R.id.alternar_todos).getTitle().toString());
        Shadows.shadowOf(filtrar).clickMenuItem(R.id.filtrar);
        // across activities Android hands over a parcelled copy of the result, not the filter screen's list
        android.os.Parcel parcel = android.os.Parcel.obtain();
        Shadows.shadowOf(filtrar).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Delivers the copy to the plan's onActivityResult as if the filter screen had finished
        // with RESULT_OK.
        Shadows.shadowOf(planta).receiveResult(toFilters, Activity.RESULT_OK, Intent.CREATOR.createFromParcel(parcel));
        // Cantina Bella Nonna (Alimentação) and Elevador are gone, while Fraldário, whose category
        // was not touched, stays.
        assertEquals(List.of("Tech Ponto", "Esporte Total", "Fraldário"), markers(mapa));

        // Tapping a marker adds its info window to the map view as the last child.
        marker(mapa, "Tech Ponto").performClick();
        View window = mapa.getChildAt(mapa.getChildCount() - 1);
        assertEquals(List.of("Tech Ponto"), TestSupport.texts(window));
        // Tapping the info window opens the store page of that marker.
        window.performClick();
        LojaActivity loja = TestSupport.follow(LojaActivity.class);
        assertTrue(TestSupport.texts(loja.getWindow().getDecorView()).contains("Tech Ponto"));
    }

    /** Opened from a store page, the plan shows the store's floor with the store's info window open. */
    @Test
    public void floorPlanOpenedFromAStoreShowsItsFloorAndNameTag() throws Exception {
        LojaActivity loja = storePage("Tech Ponto");
        loja.findViewById(R.id.idBotaoPlanta).performClick();
        PlantaActivity planta = TestSupport.follow(PlantaActivity.class);
        ViewGroup mapa = (ViewGroup) planta.getSupportFragmentManager().findFragmentById(R.id.mapFragment).getView();
        // The info window is the map's only text; the markers themselves add none to texts.
        TestSupport.waitFor("the store's info window", () -> TestSupport.texts(mapa).equals(List.of("Tech Ponto")));
        assertEquals("Piso Superior", ((TextView) planta.findViewById(R.id.floorName)).getText().toString());
        assertTrue(markers(mapa).contains("Tech Ponto"));

        // "my location" without the location permission: the map refuses and the plan says why
        planta.findViewById(R.id.minhaLocalizacao).performClick();
        // Without ACCESS_FINE_LOCATION the plan shows the permission-denied message instead of
        // moving.
        waitForText(planta, planta.getString(R.string.locationPermissionDenied));

        // with the permission: no fix yet, then a fix outside the floor is refused, one inside centres the map on it
        Shadows.shadowOf(planta.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        planta.findViewById(R.id.minhaLocalizacao).performClick();
        // With the permission but no fix simulated yet, the plan reports that no location was
        // found.
        waitForText(planta, planta.getString(R.string.locationNotFound));
        // This fix lies outside the floor's area, so the plan refuses it with the outside-mall
        // message.
        gps(planta, -23.5700, -46.6561);
        planta.findViewById(R.id.minhaLocalizacao).performClick();
        waitForText(planta, planta.getString(R.string.outsideMall));
        // This fix lies inside the floor, at Esporte Total's position.
        gps(planta, -23.5616, -46.6562);
        // Checks Esporte Total is not yet centred, so the later centring can only come from the
        // location tap.
        assertTrue(Math.abs(marker(mapa, "Esporte Total").getTranslationX() - mapa.getWidth() / 2f) > 1);
        planta.findViewById(R.id.minhaLocalizacao).performClick();
        // Centred means the marker's translation lies within one pixel of the map view's middle on
        // both axes.
        TestSupport.waitFor("map on my location (at Esporte Total)", () -> Math.abs(marker(mapa, "Esporte Total").getTranslationX() - mapa.getWidth() / 2f) < 1
                && Math.abs(marker(mapa, "Esporte Total").getTranslationY() - mapa.getHeight() / 2f) < 1);
    }

    /**
     * Feeds a GPS-provider fix to the shadow LocationManager, which passes it on as the device's
     * current location.
     */
    private static void gps(Activity a, double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        Shadows.shadowOf(a.getSystemService(android.location.LocationManager.class)).simulateLocation(fix);
    }

    /** The content descriptions of the markers on the stand-in map, in the order they were placed. */
    private static List<String> markers(ViewGroup mapa) {
        // Only children with a content description count, which leaves out the info window and
        // other views on the map.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < mapa.getChildCount(); i++) {
            if (mapa.getChildAt(i).getContentDescription() != null) {
                out.add(mapa.getChildAt(i).getContentDescription().toString());
            }
        }
        return out;
    }

    /**
     * Views without a description turn into the string "null" through String.valueOf, so they
     * never match and never throw.
     */
    private static View marker(ViewGroup mapa, String title) {
        for (int i = 0; i < mapa.getChildCount(); i++) {
            if (title.equals(String.valueOf(mapa.getChildAt(i).getContentDescription()))) {
                return mapa.getChildAt(i);
            }
        }
        // The failure message lists the markers present, which shows what the floor actually
        // holds.
        throw new AssertionError("no marker " + title + " in " + markers(mapa));
    }

    /** With the server out of reach the directory tells so (a connected device: the server's fault). */
    @Test
    public void storeListWithTheServerDownShowsTheConnectionError() throws Exception {
        // Stopping the server after home is up lets home load normally, while the directory's own
        // request then fails.
        ListarLojasActivity lojas = fromHome("Lojas", ListarLojasActivity.class, TestSupport::stopServer);
        // The test expects the connection error string and no store rows.
        waitForText(lojas, lojas.getString(R.string.erroConexao));
        assertFalse(shown(lojas).contains("Livraria Página Certa"));
    }

    // ------------------------------------------------------------------ helpers

    /** Builds home and taps the tile with the given text; returns the screen the app opens. */
    private static <T extends Activity> T fromHome(String tile, Class<T> screen) throws Exception {
        // A no-op, for tests that need nothing done between home coming up and the tap.
        return fromHome(tile, screen, () -> { });
    }

    /** The same, running beforeTap once home is up. */
    private static <T extends Activity> T fromHome(String tile, Class<T> screen, Runnable beforeTap) throws Exception {
        // setup() and visible() take home through resume and attach its window, so its tiles can
        // be found and clicked.
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().visible().get();
        while (TestSupport.nextStarted() != null) {
            // first-access screens of home are not part of these jobs
        }
        // Runs after the queue is drained and before the tap, so anything it does affects only the
        // screen being opened.
        beforeTap.run();
        find(home.getWindow().getDecorView(), tile).performClick();
        // Any other screens the tap starts are skipped by follow until one of the requested class
        // appears.
        return TestSupport.follow(screen);
    }

    /**
     * Reaches a store page the way a user would: through the directory, once the store has arrived
     * from the server.
     */
    private static LojaActivity storePage(String name) throws Exception {
        ListarLojasActivity lojas = fromHome("Lojas", ListarLojasActivity.class);
        waitForText(lojas, name);
        return openRow(lojas, name, LojaActivity.class);
    }

    /** Taps the first list row showing the text; follows the screen the app opens (if any). */
    private static <T extends Activity> T openRow(Activity a, String text, Class<T> next) throws Exception {
        // Rows are built through the adapter with no recycled view, so rows scrolled out of sight
        // can also be matched.
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                // With next null, the tap's effect (a toggle or a dialog) is left for the caller
                // to check.
                return next == null ? null : TestSupport.follow(next);
            }
        }
        // If no row matches, the failure lists everything on screen.
        throw new AssertionError("no row " + text + " in " + shown(a));
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given string; it
     * returns null when none matches, and clicking on that null fails the test.
     */
    private static View find(View v, String text) {
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The texts on screen, with every row of the screen's list (also those scrolled out of sight). */
    private static List<String> shown(Activity a) {
        // Rows already on screen appear twice, once from the window and once from the adapter;
        // this is harmless, since callers only test containment.
        List<String> out = TestSupport.texts(a.getWindow().getDecorView());
        ListView list = a.findViewById(android.R.id.list);
        // A hidden list or one with no adapter contributes nothing, so an empty-state screen shows
        // only its message.
        for (int i = 0; list != null && list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void waitForText(Activity a, String text) throws InterruptedException {
        // The failure message records the screen as it was when the wait began; the condition
        // itself is read again on every poll.
        TestSupport.waitFor(text + " (shown: " + shown(a) + ")", () -> shown(a).contains(text));
    }

    /**
     * Returns the dialog only while an AppCompat AlertDialog is showing, so waiting for non-null
     * means the question is on screen.
     */
    private static androidx.appcompat.app.AlertDialog latestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() ? (androidx.appcompat.app.AlertDialog) d : null;
    }
}
