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
import androidx.test.platform.app.InstrumentationRegistry;
import app.model.Facility;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;

/** Jobs J4-J8: store directory, store page, favourites, floor plan, shop window of a store. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    @Before
    public void backend() throws Exception {
        TestSupport.server();
    }

    @Test
    public void directoryListsTheServersStoresSearchesAndOpensAStorePage() throws Exception {
        ListarLojasActivity lojas = fromHome("Lojas", ListarLojasActivity.class);
        waitForText(lojas, "Tech Ponto");
        List<String> shown = shown(lojas);
        assertTrue(shown.toString(), shown.containsAll(List.of("Livraria Página Certa", "Moda Aurora")));
        assertFalse(shown.toString(), shown.contains("Cantina Bella Nonna") || shown.contains("Esporte Total"));

        lojas.searchView.setQuery("TECH", false);
        waitForText(lojas, "Tech Ponto");
        assertFalse(shown(lojas).contains("Moda Aurora"));

        LojaActivity loja = openRow(lojas, "Tech Ponto", LojaActivity.class);
        waitForText(loja, "vendas@techponto.com.br");
        assertTrue(shown(loja).toString(), shown(loja).containsAll(List.of("Tech Ponto",
                "Eletrônicos - Piso Superior", "(11) 3000-1203", "(11) 3000-1204")));
    }

    @Test
    public void foodListShowsOnlyFoodStores() throws Exception {
        ListarLojasAlimentacaoActivity food = fromHome("Alimentação", ListarLojasAlimentacaoActivity.class);
        waitForText(food, "Café Grão Nobre");
        assertTrue(shown(food).contains("Cantina Bella Nonna"));
        assertFalse(shown(food).contains("Tech Ponto"));
    }

    @Test
    public void favouriteAddedOnTheStorePageIsListedAndCanBeRemoved() throws Exception {
        LojaActivity loja = storePage("Livraria Página Certa");
        loja.findViewById(R.id.idFavorito).performClick();

        ListarFavoritosActivity favoritos = fromHome("Favoritos", ListarFavoritosActivity.class);
        waitForText(favoritos, "Livraria Página Certa");

        LojaActivity again = openRow(favoritos, "Livraria Página Certa", LojaActivity.class);
        waitForText(again, "contato@paginacerta.com.br");
        again.findViewById(R.id.idFavorito).performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(favoritos); // back to the list
        assertTrue(shown(favoritos).toString(), shown(favoritos).contains("Você ainda não tem lojas favoritas."));
        assertFalse(shown(favoritos).contains("Livraria Página Certa"));

        again.findViewById(R.id.idFavorito).performClick(); // changed mind: favourite again, back to the list
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(favoritos);
        waitForText(favoritos, "Livraria Página Certa");
        assertFalse(shown(favoritos).contains("Você ainda não tem lojas favoritas."));
    }

    @Test
    public void favouriteOfAStoreTheServerNoLongerHasIsOfferedForRemoval() throws Exception {
        // stored as LojaFragment.toggleFavorito stores it; store 199 is not (or no longer) on the server
        app.database.Favorito gone = new app.database.Favorito();
        gone.setIdLoja(199);
        gone.setNome("Loja Encerrada");
        new app.database.FavoritosDao(org.robolectric.RuntimeEnvironment.getApplication()).salvar(gone);

        ListarFavoritosActivity favoritos = fromHome("Favoritos", ListarFavoritosActivity.class);
        waitForText(favoritos, "Loja Encerrada");
        openRow(favoritos, "Loja Encerrada", null);
        TestSupport.waitFor("removal question", () -> latestDialog() != null);
        latestDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("list without it", () -> !shown(favoritos).contains("Loja Encerrada"));
    }

    @Test
    public void shopWindowOfAStoreShowsTheOfferAndItsPhotoZoom() throws Exception {
        LojaActivity loja = storePage("Tech Ponto");
        loja.findViewById(R.id.idVitrine).performClick();

        ListarOfertasActivity ofertas = TestSupport.follow(ListarOfertasActivity.class);
        waitForText(ofertas, "Fone sem fio Pulse");
        GaleriaFotosOfertaActivity galeria = openRow(ofertas, "Fone sem fio Pulse", GaleriaFotosOfertaActivity.class);
        assertTrue(shown(galeria).toString(), shown(galeria).containsAll(List.of("Fone sem fio Pulse",
                "Bluetooth 5.3, 30 horas de bateria.", "comprar")));

        androidx.recyclerview.widget.RecyclerView fotos = galeria.findViewById(R.id.galeriaFotos);
        TestSupport.waitFor("photo strip", () -> fotos.getChildCount() > 0);
        ((ViewGroup) fotos.getChildAt(0)).getChildAt(0).performClick();
        FotoVitrineZoomActivity zoom = TestSupport.follow(FotoVitrineZoomActivity.class);
        WebView web = zoom.findViewById(R.id.web_view_foto);
        assertTrue(Shadows.shadowOf(web).getLastLoadDataWithBaseURL().data
                .contains("http://127.0.0.1:18080/mall/imagens/ofertas/902.png"));
    }

    /**
     * The map itself (Google Play services) can't run under Robolectric: onMapReady never fires, so
     * no floors load. What runs: reaching the plan (home tile, store page), the store it was opened
     * on, the filter screen and the plan taking its result.
     */
    @Test
    public void floorPlanOpensOnTheStoreAndTakesTheChosenFilters() throws Exception {
        assertFalse(fromHome("Mapa", PlantaActivity.class).openedFromStore);
        LojaActivity loja = storePage("Tech Ponto");
        loja.findViewById(R.id.idBotaoPlanta).performClick();
        PlantaActivity planta = TestSupport.follow(PlantaActivity.class);
        assertTrue(planta.openedFromStore);
        assertEquals(103, planta.selectedStore.getId());
        android.view.Menu menu = Shadows.shadowOf(planta).getOptionsMenu();
        assertFalse("no filters before the floors", planta.onPrepareOptionsMenu(menu));

        // the filters as PlantaActivity.buildStoreFilters makes them from the floors
        ArrayList<Facility> filtros = new ArrayList<>(List.of(new Facility("loja"), new Facility("alimentacao"), new Facility("BANHEIRO")));
        ListarFiltrosDaPlantaActivity filtrar = Robolectric.buildActivity(ListarFiltrosDaPlantaActivity.class,
                new Intent().putExtra(ListarFiltrosDaPlantaActivity.EXTRA_FILTRAR, filtros)).setup().visible().get();
        assertTrue(shown(filtrar).toString(), shown(filtrar).containsAll(List.of("Lojas", "Alimentação", "Banheiro")));
        openRow(filtrar, "Banheiro", null);
        assertEquals("Todos", Shadows.shadowOf(filtrar).getOptionsMenu().findItem(R.id.alternar_todos).getTitle().toString());
        Shadows.shadowOf(filtrar).clickMenuItem(R.id.filtrar);

        Intent result = Shadows.shadowOf(filtrar).getResultIntent();
        ArrayList<Facility> escolhidos = result.getParcelableArrayListExtra(ListarFiltrosDaPlantaActivity.EXTRA_FILTROS_SELECIONADOS);
        assertEquals(List.of(true, true, false), List.of(escolhidos.get(0).isRecognized(), escolhidos.get(1).isRecognized(), escolhidos.get(2).isRecognized()));
        planta.onActivityResult(1502, Activity.RESULT_OK, result);
        assertTrue(planta.onPrepareOptionsMenu(menu));
    }

    // ------------------------------------------------------------------ helpers

    /** Builds home and taps the tile with the given text; returns the screen the app opens. */
    private static <T extends Activity> T fromHome(String tile, Class<T> screen) throws Exception {
        DestaquesActivity home = Robolectric.buildActivity(DestaquesActivity.class).setup().visible().get();
        while (TestSupport.nextStarted() != null) {
            // first-access screens of home are not part of these jobs
        }
        find(home.getWindow().getDecorView(), tile).performClick();
        return TestSupport.follow(screen);
    }

    private static LojaActivity storePage(String name) throws Exception {
        ListarLojasActivity lojas = fromHome("Lojas", ListarLojasActivity.class);
        waitForText(lojas, name);
        return openRow(lojas, name, LojaActivity.class);
    }

    /** Taps the first list row showing the text; follows the screen the app opens (if any). */
    private static <T extends Activity> T openRow(Activity a, String text, Class<T> next) throws Exception {
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (TestSupport.texts(row).contains(text)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return next == null ? null : TestSupport.follow(next);
            }
        }
        throw new AssertionError("no row " + text + " in " + shown(a));
    }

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
        List<String> out = TestSupport.texts(a.getWindow().getDecorView());
        ListView list = a.findViewById(android.R.id.list);
        for (int i = 0; list != null && list.isShown() && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void waitForText(Activity a, String text) throws InterruptedException {
        TestSupport.waitFor(text + " (shown: " + shown(a) + ")", () -> shown(a).contains(text));
    }

    private static androidx.appcompat.app.AlertDialog latestDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() ? (androidx.appcompat.app.AlertDialog) d : null;
    }
}
