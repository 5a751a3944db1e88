/*
 * Runs the mall-content screens under Robolectric against the stub MallServer. Each test reaches a
 * screen from the splash (plain start or deep link), the home tiles or the drawer. The helpers
 * follow the next started activity and poll the view tree with waitFor until the server's data
 * shows, because lists and details load asynchronously. Intents the app starts outside itself
 * (dial, mail, map, share, browser) are read from the started-intent queue with nextStarted. Tests
 * that change the server's seed restore it in a finally block, since later tests share the same
 * server.
 */
package br.com.ralratro.mobitsplaza;

import static br.com.ralratro.mobitsplaza.TestSupport.follow;
import static br.com.ralratro.mobitsplaza.TestSupport.nextStarted;
import static br.com.ralratro.mobitsplaza.TestSupport.texts;
import static br.com.ralratro.mobitsplaza.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import com.google.android.material.navigation.NavigationView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;
import br.com.ralratro.mobitsplaza.soulmalls.GuardarVagaActivity;
import br.com.ralratro.mobitsplaza.soulmalls.ListarServicosDoShoppingActivity;
import stubs.server.MallServer;

/** Mall content: movies, shows, events, news, promotions, mall info, contact, social, parking spot, Onyo. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Taken again before every test from TestSupport, like the shared state it exposes.
     */
    private MallServer server;

    @Before
    public void backend() throws Exception {
        server = TestSupport.server();
        // Granted up front so the screens under test run as if the user had allowed notifications,
        // location and calendar writes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void movieFromHomeTileShowsTheServersSynopsisAndSessions() throws Exception {
        // Home's click handlers are called directly; the null stands for the tapped view.
        home().irParaCinema(null);
        clickRow(follow(ListarFilmesActivity.class), "A Jornada do Tempo");

        FilmeActivity filme = follow(FilmeActivity.class);
        waitText(filme, "Uma cientista descobre como viajar no tempo e precisa salvar a própria família.");
        // The sessions row is the server's horarios joined with " - ".
        waitText(filme, "14:00 - 16:30 - 19:00 - 21:30");
        // the sessions show room and tags, and the raw horarios JSON is not on the page
        List<String> shownText = shown(filme);
        assertTrue(shownText.toString(), shownText.containsAll(List.of("Sala 1", "DUBLADO", "2D")));
        // No shown text may contain the start of a JSON array of objects.
        assertTrue(shownText.toString(), shownText.stream().noneMatch(t -> t.contains("[{")));

        // the trailer plays in the WebView from the trailer.html asset (WebView package present)
        Shadows.shadowOf(filme.getPackageManager()).addPackage("com.google.android.webview");
        filme.findViewById(R.id.banner_filme).performClick();
        YoutubeVideoPlayer player = follow(YoutubeVideoPlayer.class);
        // The player loads the trailer page as data; its HTML must embed the movie's video.
        String page = Shadows.shadowOf((WebView) player.findViewById(R.id.web_view_trailer)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("youtube.com/embed/aaaaaaaaaaa?"));
    }

    /** The app's own links at the start: t=evento / espetaculo / promo with a key, and url= in the app or (modo=browser) outside. */
    @Test
    public void deepLinksOpenTheirEventShowPromotionAndAddress() throws Exception {
        // Each deep link names a content type with t and a key with ccv; the splash routes to the
        // matching detail, which loads it from the server.
        waitText(follow(deepLink("?t=evento&ccv=feira-artesanato", EventoActivity.class)), "Feira de Artesanato");
        waitText(follow(deepLink("?t=espetaculo&ccv=auto-da-compadecida", EspetaculoActivity.class)), "O Auto da Compadecida");
        waitText(follow(deepLink("?t=promo&ccv=semana-do-cafe", PromocaoActivity.class)), "Semana do Café");

        // A page on the local stub server, so the in-app site screen can be checked against it.
        String page = "http://127.0.0.1:18080/mall/docs/lojas/103.html";
        ExibirSiteActivity site = follow(deepLink("?url=" + Uri.encode(page), ExibirSiteActivity.class));
        // The url reaches the site screen decoded, exactly as before Uri.encode.
        assertEquals(page, site.getIntent().getStringExtra("url"));
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ralratroplaza://app/?modo=browser&url=" + Uri.encode(page)))).setup();
        // A one-slot array, so the lambda can keep the intent it finds.
        Intent[] browser = {null};
        waitFor("browser", () -> {
            // Drains started intents until an ACTION_VIEW for the page turns up; anything else
            // started on the way is skipped.
            for (Intent i = TestSupport.nextStarted(); i != null && browser[0] == null; i = TestSupport.nextStarted()) {
                browser[0] = Intent.ACTION_VIEW.equals(i.getAction()) && page.equals(i.getDataString()) ? i : null;
            }
            return browser[0] != null;
        });
    }

    /** A Firebase dynamic link, as Play services hand it to the app (its data in the intent): its deep link opens the event. */
    @Test
    public void dynamicLinkOpensTheEventOfItsDeepLink() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://ralratroplaza.page.link/evento"));
        // Puts the link data where the Firebase Dynamic Links library reads it; only its deep
        // link, with t=evento and a ccv key, picks the screen.
        com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer.serializeToIntentExtra(
                new com.google.firebase.dynamiclinks.internal.DynamicLinkData("https://ralratroplaza.page.link/evento",
                        "https://ralratroplaza.com.br/app?t=evento&ccv=dinossauros", 0, 0, null, null),
                link, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        waitText(follow(EventoActivity.class), "Exposição Dinossauros do Brasil");
    }

    /** Starts the app from ralratroplaza://app/ with the query; returns the screen it should reach. */
    private static <T extends Activity> Class<T> deepLink(String query, Class<T> screen) {
        // The returned class lets call sites read follow(deepLink(...)).
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ralratroplaza://app/" + query))).setup();
        return screen;
    }

    @Test
    public void movieDeepLinkWithAnUnknownKeyWarnsAndCloses() throws Exception {
        Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralratroplaza://app/?t=filme&ccv=filme-que-saiu"))).setup();
        FilmeActivity filme = follow(FilmeActivity.class);

        // The error here is a platform AlertDialog, so ShadowAlertDialog is polled rather than the
        // appcompat one.
        waitFor("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.alerta_erro_carregar_filme), Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the error closes the movie screen.
        waitFor("screen closed", filme::isFinishing);
    }

    @Test
    public void listsWithoutItemsShowTheEmptyState() throws Exception {
        JSONArray eventos = server.state().seed.getJSONArray("eventos");
        // An empty events list makes the screen show its empty text; the finally restores the seed
        // for the other tests.
        server.state().seed.put("eventos", new JSONArray());
        try {
            home().irParaEventos(null);
            waitText(follow(ListarEventosActivity.class), "Nenhum item encontrado.");
        } finally {
            server.state().seed.put("eventos", eventos);
        }
    }

    @Test
    public void showFromMenuOpensItsDetail() throws Exception {
        menu(home(), "menu_espetaculos");
        clickRow(follow(ListarEspetaculosActivity.class), "O Auto da Compadecida");

        waitText(follow(EspetaculoActivity.class), "Montagem da peça clássica com João Grilo e Chicó.");
    }

    @Test
    public void eventDetailAddsToCalendarAndShares() throws Exception {
        // Registers Calendar below under the calendar authority, so the app's insert reaches it.
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        // A fresh one-slot array for each run; Calendar.insert writes to it and would fail if it
        // were null.
        Calendar.titles = new String[1];

        home().irParaEventos(null);
        clickRow(follow(ListarEventosActivity.class), "Feira de Artesanato");
        EventoActivity evento = follow(EventoActivity.class);
        waitText(evento, "Artesãos da região com peças em madeira, cerâmica e tecido.");
        // one date row: "De <start> até <end>", the seed's event running from today+3 to today+5
        SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
        long today = System.currentTimeMillis();
        String dates = String.join("", shown(evento));
        // 86400000 ms is one day, so the seed's event runs from today+3 to today+5. The texts are
        // joined without separators, so the title, the date row and the description must sit next
        // to each other in that order.
        assertTrue(dates, dates.contains("Feira de ArtesanatoDe " + day.format(new Date(today + 3 * 86400000L))
                + " até " + day.format(new Date(today + 5 * 86400000L)) + "Artesãos"));

        evento.findViewById(R.id.calendarButton).performClick();
        assertEquals("Feira de Artesanato", Calendar.titles[0]);

        evento.findViewById(R.id.shareButton).performClick();
        // Sharing goes through a chooser; its EXTRA_INTENT holds the ACTION_SEND.
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains("Feira de Artesanato"));
    }

    @Test
    public void newsFromRssOpensTheStory() throws Exception {
        home().irParaNoticias(null);
        clickRow(follow(ListarNoticiasActivity.class), "Nova cafeteria no Piso Térreo");

        waitText(follow(NoticiaActivity.class), "O Café Grão Nobre abriu as portas no Piso Térreo, ao lado da entrada principal.");
    }

    @Test
    public void promotionFromHomeTileOpensItsDetail() throws Exception {
        home().irParaPromocoes(null);
        clickRow(follow(ListarPromocoesActivity.class), "Liquida Inverno Moda Aurora");

        waitText(follow(PromocaoActivity.class), "Peças de inverno com até 50% de desconto enquanto durar o estoque.");
    }

    @Test
    public void mallInfoShowsTheServersDataAndItsButtonsCallMailAndMap() throws Exception {
        menu(home(), "menu_shopping");
        ShoppingActivity mall = follow(ShoppingActivity.class);
        waitText(mall, "Avenida das Flores, 1500 - Centro, São Paulo - SP");

        mall.findViewById(R.id.shoppingPhone).performClick();
        Intent dial = nextStarted();
        // Action and data are joined so one assert checks both.
        assertEquals(Intent.ACTION_DIAL + " tel:30001500", dial.getAction() + " " + dial.getDataString());

        mall.findViewById(R.id.shoppingEmail).performClick();
        // The e-mail also goes through a chooser; its first recipient is the mall's address.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contato@ralratroplaza.com.br", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        mall.findViewById(R.id.shoppingAddress).performClick();
        Intent map = nextStarted();
        // The map query starts with the mall's coordinates.
        assertTrue(map.getDataString(), map.getDataString().startsWith("geo:0,0?q=-23.5614, -46.6559("));
    }

    @Test
    public void servicesFromHomeTileListTheServersServices() throws Exception {
        // a link still without its address does not keep the list from showing
        org.json.JSONObject sac = server.state().list("servicos").getJSONObject(1);
        // The second service gets one link whose url is empty; the finally resets its links to an
        // empty array.
        sac.put("links", new JSONArray().put(new org.json.JSONObject().put("texto", "Achados e perdidos").put("url", "")));
        try {
            home().irParaServicos(null);
            Activity services = follow(ListarServicosDoShoppingActivity.class);
            waitText(services, "Fraldário");
            assertTrue(shown(services).containsAll(List.of("SAC", "Estacionamento")));
        } finally {
            sac.put("links", new JSONArray());
        }
    }

    @Test
    public void contactFromAboutChecksTheFormAndTheServerRecordsIt() throws Exception {
        menu(home(), "menu_sobre");
        follow(SobreActivity.class).enviarEmail(null);
        ContatoActivity contact = follow(ContatoActivity.class);
        // The count before sending gives the index where the new contact lands.
        int before = server.state().contacts.size();

        contact.enviarContato(null);
        // With every field empty, one message replaces the separate ones.
        assertEquals(str(R.string.todos_campos_vazios), error(contact));

        fill(contact, R.id.campo_nome, "Ana Souza");
        fill(contact, R.id.campo_ddd, "11");
        contact.enviarContato(null);
        // Once a name and area code are given, the remaining faults are listed one per line, in
        // this order.
        assertEquals(str(R.string.obrigatorio_campo_email_telefone) + "\n" + str(R.string.obrigatorio_campo_assunto)
                + "\n" + str(R.string.obrigatorio_campo_mensagem), error(contact));

        // the server's own check: a malformed e-mail comes back as its message
        fill(contact, R.id.campo_email, "ana-sem-arroba");
        fill(contact, R.id.campo_assunto, "Horário");
        fill(contact, R.id.campo_mensagem, "Abrem no feriado?");
        contact.enviarContato(null);
        // The server's refusal shows in the same error text as the app's own checks.
        waitFor("server error", () -> "E-mail não é válido".equals(error(contact)));

        // a phone instead of an e-mail will do
        fill(contact, R.id.campo_email, "");
        fill(contact, R.id.campo_telefone, "99999-0000");
        contact.enviarContato(null);
        waitFor("contact", () -> server.state().contacts.size() > before);
        // The phone is recorded as celular.
        assertEquals("99999-0000", server.state().contacts.get(before).getString("celular"));
    }

    @Test
    public void socialLinksOfTheMenuOpenTheirPages() throws Exception {
        DestaquesActivity home = home();
        menu(home, "menu_instagram");
        Intent instagram = nextStarted();
        // Instagram opens outside the app, while the site opens in ExibirSiteActivity.
        assertEquals(Intent.ACTION_VIEW + " " + str(R.string.instagramUrl), instagram.getAction() + " " + instagram.getDataString());

        menu(home, "menu_site");
        assertEquals(str(R.string.site_url), follow(ExibirSiteActivity.class).getIntent().getStringExtra("url"));
    }

    @Test
    public void parkingSpotIsSavedAndShownAgain() throws Exception {
        home().irParaGuardarVaga(null);
        GuardarVagaActivity vaga = follow(GuardarVagaActivity.class);
        assertTrue(shown(vaga).contains(str(R.string.nenhuma_vaga_guardada)));

        vaga.guardarVaga(null);
        // An empty spot is refused with an error on the field itself.
        assertEquals(str(R.string.informe_a_vaga), ((EditText) vaga.findViewById(R.id.campo_vaga)).getError().toString());

        fill(vaga, R.id.campo_vaga, "G2 - 145");
        vaga.guardarVaga(null);

        // A new instance shows the saved spot, so it is kept beyond the screen that saved it.
        Activity again = Robolectric.buildActivity(GuardarVagaActivity.class).setup().get();
        assertTrue(shown(again).toString(), shown(again).contains("G2 - 145"));
    }

    @Test
    public void onyoFromMenuOffersTheAppAndOpensIt() throws Exception {
        menu(home(), "menu_onyo");
        IntervencaoOnyoActivity onyo = follow(IntervencaoOnyoActivity.class);

        onyo.findViewById(R.id.onyo_abrir_app).performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(str(R.string.onyo_link_app), open.getDataString());
        // Opening the app also closes the offer screen.
        assertTrue(onyo.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** The system calendar: records the title of the event the app inserts. */
    public static class Calendar extends ContentProvider {
        /**
         * Static, because the provider is built by Robolectric and the test reads what it
         * recorded.
         */
        static String[] titles;

        /**
         * Keeps only the title and answers as if the event got row 1.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            titles[0] = values.getAsString(CalendarContract.Events.TITLE);
            return Uri.withAppendedPath(uri, "1");
        }

        /**
         * Every other operation does nothing; the tests only insert events.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private static DestaquesActivity home() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        DestaquesActivity home = follow(DestaquesActivity.class);
        // Drains what home started on its own, so later nextStarted calls see only what the test
        // triggers.
        while (nextStarted() != null) { } // what home opened by itself (first-access tutorial)
        return home;
    }

    /** Picks an entry of the drawer the way a tap does. */
    private static void menu(Activity home, String item) {
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        // Resolves the menu item's id by name at run time.
        int id = home.getResources().getIdentifier(item, "id", home.getPackageName());
        // performIdentifierAction runs the drawer's selection listener as a tap does; false means
        // no item handled the id.
        assertTrue(item, drawer.getMenu().performIdentifierAction(id, 0));
    }

    /** Waits for the list on screen to hold a row with the text and taps it. */
    private static void clickRow(Activity a, String text) throws InterruptedException {
        // Arrays, so the polling lambda can keep the list and the row it found.
        ListView[] list = new ListView[1];
        int[] at = {-1};
        waitFor("row " + text, () -> {
            list[0] = listView(a.getWindow().getDecorView());
            // Each row is built with a null convertView and searched for the text; with several
            // matches the last one wins.
            for (int i = 0; list[0] != null && list[0].getAdapter() != null && i < list[0].getAdapter().getCount(); i++) {
                if (texts(list[0].getAdapter().getView(i, null, list[0])).contains(text)) {
                    at[0] = i;
                }
            }
            return at[0] >= 0;
        });
        // Taps the row with a freshly built view, using its position as both position and id.
        list[0].performItemClick(list[0].getAdapter().getView(at[0], null, list[0]), at[0], at[0]);
    }

    private static ListView listView(View v) {
        // Depth-first, the first visible ListView in child order; hidden lists are skipped.
        ListView found = v instanceof ListView && v.getVisibility() == View.VISIBLE ? (ListView) v : null;
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = listView(((ViewGroup) v).getChildAt(i));
        }
        return found;
    }

    private static void waitText(Activity a, String text) throws InterruptedException {
        // Matches when any shown text contains the wanted text.
        waitFor(text, () -> shown(a).stream().anyMatch(t -> t.contains(text)));
    }

    private static List<String> shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static void fill(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String error(Activity a) {
        // The error view both the contact form and other screens use.
        return ((android.widget.TextView) a.findViewById(R.id.texto_erro)).getText().toString();
    }

    private static String str(int id) {
        // Resources of the running app, since string ids are resolved against it.
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
