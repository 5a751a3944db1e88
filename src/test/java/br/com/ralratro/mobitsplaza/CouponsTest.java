/*
 * Drives the app's coupon screens end to end under Robolectric, talking to the stub server that
 * TestSupport.server() provides before each test. Each test starts at SplashActivity, either
 * plainly or through a deep-link intent. It then moves from screen to screen with
 * TestSupport.follow, which picks up each activity the current one started. Screen text is read
 * with TestSupport.texts and polled with TestSupport.waitFor, because the server's answers arrive
 * asynchronously. The private helpers build on each other: rows reads list rows through the
 * adapter, clickRow finds a row by its text and clicks it, and openFromList does that on the
 * coupon list and then waits on the coupon screen it opens.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity;
import com.google.android.material.navigation.NavigationView;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Coupons, Vá Rápido included: browse, open and issue coupons, my coupons, show a voucher. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Runs before every test. The notification and location permissions are granted up front, so
     * the app's permission checks pass without a request screen getting in the way of the flows.
     */
    @Before
    public void backend() throws Exception {
        TestSupport.server();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Collects every text in the activity's whole window, starting from the decor view, in the
     * form TestSupport.texts produces.
     */
    private static List<String> shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    /**
     * Polls until some shown text contains the given text as a substring, not only as an exact
     * match. The description names the activity, so a timeout says which screen lacked the text.
     */
    private static void waitShown(Activity a, String text) throws InterruptedException {
        TestSupport.waitFor("\"" + text + "\" on " + a.getClass().getSimpleName(),
                () -> shown(a).stream().anyMatch(s -> s.contains(text)));
    }

    /** Runs the launcher to home, as the user opens the app. */
    private static DestaquesActivity home() throws Exception {
        // setup() takes the splash through create, start and resume. The splash itself is not
        // kept; only the activity it goes on to start is followed.
        Robolectric.buildActivity(SplashActivity.class).setup();
        return TestSupport.follow(DestaquesActivity.class);
    }

    /** Logs maria in on the app's own sign-in screen. */
    private static void login() throws Exception {
        TestSupport.login("maria@exemplo.com.br", "senha123");
    }

    /** The texts of every row of the screen's list, laid out or not. */
    private static List<List<String>> rows(Activity a) {
        // android.R.id.list is the id the list screens give their ListView. On a screen without
        // it, or before an adapter is set, the loop condition yields an empty result instead of
        // failing.
        ListView list = a.findViewById(android.R.id.list);
        List<List<String>> out = new java.util.ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getCount(); i++) {
            // Each row is built from the adapter with no recycled view, so rows that are off
            // screen or not yet laid out are still read.
            out.add(TestSupport.texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void clickRow(Activity a, String text) throws InterruptedException {
        // Each row is a list of texts, so r.contains needs one text equal to the whole given text.
        // Waiting first matters because the adapter may only fill once the server answers.
        TestSupport.waitFor(text + " in the list", () -> rows(a).stream().anyMatch(r -> r.contains(text)));
        ListView list = a.findViewById(android.R.id.list);
        int i = 0;
        // Finds the index of the first row that holds the text. The wait above ensures such a row
        // existed when the wait ended.
        while (!rows(a).get(i).contains(text)) {
            i++;
        }
        // Fires the list's item-click listener with a freshly built row view, position i and the
        // adapter's id for i, as a tap on that row would.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
    }

    private static VerCupomActivity openFromList(String name) throws Exception {
        // Expects the current screen to have started ListarCuponsActivity, as the callers arrange
        // by calling irParaCupons first.
        clickRow(TestSupport.follow(ListarCuponsActivity.class), name);
        VerCupomActivity cupom = TestSupport.follow(VerCupomActivity.class);
        // The coupon's details come from the server, so the screen counts as ready only once the
        // coupon's name shows.
        waitShown(cupom, name);
        return cupom;
    }

    /**
     * Looks up the drawer item's id by its resource name at run time. getIdentifier gives 0 for an
     * unknown name, and performIdentifierAction then returns false, which fails the assertion with
     * the item's name as the message.
     */
    private static void menu(Activity home, String item) {
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        assertTrue(item, drawer.getMenu().performIdentifierAction(
                home.getResources().getIdentifier(item, "id", home.getPackageName()), 0));
    }

    private static String snackbar(Activity a) throws InterruptedException {
        // Waits until a Material Snackbar's text view is present in the activity's hierarchy, then
        // returns the text it shows.
        TestSupport.waitFor("snackbar", () -> a.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return ((TextView) a.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void homeTileListsTheServersCouponsByCategoryAndOpensOne() throws Exception {
        // Calls the home tile's handler directly with a null view instead of tapping the tile.
        home().irParaCupons(null);
        ListarCuponsActivity all = TestSupport.follow(ListarCuponsActivity.class);
        // The list must settle at exactly three rows, and the book discount must come first.
        TestSupport.waitFor("coupons", () -> rows(all).size() == 3);
        assertTrue(rows(all).toString(), rows(all).get(0).contains("10% de desconto em livros"));

        // The category cards are read and clicked as direct children of recycler_categorias, not
        // through an adapter. The loop clicks every child whose texts include the category name.
        View cards = all.findViewById(R.id.recycler_categorias);
        TestSupport.waitFor("category cards", () -> TestSupport.texts(cards).contains("Alimentação"));
        ViewGroup g = (ViewGroup) cards;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (TestSupport.texts(g.getChildAt(i)).contains("Alimentação")) {
                g.getChildAt(i).performClick();
            }
        }
        ListarCuponsTipoActivity food = TestSupport.follow(ListarCuponsTipoActivity.class);
        // The category screen must narrow the list to a single coupon before that row is clicked.
        TestSupport.waitFor("food coupons", () -> rows(food).size() == 1);
        clickRow(food, "Café + pão de queijo por R$ 9,90");

        VerCupomActivity cupom = TestSupport.follow(VerCupomActivity.class);
        waitShown(cupom, "Café + pão de queijo por R$ 9,90");
        // The café coupon shows the instant-coupon image layout and keeps its issue button
        // visible.
        assertEquals(View.VISIBLE, cupom.findViewById(R.id.layout_img_cupom_instantaneo).getVisibility());
        assertEquals(View.VISIBLE, cupom.findViewById(R.id.bt_resgatar_cupom).getVisibility());
    }

    @Test
    public void issuingAsMariaShowsTheNewCodeAndMyCouponsListsIt() throws Exception {
        DestaquesActivity home = home();
        login();
        home.irParaCupons(null);
        VerCupomActivity cupom = openFromList("10% de desconto em livros");

        // Maria is logged in, so the issue button leads to the voucher screen rather than to the
        // account screen.
        cupom.findViewById(R.id.bt_resgatar_cupom).performClick();

        CupomActivity voucher = TestSupport.follow(CupomActivity.class);
        String code = ((TextView) voucher.findViewById(R.id.id_cupom)).getText().toString();
        // The code must match LIV- followed by four digits and must also differ from LIV-5521.
        assertTrue(code, code.matches("LIV-\\d{4}") && !code.equals("LIV-5521"));
        // The copy button must place the shown code as the first item of the system clipboard's
        // primary clip.
        voucher.findViewById(R.id.bt_copiar_codigo).performClick();
        assertEquals(code, voucher.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        voucher.findViewById(R.id.bt_ver_meus_cupons).performClick();
        ListarMeusCuponsActivity mine = TestSupport.follow(ListarMeusCuponsActivity.class);
        // the new voucher (valid) beside the consumed one of the seed
        TestSupport.waitFor("two book vouchers", () -> rows(mine).stream()
                .filter(r -> r.contains("Desconto de 10% em qualquer livro da loja.")).count() == 2);
    }

    @Test
    public void myCouponsFromTheMenuShowsAParkingVoucher() throws Exception {
        DestaquesActivity home = home();
        login();
        // Reaches My coupons through the drawer rather than through the coupons list.
        menu(home, "menu_meus_cupons");
        ListarMeusCuponsActivity mine = TestSupport.follow(ListarMeusCuponsActivity.class);

        clickRow(mine, "Desconto de até 2 horas no ticket do estacionamento.");

        CupomActivity voucher = TestSupport.follow(CupomActivity.class);
        waitShown(voucher, "2 horas grátis no estacionamento");
        // For the parking voucher, the parking button is shown and the QR code layout is gone.
        assertEquals(View.VISIBLE, voucher.findViewById(R.id.bt_abrir_estacionamento).getVisibility());
        assertEquals(View.GONE, voucher.findViewById(R.id.layout_qrcode).getVisibility());
    }

    @Test
    public void deepLinkOpensACouponByItsKeyAndShowsItSoldOut() throws Exception {
        // A VIEW intent with the app's custom scheme makes the splash open the coupon named by the
        // query parameters instead of home.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ralratroplaza://app?t=cupom&cf=fidelidade&ccv=sobremesa"))).setup();

        VerCupomActivity cupom = TestSupport.follow(VerCupomActivity.class);

        waitShown(cupom, "Sobremesa grátis");
        // For a sold-out coupon, the issue button is gone and the sold-out layout is visible.
        assertEquals(View.GONE, cupom.findViewById(R.id.bt_resgatar_cupom).getVisibility());
        assertEquals(View.VISIBLE, cupom.findViewById(R.id.layout_cupom_esgotado).getVisibility());
    }

    @Test
    public void loggedOutIssueAndMyCouponsGoToTheAccountScreen() throws Exception {
        DestaquesActivity home = home();
        home.irParaCupons(null);
        // Without a session, tapping the issue button opens CadastrarContaActivity instead of
        // issuing.
        openFromList("10% de desconto em livros").findViewById(R.id.bt_resgatar_cupom).performClick();
        // The index_tela extra records where the user came from: 108 after issuing and 109 after
        // My coupons. When the extra is absent it reads as 0, which fails the check.
        assertEquals(108, TestSupport.follow(CadastrarContaActivity.class).getIntent().getIntExtra("index_tela", 0));

        menu(home, "menu_meus_cupons");
        // ListarMeusCuponsActivity opens first and then starts the account screen itself.
        TestSupport.follow(ListarMeusCuponsActivity.class);
        assertEquals(109, TestSupport.follow(CadastrarContaActivity.class).getIntent().getIntExtra("index_tela", 0));
    }

    @Test
    public void vaRapidoCouponAsksForAuthorisationBeforeIssuing() throws Exception {
        DestaquesActivity home = home();
        login();
        home.irParaCupons(null);
        VerCupomActivity cupom = openFromList("Café + pão de queijo por R$ 9,90");

        cupom.findViewById(R.id.bt_resgatar_cupom).performClick();
        // A Vá Rápido coupon first opens an authorisation screen instead of issuing directly.
        IntervencaoVaRapidoActivity auth = TestSupport.follow(IntervencaoVaRapidoActivity.class);
        auth.findViewById(R.id.va_rapido_aceitar).performClick();
        // Accepting finishes the authorisation screen. Robolectric does not deliver its result to
        // the caller on its own, so the following lines hand it over by hand.
        assertTrue(auth.isFinishing());
        ShadowActivity shadow = Shadows.shadowOf(auth);
        // the screen's answer goes back to the coupon, which then issues it
        Shadows.shadowOf(cupom).receiveResult(auth.getIntent(), shadow.getResultCode(), shadow.getResultIntent());

        CupomActivity voucher = TestSupport.follow(CupomActivity.class);
        String code = ((TextView) voucher.findViewById(R.id.id_cupom)).getText().toString();
        // The issued café code must match CAF- followed by four digits.
        assertTrue(code, code.matches("CAF-\\d{4}"));
    }

    @Test
    public void serverRefusalsReachTheUser() throws Exception {
        // issuing a coupon maria already holds: the server's reason in a snackbar
        DestaquesActivity home = home();
        login();
        home.irParaCupons(null);
        VerCupomActivity cupom = openFromList("2 horas grátis no estacionamento");
        cupom.findViewById(R.id.bt_resgatar_cupom).performClick();
        // The exact message shown in the snackbar is the one the server returned.
        assertEquals("Você já tem este cupom. Veja em Meus cupons.", snackbar(cupom));

        // a link to a coupon the server does not know: the load error dialog
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("ralratroplaza://app?t=cupom&cf=padrao&ccv=nao-existe"))).setup();
        // Reads load_error from the coupon screen's own resources. The wait then re-reads the
        // latest dialog on each poll until it shows exactly that text.
        String error = TestSupport.follow(VerCupomActivity.class).getString(R.string.load_error);
        TestSupport.waitFor("error dialog", () -> ShadowDialog.getLatestDialog() != null
                && TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error));
    }
}
