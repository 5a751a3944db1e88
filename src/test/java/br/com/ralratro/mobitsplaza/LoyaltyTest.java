/*
 * Drives the loyalty programme, receipt sending and early promotion registration under Robolectric
 * against the stub MallServer. The server's customer records are live JSONObjects that the tests
 * read and change. Most tests enter through openProgramme, which logs in when asked, runs the
 * splash, accepts the terms if the app asks, and taps Fidelidade on home. Tests then assert either
 * on screen texts or on the server's record for the customer. Maria's record is copied before each
 * test and its receipt and point fields are written back afterwards, while the joão test restores
 * its own changed fields in a finally block, because the server state outlives a single test.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import br.com.ralratro.mbleitornf.LeitorNf;
import br.com.ralratro.mbleitornf.MBLBarcodeActivity;
import br.com.ralratro.mbleitornf.MBLExibirNotaActivity;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import stubs.server.MallServer;

/**
 * The loyalty programme, its statement and card, coupons and receipts for points. The
 * hub stacks header, notice and shortcuts above its coupon list, so it runs on a common phone
 * screen (360 x 800 dp) rather than Robolectric's small default, where the list gets no height.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class LoyaltyTest {

    /**
     * Holds the stub server for this test, as TestSupport.server() returns it.
     */
    private MallServer server;
    /**
     * Maria's live record in the server state, so reading it shows whatever the app's requests
     * changed.
     */
    private JSONObject maria;
    /**
     * A deep copy made by serialising and re-parsing, so it keeps the pre-test values while maria
     * itself changes.
     */
    private JSONObject mariaSeed;

    @Before
    public void backend() throws Exception {
        server = TestSupport.server();
        maria = server.state().customerByLogin("maria@exemplo.com.br");
        mariaSeed = new JSONObject(maria.toString());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Other tests and test classes of this JVM meet Maria's receipts and points as the seed has them. */
    @org.junit.After
    public void restoreMaria() throws Exception {
        // Only these five fields are copied back. Any other change to maria's record, such as
        // identidade_prizor, is undone by the test that makes it.
        for (String k : new String[] {"recibos", "extrato_fidelidade", "pontos_acumulados", "pontos_utilizados", "saldo_atual"}) {
            maria.put(k, mariaSeed.get(k));
        }
    }

    @Test
    public void mariaOpensTheProgrammeFromHomeAndSeesBalanceNoticeAndLoyaltyCoupons() throws Exception {
        ProgramaDeFidelidadeActivity hub = openProgramme("maria@exemplo.com.br", "senha123", ProgramaDeFidelidadeActivity.class);

        // the notice comes from /api/v1/fidelidade/configuracoes.json, the coupons from /api/v1/fidelidade/cupons.json
        waitForText(hub, "Película grátis na compra de celular");
        waitForText(hub, "Programa Ralratro Ouro");
        List<String> shown = TestSupport.texts(hub.getWindow().getDecorView());
        // 1,140 is the balance as shown on screen, which matches the saldo_atual of 1140 that the
        // receipt tests check against.
        assertTrue(shown.toString(), shown.containsAll(List.of("Maria Silva", "Ouro", "1,140", "Sobremesa grátis")));
    }

    @Test
    public void statementListsTheServersEntriesAndTheCardShowsTheCustomer() throws Exception {
        ProgramaDeFidelidadeActivity hub = openProgramme("maria@exemplo.com.br", "senha123", ProgramaDeFidelidadeActivity.class);

        // click needs a visible TextView whose whole text equals the label.
        click(hub, "Extrato");
        ExtratoFidelidadeActivity extrato = TestSupport.follow(ExtratoFidelidadeActivity.class);
        waitForText(extrato, "Compra Tech Ponto");
        List<String> shown = TestSupport.texts(extrato.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("Compra Cantina Bella Nonna", "Troca: película grátis",
                "Pontos expirados", "-300", "1,520", "1,140")));

        // This click goes to the hub, not the statement screen. Under Robolectric, the earlier
        // activity's views can still be clicked directly.
        click(hub, "Meu cartão");
        MeuCartaoActivity cartao = TestSupport.follow(MeuCartaoActivity.class);
        assertTrue(TestSupport.texts(cartao.getWindow().getDecorView()).containsAll(
                List.of("Maria Silva", "529.982.247-25", "Ouro")));
    }

    @Test
    public void joaoAcceptsTheRulesJoinsAndReachesTheProgramme() throws Exception {
        JSONObject joao = server.state().customerByLogin("joao@exemplo.com.br");
        // JSONObject(joao, names) copies only the named fields, so the finally block restores
        // exactly these four. termo_aceito is among them because openProgramme may accept the
        // terms for joão.
        JSONObject seed = new JSONObject(joao, new String[] {"termo_aceito", "regulamento_aceito", "modalidade", "codigo_modalidade"});
        // Clears his tier and his acceptance of the rules so that Fidelidade opens
        // LoginFidelidadeActivity rather than the hub.
        joao.put("codigo_modalidade", "").put("modalidade", "").put("regulamento_aceito", false);
        try {
            LoginFidelidadeActivity entrada = openProgramme("joao@exemplo.com.br", "senha456", LoginFidelidadeActivity.class);

            click(entrada, "Participar");
            AceiteRegulamentoFidelidadeActivity regras = TestSupport.follow(AceiteRegulamentoFidelidadeActivity.class);
            click(regras, "Aceitar");
            // Gives the rules screen's result to entrada, which then joins joão and opens the hub.
            returnResult(entrada, regras);

            ProgramaDeFidelidadeActivity hub = TestSupport.follow(ProgramaDeFidelidadeActivity.class);
            // After joining, the server's record holds PRATA, which the hub shows as Prata.
            assertEquals("PRATA", joao.getString("codigo_modalidade"));
            assertTrue(joao.getBoolean("regulamento_aceito"));
            assertTrue(TestSupport.texts(hub.getWindow().getDecorView()).containsAll(List.of("João Souza", "Prata")));
        } finally {
            // other test classes of this JVM meet joão as the seed has him
            for (java.util.Iterator<String> keys = seed.keys(); keys.hasNext(); ) {
                String k = keys.next();
                joao.put(k, seed.get(k));
            }
        }
    }

    @Test
    public void loggedOutUserLearnsTheBenefitsAndIsSentToTheAccountScreenToJoin() throws Exception {
        // A null email skips the login, so the programme opens logged out.
        LoginFidelidadeActivity entrada = openProgramme(null, null, LoginFidelidadeActivity.class);

        click(entrada, "Conheça o programa");
        ConhecaFidelidadeActivity conheca = TestSupport.follow(ConhecaFidelidadeActivity.class);
        waitForText(conheca, "2 horas grátis");
        assertTrue(TestSupport.texts(conheca.getWindow().getDecorView()).contains("Café em dobro"));

        // Without a session, tapping Participar leads to the account screen.
        click(entrada, "Participar");
        TestSupport.follow(CadastrarContaActivity.class);
    }

    @Test
    public void receiptsListShowsTheSentReceiptsAndOpensOne() throws Exception {
        ProgramaDeFidelidadeActivity hub = openProgramme("maria@exemplo.com.br", "senha123", ProgramaDeFidelidadeActivity.class);

        click(hub, "Minhas notas");
        ListarNotasActivity notas = TestSupport.follow(ListarNotasActivity.class);
        waitForText(notas, "Tech Ponto");

        android.widget.ListView lista = notas.findViewById(android.R.id.list);
        // Clicks getChildAt(0), so this relies on the first row being laid out, unlike the
        // adapter-based reads elsewhere.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        NotaActivity nota = TestSupport.follow(NotaActivity.class);
        waitForText(nota, "R$ 800,00");
        String shown = TestSupport.texts(nota.getWindow().getDecorView()).toString();
        // shown is the list's toString, so contains here matches a substring anywhere in it.
        assertTrue(shown, shown.contains(" - 800 pontos creditados"));
    }

    @Test
    public void receiptSentByItsNfeQrCodeLandsInMyReceiptsWithThePointsOfItsTotal() throws Exception {
        // an offline-form NFC-e QR code: access key (Tech Ponto's CNPJ) | version | env | day | total R$ 150.00 | ...
        String url = String.format("http://127.0.0.1:18080/nfe/consulta/nfce?p=3524051234567800019065001%09d1000012345|2|1|16|150.00|0|1|0",
                System.nanoTime() % 1000000000L);
        // In the URL, the %09d slot takes nanoTime mod 10^9, zero-padded to nine digits, so the
        // access key differs from one run to the next.
        Activity envio = scanOnTheSendScreen(url);
        MBLExibirNotaActivity page = TestSupport.follow(MBLExibirNotaActivity.class);
        // sendButton and webView are fields of MBLExibirNotaActivity, read directly.
        page.sendButton.performClick();
        // Robolectric never runs the page's JavaScript, so the test calls the last registered
        // evaluation callback itself, passing a JSON-quoted HTML string as the page's answer.
        Shadows.shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote("<p>NFC-e</p>"));

        // Expects two receipts: the seeded one plus the new one, which sits at index 1.
        ListView lista = myReceipts(envio, 2);
        JSONObject recibo = maria.getJSONArray("recibos").getJSONObject(1);
        assertEquals(url, recibo.getString("url_nfe"));
        // A total of R$ 150.00 gives 150 points, which takes the balance from 1140 to 1290.
        assertEquals(150, recibo.getInt("pontos"));
        assertEquals(1290, maria.getInt("saldo_atual"));
    }

    @Test
    public void receiptPhotoLandsInMyReceiptsAwaitingReviewAndLeavesTheBalanceUntilApproved() throws Exception {
        Activity envio = photoOnTheSendScreen(true);

        ListView lista = myReceipts(envio, 2);
        JSONObject recibo = maria.getJSONArray("recibos").getJSONObject(1);
        // A photo receipt records an image size above zero and an empty NF-e URL.
        assertTrue(recibo.toString(), recibo.getInt("tamanho_imagem") > 0 && recibo.getString("url_nfe").isEmpty());
        // the server keeps a photo "Em análise" with no points until the mall reviews it (it has no review step here)
        assertTrue(TestSupport.texts(lista.getChildAt(0)).toString(), TestSupport.texts(lista.getChildAt(0)).get(1).endsWith("Em análise"));
        assertEquals(0, recibo.getInt("pontos"));
        // With no points credited, the balance stays at 1140.
        assertEquals(1140, maria.getInt("saldo_atual"));
    }

    @Test
    public void cameraAnsweringWithoutAPictureSendsNothingAndSaysTheReceiptWasNotSent() throws Exception {
        Activity envio = photoOnTheSendScreen(false);

        waitForText(envio, "Não foi possível enviar a nota.");
        // The seeded receipt is still the only one, and the balance is unchanged.
        assertEquals(1, maria.getJSONArray("recibos").length());
        assertEquals(1140, maria.getInt("saldo_atual"));
    }

    @Test
    public void qrCodeThatIsNoReceiptIsRefusedWithTheServersMessage() throws Exception {
        // The URL is not a receipt, so the send screen must show the server's refusal text.
        waitForText(scanOnTheSendScreen("http://127.0.0.1:18080/mall/docs/promos/402.html"), "Este QR Code não é de uma nota fiscal eletrônica.");
        assertEquals(1, maria.getJSONArray("recibos").length());
    }

    @Test
    public void earlyRegistrationFromThePromotionAsksToSignInThenRegistersTheCustomer() throws Exception {
        // The promotion list is filled by the server, so the test waits for rows before searching
        // them.
        ListView lv = Robolectric.buildActivity(ListarPromocoesActivity.class).setup().visible().get().findViewById(R.id.lista_promocoes);
        TestSupport.waitFor("promotion list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Items are app.model.Promo. Each item with id 403 is clicked by position, with a null
            // view.
            if (((app.model.Promo) lv.getAdapter().getItem(i)).getId() == 403) { // the one that takes early registrations
                lv.performItemClick(null, i, i);
            }
        }
        PromocaoActivity promo = TestSupport.follow(PromocaoActivity.class);
        // The button opens the account screen. The test logs in behind it and hands promo a
        // RESULT_OK with no data, after which promo registers maria.
        click(promo, "Participar pelo aplicativo");
        CadastrarContaActivity conta = TestSupport.follow(CadastrarContaActivity.class);
        TestSupport.login("maria@exemplo.com.br", "senha123");
        Shadows.shadowOf(promo).receiveResult(conta.getIntent(), Activity.RESULT_OK, null);

        JSONObject maria = server.state().customerByLogin("maria@exemplo.com.br");
        // The local maria is the same live record. The wait polls until the server has written
        // identidade_prizor into it.
        TestSupport.waitFor("registration", () -> maria.optJSONObject("identidade_prizor") != null);
        assertTrue(maria.getJSONObject("identidade_prizor").has("promo"));
        // Removes the field so later tests meet maria without it.
        maria.remove("identidade_prizor");
    }

    // ------------------------------------------------------------------ helpers

    /** Maria's hub -> "Enviar nota" -> "Ler QR Code da nota" -> the scanner reads the back camera's picture. */
    private static Activity scanOnTheSendScreen(String qrText) throws Exception {
        // Reaches LeitorNf's private static field named instance by reflection and sets it to
        // null.
        java.lang.reflect.Field leitor = LeitorNf.class.getDeclaredField("instance");
        leitor.setAccessible(true);
        leitor.set(null, null); // a process-wide singleton that outlives Robolectric's per-test application
        // backCamera and the stubs.camera.picture property give the stubbed camera a picture file,
        // made by PromotionsTest.qrPicture from qrText, for the scanner to read.
        TestSupport.backCamera();
        System.setProperty("stubs.camera.picture", PromotionsTest.qrPicture(qrText));

        ProgramaDeFidelidadeActivity hub = openProgramme("maria@exemplo.com.br", "senha123", ProgramaDeFidelidadeActivity.class);
        waitForText(hub, "Programa Ralratro Ouro"); // the configuration, with the reader's key, has come
        click(hub, "Enviar nota");
        TipoEnvioNotasActivity envio = TestSupport.follow(TipoEnvioNotasActivity.class);
        click(envio, "Ler QR Code da nota");
        // Lets PromotionsTest.camera drive the MBLBarcodeActivity that the tap started.
        PromotionsTest.camera(MBLBarcodeActivity.class);
        return envio;
    }

    /**
     * Maria's hub -> "Enviar nota" -> "Tirar foto da nota": the camera app writes its picture (unless
     * withPicture is false) to the file behind the app's FileProvider Uri (written here directly: closing a
     * provider's descriptor needs java.io opened to Robolectric) and answers OK.
     */
    private static Activity photoOnTheSendScreen(boolean withPicture) throws Exception {
        // CAMERA is granted first, so choosing the photo option starts the capture intent
        // directly.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        click(openProgramme("maria@exemplo.com.br", "senha123", ProgramaDeFidelidadeActivity.class), "Enviar nota");
        TipoEnvioNotasActivity envio = TestSupport.follow(TipoEnvioNotasActivity.class);
        click(envio, "Tirar foto da nota");
        android.content.Intent camera = TestSupport.nextStarted();
        // The next started intent must be the image capture request.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Rebuilds the target file from the output Uri's last path segment inside the app's
        // external Pictures directory.
        java.io.File picture = new java.io.File(envio.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES),
                camera.<android.net.Uri>getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).getLastPathSegment());
        // Deletes any earlier file first, so that when withPicture is false no old picture exists
        // for the app to read.
        picture.delete();
        if (withPicture) {
            java.nio.file.Files.copy(java.nio.file.Paths.get(PromotionsTest.qrPicture("nota fiscal")), picture.toPath());
        }
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on Android: no picture, no bitmap
        // The camera answers RESULT_OK with no data, as a capture that wrote to EXTRA_OUTPUT does.
        Shadows.shadowOf(envio).receiveResult(camera, Activity.RESULT_OK, null);
        return envio;
    }

    /** After a send the app closes the send screen and opens my receipts, which list the given number. */
    private static ListView myReceipts(Activity envio, int count) throws InterruptedException {
        ListView lista = TestSupport.follow(ListarNotasActivity.class).findViewById(android.R.id.list);
        // The send screen must already be finishing once my receipts have opened.
        assertTrue(envio.isFinishing());
        // Waits until the adapter holds exactly the given count of receipts.
        TestSupport.waitFor(count + " receipts", () -> lista.getAdapter() != null && lista.getAdapter().getCount() == count);
        return lista;
    }

    /** Logs in on the login screen (unless email is null), goes from the launcher (accepting the terms if asked) to home, taps "Fidelidade". */
    private static <T extends Activity> T openProgramme(String email, String senha, Class<T> expected) throws Exception {
        if (email != null) {
            TestSupport.login(email, senha);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Customer reads the saved session through the splash context. Only when the terms are not
        // accepted does the test expect the terms screen.
        if (email != null && !new app.model.Customer(splash).isTermAccepted()) {
            TermoDeUsoRalratroPlazaActivity termo = TestSupport.follow(TermoDeUsoRalratroPlazaActivity.class);
            click(termo, "Aceitar");
            TestSupport.waitFor("terms accepted", termo::isFinishing);
            // Returns the terms result to the splash, which then continues to home.
            returnResult(splash, termo);
        }
        Activity home = TestSupport.follow(br.com.ralratro.mobitsplaza.soulmalls.DestaquesActivity.class);
        // The login state decides which activity Fidelidade opens, and expected names that
        // activity.
        click(home, "Fidelidade");
        return TestSupport.follow(expected);
    }

    /** Hands the finished screen's result to the screen that started it for a result, as Android does. */
    private static void returnResult(Activity caller, Activity finished) {
        ShadowActivity shadowCaller = Shadows.shadowOf(caller);
        ShadowActivity shadowFinished = Shadows.shadowOf(finished);
        // Requires the screen to have finished before its result code and data are handed back.
        assertTrue(finished.isFinishing());
        shadowCaller.receiveResult(finished.getIntent(), shadowFinished.getResultCode(), shadowFinished.getResultIntent());
    }

    private static void waitForText(Activity a, String text) throws InterruptedException {
        try {
            TestSupport.waitFor(text, () -> TestSupport.texts(a.getWindow().getDecorView()).contains(text));
        } catch (AssertionError e) {
            // Rethrows the timeout with the screen's texts appended, so a failure shows what was
            // on screen instead.
            throw new AssertionError(e.getMessage() + " in " + TestSupport.texts(a.getWindow().getDecorView()));
        }
    }

    private static void click(Activity a, String text) {
        // Searches depth-first from the window's decor view.
        View v = find(a.getWindow().getDecorView(), text);
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" in " + TestSupport.texts(a.getWindow().getDecorView()));
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // A view that is invisible or gone is skipped together with all its children, so hidden
        // buttons are never clicked.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the whole text, so a TextView with extra text does not match.
        // Buttons count because they are TextViews.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            // Returns the first match in child order, searching depth-first.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
