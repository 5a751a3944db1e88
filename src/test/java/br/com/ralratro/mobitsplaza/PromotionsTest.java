/*
 * Robolectric tests that drive the app's promotion flows screen by screen against a stub server,
 * whose state (st) they read for assertions and sometimes change directly. The flows covered are
 * opening promo 401 from the mall list, logging in by CPF and e-mailed code, signing up, sending
 * receipts by QR reader or camera photo, printing coupons at a kiosk, the QR screen's actions and
 * geofence alerts. TestSupport.follow picks up the next screen the app started. back then hands
 * each finished screen's result to its parent, innermost screen first, before the parent's next
 * step. backend() runs before each test and resets shared singletons so no session carries over
 * from an earlier test.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import br.com.ralratro.easypromo.AutenticacaoActivity;
import br.com.ralratro.easypromo.LoginActivity;
import br.com.ralratro.easypromo.PerguntaActivity;
import br.com.ralratro.easypromo.PromocaoActivity;
import br.com.ralratro.easypromo.RegulamentoActivity;
import br.com.ralratro.easypromo.TipoEnvioNotasActivity;
import br.com.ralratro.mbleitornf.MBLBarcodeActivity;
import br.com.ralratro.mbleitornf.MBLExibirNotaActivity;
import java.util.List;
import model.ClientSession;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.ServerState;

/** The promotions module: from the mall's promotion list into easy promo. */
@RunWith(RobolectricTestRunner.class)
public class PromotionsTest {

    /**
     * CPF of the customer who already takes part in promo 401; listed and the kiosk test read her
     * rows as customer 1.
     */
    private static final String MARIA = "529.982.247-25";
    /**
     * CPF used by the login test, whose server rows it treats as customer 2.
     */
    private static final String JOAO = "111.444.777-35";
    /**
     * The stub server's state for this test: named lists of JSON rows, found with filter/find and
     * edited with put.
     */
    private ServerState st;

    @Before
    public void backend() throws Exception {
        // the app's own process, where WorkManager (a process-wide singleton) runs the work it is given
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Both the shadow's process name and the ApplicationInfo's are set, so either lookup sees
        // the main process.
        org.robolectric.shadows.ShadowApplication.setProcessName(app.getPackageName());
        app.getApplicationInfo().processName = app.getPackageName();
        // Fetched again for each test, so assertions read the state the current test's server
        // holds.
        st = TestSupport.server().state();
        // process-wide singletons of the module outlive Robolectric's per-test application
        for (Class<?> c : new Class<?>[]{ClientSession.class, br.com.ralratro.mbleitornf.LeitorNf.class}) {
            // Clearing the static "instance" field makes the next getInstance build a fresh object
            // for this test's application. Without it, a login made in an earlier test would leave
            // this one already logged in.
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Needed for notifications to be posted and recorded, which the geofence test reads back.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        TestSupport.backCamera();
    }

    /** Menu "Promoções" -> tap promo 401 (easy promo) -> the easy-promo screen loaded from /promo. */
    private PromocaoActivity openPromo401() throws Exception {
        ListarPromocoesActivity list = Robolectric.buildActivity(ListarPromocoesActivity.class).setup().visible().get();
        ListView lv = list.findViewById(R.id.lista_promocoes);
        // The list loads asynchronously, so the wait ends only once the adapter exists and holds
        // at least one promotion.
        TestSupport.waitFor("promotion list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        // Every row whose Promo id is 401 is clicked; there is no break, so duplicate 401 rows
        // would each be clicked.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (((app.model.Promo) lv.getAdapter().getItem(i)).getId() == 401) {
                // A freshly built row view stands in for the tapped view, and the position is
                // passed as both position and row id.
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
            }
        }
        PromocaoActivity promo = TestSupport.follow(PromocaoActivity.class);
        // The title only appears once the promo's details have come back from /promo, so waiting
        // on it ensures the screen is filled.
        TestSupport.waitFor("promo 401", () -> shown(promo).contains("Compre e Ganhe Ralratro"));
        return promo;
    }

    /** "Participar" while logged out -> CPF -> access code sent by e-mail; returns the code screen. */
    private AutenticacaoActivity askCode(PromocaoActivity promo, String cpf) throws Exception {
        // While logged out this button is "Participar", and it sends the user to the login screen.
        promo.findViewById(R.id.btAcao).performClick();
        LoginActivity login = TestSupport.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.loginCpf)).setText(cpf);
        // The click handler is called directly with a null view, as the layout's onClick would
        // call it.
        login.continuar(null);
        AutenticacaoActivity code = TestSupport.follow(AutenticacaoActivity.class);
        // The login screen is parked in the code field's tag so enterCode can pass results along
        // the chain without an extra parameter.
        code.findViewById(R.id.codeInput).setTag(login);
        return code;
    }

    private void enterCode(PromocaoActivity promo, AutenticacaoActivity code, String value) throws Exception {
        ((EditText) code.findViewById(R.id.codeInput)).setText(value);
        // A wrong code leaves the screen open with a dialog, so waiting for isFinishing only
        // succeeds on an accepted code.
        code.confirmar(null);
        TestSupport.waitFor("code check", code::isFinishing);
        LoginActivity login = (LoginActivity) code.findViewById(R.id.codeInput).getTag();
        // Results travel code -> login first, then login -> promo, the order the back stack would
        // deliver them in.
        back(login, code);
        back(promo, login);
    }

    /**
     * Brings up a camera screen the app started once CameraX is ready: the screen waits for the
     * camera provider on the main thread, which CameraX under Robolectric also needs to get ready.
     */
    static <T extends Activity> T camera(Class<T> cls) throws Exception {
        // A one-element array lets the lambda below hand the matching intent back to this method.
        android.content.Intent[] found = new android.content.Intent[1];
        TestSupport.waitFor("start of " + cls.getSimpleName(), () -> {
            // Started intents are drained one by one until one targets cls; any non-matching
            // intents taken on the way are discarded.
            for (android.content.Intent i; (i = TestSupport.nextStarted()) != null; ) {
                if (cls.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // Only create() runs before the wait; start and resume come after the camera provider's
        // future is done.
        org.robolectric.android.controller.ActivityController<T> c = Robolectric.buildActivity(cls, found[0]).create();
        // ProcessCameraProvider.getInstance returns a future, and its isDone is polled while the
        // main looper keeps running.
        TestSupport.waitFor("camera", androidx.camera.lifecycle.ProcessCameraProvider.getInstance(c.get())::isDone);
        return c.start().resume().visible().get();
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    private static void back(Activity parent, Activity child) {
        // The child's own starting intent serves as the request, paired with the result code and
        // data the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Every text shown anywhere in the activity's window, as collected by TestSupport.texts.
     */
    private static List<String> shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView());
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty string while no dialog exists, so contains() checks keep failing until a dialog
        // appears.
        return d == null ? "" : TestSupport.texts(d.getWindow().getDecorView()).toString();
    }

    private static List<String> notificationTexts() {
        List<String> texts = new java.util.ArrayList<>();
        for (android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // String.valueOf turns a notification without EXTRA_TEXT into "null" rather than
            // throwing.
            texts.add(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private boolean participates(int customer) {
        // True when any of the customer's participation rows points at promo 401. A row whose
        // promo_id was set to 0 no longer counts.
        return ServerState.filter(st.list("participacoes"), "cliente_id", customer).stream()
                .anyMatch(p -> p.optInt("promo_id") == 401);
    }

    /** Maria (already taking part in 401) logs in to easy promo from the promo screen. */
    private PromocaoActivity mariaOnPromo401() throws Exception {
        PromocaoActivity promo = openPromo401();
        // "246810" is the code the stub server accepts; "111111" is rejected in the login test.
        enterCode(promo, askCode(promo, MARIA), "246810");
        // The "taking part" actions area only shows once the login result has reached the promo
        // screen and the participation is known.
        TestSupport.waitFor("taking part", () -> promo.findViewById(R.id.llAcoesParticipando).isShown());
        return promo;
    }

    /** The promotion's question "who served you?" before a receipt is sent. */
    private static void answerSeller(String name) throws Exception {
        // The question dialog appears only after the receipt has been read, so the test waits for
        // its text.
        TestSupport.waitFor("seller question", () -> dialogText().contains("Informe o nome de quem atendeu você."));
        AlertDialog seller = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) seller.findViewById(R.id.campoTextoAdicional)).setText(name);
        // The positive button submits the typed name, which the server stores as the note's
        // "vendedor".
        seller.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** After a send the app opens "my receipts": the note is one of the customer's rows, waiting for review. */
    private void listed(JSONObject note) throws Exception {
        // "My receipts" is the screen the app opens by itself after a send.
        br.com.ralratro.easypromo.NotasActivity mine = TestSupport.follow(br.com.ralratro.easypromo.NotasActivity.class);
        android.widget.LinearLayout rows = mine.findViewById(R.id.notasLista);
        // Counts all of customer 1's notes, old ones included; the screen is ready only when it
        // has that many rows.
        int count = ServerState.filter(st.list("notas_promo"), "cliente_id", 1).size();
        TestSupport.waitFor("my receipts", () -> rows.getChildCount() == count);
        List<String> texts = shown(mine);
        // The status shown right after the note's "Enviada em <time>" label must be "Em análise".
        // The full text list goes in the message to help when this fails.
        assertEquals(texts.toString(), "Em análise", texts.get(texts.indexOf("Enviada em " + note.optString("cliente_enviou_em")) + 1));
    }

    /** A camera picture (portrait, white) with a QR code of the text in its middle. */
    static String qrPicture(String text) throws Exception {
        // A 220x220 QR matrix is placed in the middle of a 480x640 picture. The left offset is 130
        // = (480 - 220) / 2 and the top is 210 = (640 - 220) / 2.
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 220, 220);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(480, 640, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 480; x++) {
            for (int y = 0; y < 640; y++) {
                // Pixels inside x 130..349 and y 210..429 take the matrix module at (x - 130, y -
                // 210); every other pixel stays white.
                boolean dark = x >= 130 && x < 350 && y >= 210 && y < 430 && m.get(x - 130, y - 210);
                img.setRGB(x, y, dark ? 0 : 0xFFFFFF);
            }
        }
        // The picture goes to a temporary PNG removed when the JVM exits; callers pass its path on
        // through the "stubs.camera.picture" property.
        java.io.File f = java.io.File.createTempFile("qrcode", ".png");
        f.deleteOnExit();
        javax.imageio.ImageIO.write(img, "png", f);
        return f.getAbsolutePath();
    }

    @Test
    public void mallPromotionListOpensTheIntegratedPromoInEasyPromo() throws Exception {
        PromocaoActivity promo = openPromo401();

        // The description text comes from the promotion list data, which shows the list's promo
        // opened in the easy-promo screen.
        assertTrue(shown(promo).contains("Cadastre suas notas fiscais das lojas do shopping e troque por vales-presente de R$ 30."));
        assertTrue("logged out: take part", promo.findViewById(R.id.btAcao).isShown());
    }

    /** Taking part after logging in: the rules screen accepted, then the promotion's question answered. */
    private static void acceptRulesAndAnswer(PromocaoActivity promo) throws Exception {
        RegulamentoActivity rules = TestSupport.follow(RegulamentoActivity.class);
        rules.aceitar(null);
        back(promo, rules);
        PerguntaActivity question = TestSupport.follow(PerguntaActivity.class);
        RadioGroup options = question.findViewById(R.id.perguntaAlternativas);
        // Picks the first alternative; any answer lets the participation go through.
        options.check(options.getChildAt(0).getId());
        question.responder(null);
        back(promo, question);
    }

    @Test
    public void loginByCpfAndEmailCodeThenTakingPartIsRecorded() throws Exception {
        // Moving customer 2's participations to promo 0 makes the test start with Joao not yet
        // taking part in 401.
        ServerState.items(st.list("participacoes")).forEach(p -> {
            if (p.optInt("cliente_id") == 2) ServerState.put(p, "promo_id", 0);
        });
        PromocaoActivity promo = openPromo401();
        AutenticacaoActivity code = askCode(promo, JOAO);
        // The code screen shows the e-mail the code was sent to, masked to its first letter and
        // domain.
        assertTrue(shown(code).toString(), shown(code).toString().contains("j***@exemplo.com.br"));

        ((EditText) code.findViewById(R.id.codeInput)).setText("111111");
        code.confirmar(null);
        // A wrong code must bring up the error dialog and leave the session logged out.
        TestSupport.waitFor("wrong code", () -> dialogText().contains("Código de acesso incorreto."));
        assertTrue(!ClientSession.getInstance(code).isLogado());

        // The same code screen is reused after the error, so the retry has to succeed on that one
        // instance.
        enterCode(promo, code, "246810");
        acceptRulesAndAnswer(promo);

        TestSupport.waitFor("participation on the server", () -> participates(2));
        // "Notas enviadas" is one of the status items shown only to a participant.
        TestSupport.waitFor("status items", () -> shown(promo).contains("Notas enviadas"));
    }

    @Test
    public void newCpfSignsUpWithItsBirthDateThenTakesPart() throws Exception {
        PromocaoActivity promo = openPromo401();
        promo.findViewById(R.id.btAcao).performClick();
        LoginActivity login = TestSupport.follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.loginCpf)).setText("390.533.447-05");
        login.continuar(null);
        // An unknown CPF makes the login screen ask for an e-mail instead of sending a code.
        TestSupport.waitFor("e-mail asked", () -> login.findViewById(R.id.loginAreaEmail).isShown());
        ((EditText) login.findViewById(R.id.loginEmail)).setText("nova.promo@exemplo.com.br");
        login.enviarEmail(null);
        AutenticacaoActivity code = TestSupport.follow(AutenticacaoActivity.class);
        ((EditText) code.findViewById(R.id.codeInput)).setText("246810");
        code.confirmar(null);
        br.com.ralratro.easypromo.CadastroActivity form = TestSupport.follow(br.com.ralratro.easypromo.CadastroActivity.class);
        ((EditText) form.findViewById(R.id.nome)).setText("Nova Cliente");
        ((EditText) form.findViewById(R.id.dataNascimento)).setText("10/02/1995");
        ((android.widget.Spinner) form.findViewById(R.id.sexo)).setSelection(1);
        // The form's finishing is what marks a completed sign-up, so the wait depends on that.
        form.enviar(null);
        TestSupport.waitFor("sign-up", form::isFinishing);
        // The birth date must reach the session exactly as typed, in dd/MM/yyyy form.
        assertEquals("10/02/1995", ClientSession.getInstance(form).getBirthDate());
        // Three screens are open above the promo, so results go form -> code -> login -> promo.
        back(code, form);
        back(login, code);
        back(promo, login);

        acceptRulesAndAnswer(promo);
        // The server keeps the login as the CPF's 11 digits without dots or dash.
        int id = st.customerByLogin("39053344705").getInt("id");
        TestSupport.waitFor("participation on the server", () -> participates(id));
    }

    @Test
    public void receiptQrIsReadShownFromTheLocalPortalAndRecorded() throws Exception {
        // The receipt key ends in 13 digits from nanoTime modulo 10^13, zero-padded; for example
        // 123456789 becomes 0000123456789. Each run's URL is therefore new, and lookups by url_nfe
        // find only this run's row.
        String url = "http://127.0.0.1:18080/nfe/consulta/nfce?p=3524051234567800019065001000009"
                + String.format("%013d", System.nanoTime() % 10000000000000L);
        // The QR of the URL becomes the picture the camera yields in the reader.
        System.setProperty("stubs.camera.picture", qrPicture(url));
        PromocaoActivity promo = mariaOnPromo401();
        promo.adicionarNota(null);
        TipoEnvioNotasActivity send = TestSupport.follow(TipoEnvioNotasActivity.class);
        send.abrirLeitorQrCode(null);
        camera(MBLBarcodeActivity.class);

        // the reader asks /nfe for the kind of receipt and shows its page (nothing but 127.0.0.1)
        MBLExibirNotaActivity page = TestSupport.follow(MBLExibirNotaActivity.class);
        // The reader must show exactly the scanned URL's page in its WebView.
        assertEquals(url, shadowOf(page.webView).getLastLoadedUrl());
        page.sendButton.performClick();
        // The shadow WebView runs no script, so the test fetches the page itself. It then answers
        // the pending evaluateJavascript callback with the HTML quoted as a JSON string, the form
        // such results take.
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        shadowOf(page.webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(html));

        answerSeller("Carla");
        TestSupport.waitFor("note on the server", () -> ServerState.find(st.list("notas_promo"), "url_nfe", url) != null);
        // The answered seller name is stored on the server row with the note.
        assertEquals("Carla", ServerState.find(st.list("notas_promo"), "url_nfe", url).optString("vendedor"));
        listed(ServerState.find(st.list("notas_promo"), "url_nfe", url));
        // The local portal's processing record for this URL carries the receipt key the reader
        // obtained.
        assertEquals("chave-leitor-nfe-401", ServerState.find(st.list("nfe", "processadas"), "url", url).optString("chave"));
    }

    @Test
    public void receiptPhotoFromTheCameraIsUploadedAndListed() throws Exception {
        PromocaoActivity promo = mariaOnPromo401();
        promo.adicionarNota(null);
        TipoEnvioNotasActivity send = TestSupport.follow(TipoEnvioNotasActivity.class);
        // The first photo send shows the tips screen before the camera opens.
        send.abrirCameraFotoNota(null);
        br.com.ralratro.easypromo.InstrucoesActivity tips = TestSupport.follow(br.com.ralratro.easypromo.InstrucoesActivity.class);
        tips.entendi(null);
        back(send, tips);

        // the camera app writes its picture to the file behind the app's FileProvider Uri (written here directly:
        // closing a provider's descriptor needs java.io opened to Robolectric), and answers OK
        android.content.Intent camera = TestSupport.nextStarted();
        // The app asks an external camera app to capture into a content Uri.
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content://br.com.ralratro.mobitsplaza.fileprovider/imagens/image.jpg", out.toString());
        // The picture is copied into the external Pictures directory under the Uri's last segment,
        // "image.jpg", where the provider's file lives.
        java.nio.file.Files.copy(java.nio.file.Paths.get(qrPicture("nota fiscal")), new java.io.File(
                send.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), out.getLastPathSegment()).toPath());
        // RESULT_OK with no data, as camera apps answer when they write to EXTRA_OUTPUT; the app
        // reads the picture from the file.
        shadowOf(send).receiveResult(camera, Activity.RESULT_OK, null);
        answerSeller("Bruno");

        TestSupport.waitFor("photo on the server", () -> ServerState.find(st.list("notas_promo"), "vendedor", "Bruno") != null);
        JSONObject note = ServerState.find(st.list("notas_promo"), "vendedor", "Bruno");
        // A photo note has no receipt URL, and the server recorded a non-empty image size.
        assertTrue(note.toString(), note.isNull("url_nfe") && note.optInt("tamanho_imagem") > 0);
        listed(note);
    }

    @Test
    public void unknownKioskIsRefusedThenCouponsArePrintedAfterTheStatusQuestion() throws Exception {
        // the promotion desk approves Maria's waiting note: R$ 180 + R$ 150 give her one coupon
        java.net.HttpURLConnection desk = (java.net.HttpURLConnection) new java.net.URL(
                "http://127.0.0.1:18080/promo/promos/401/notas/1202/avaliar.json").openConnection();
        desk.setDoOutput(true);
        // Approves note 1202 with R$ 150, bringing Maria's approved total to R$ 330.
        desk.getOutputStream().write("aprovada=true&valor=150.00".getBytes("UTF-8"));
        assertEquals(200, desk.getResponseCode());
        PromocaoActivity promo = mariaOnPromo401();

        // The status question button only exists once the participation status has loaded.
        TestSupport.waitFor("status question", () -> promo.findViewById(R.id.btPalpite) != null);
        promo.findViewById(R.id.btPalpite).performClick();
        br.com.ralratro.easypromo.PalpiteActivity guess = TestSupport.follow(br.com.ralratro.easypromo.PalpiteActivity.class);
        ((EditText) guess.findViewById(R.id.palpiteResposta)).setText("Ralratro Plaza");
        guess.enviar(null);
        TestSupport.waitFor("answer", guess::isFinishing);
        back(promo, guess);

        TestSupport.waitFor("print button", () -> promo.findViewById(R.id.btIntrucao) != null);
        promo.findViewById(R.id.btIntrucao).performClick();
        TestSupport.follow(br.com.ralratro.easypromo.InstrucaoImpressaoActivity.class).continuar(null);
        br.com.ralratro.easypromo.CodigoImpressaoActivity kiosk = TestSupport.follow(br.com.ralratro.easypromo.CodigoImpressaoActivity.class);
        ((EditText) kiosk.findViewById(R.id.codigo)).setText("Z9Z9Z9");
        kiosk.findViewById(R.id.botaoImprimir).performClick();
        // An unknown kiosk code must be refused with this dialog.
        TestSupport.waitFor("unknown kiosk refused", () -> dialogText().contains("Totem não encontrado. Confira o código mostrado na tela do totem."));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // After the refusal the server's printed count is still 0; get(0) is Maria's first
        // participation row.
        assertEquals(0, ServerState.filter(st.list("participacoes"), "cliente_id", 1).get(0).optInt("impressos"));
        ((EditText) kiosk.findViewById(R.id.codigo)).setText("A1B2C3");
        kiosk.findViewById(R.id.botaoImprimir).performClick();

        br.com.ralratro.easypromo.SucessoImpressaoActivity done = TestSupport.follow(br.com.ralratro.easypromo.SucessoImpressaoActivity.class);
        List<String> texts = shown(done);
        assertTrue(texts.toString(), texts.contains("1 cupom impresso."));
        // One coupon printed, none left. 330 + 270 = 600, so the three amounts fit one coupon per
        // R$ 300 approved.
        assertEquals("0", texts.get(texts.indexOf("Cupons disponíveis") + 1));
        assertEquals("R$ 330,00", texts.get(texts.indexOf("Valor aprovado") + 1));
        assertTrue(texts.toString(), texts.contains("Faltam R$ 270,00 para o próximo cupom."));
        // The successful print also raises the printed count on the server from 0 to 1.
        assertEquals(1, ServerState.filter(st.list("participacoes"), "cliente_id", 1).get(0).optInt("impressos"));
    }

    @Test
    public void scannedQrWithAnAddressOpensIt() throws Exception {
        String url = "http://127.0.0.1:18080/mall/docs/promos/402.html";
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().visible().get();
        scan(qr, url);

        TextView open = qr.findViewById(R.id.botao_navegador);
        // A web address fills the browser button with the address itself.
        assertEquals(url, open.getText().toString());
        open.performClick();
        android.content.Intent view = TestSupport.nextStarted();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        // Tapping it must start a plain VIEW intent for the same address.
        assertEquals(url, view.getDataString());
    }

    /** The QR screen's "read" button, the camera seeing a code of the text, the result handed back. */
    private static void scan(QRCodeActivity qr, String text) throws Exception {
        System.setProperty("stubs.camera.picture", qrPicture(text));
        // Pressing "read" starts the barcode screen, which camera() then brings up once CameraX is
        // ready.
        qr.capturar(null);
        BarcodeActivity scanner = camera(BarcodeActivity.class);
        // The scanner finishes on its own once it has decoded the picture.
        TestSupport.waitFor("code read", scanner::isFinishing);
        back(qr, scanner);
    }

    @Test
    public void scannedPhoneEmailSmsAndTextEachGetTheirAction() throws Exception {
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class).setup().visible().get();
        android.telephony.TelephonyManager tm = qr.getSystemService(android.telephony.TelephonyManager.class);
        // Index order matters: each case's second column names the one index expected to be
        // visible.
        int[] views = {R.id.botao_navegador, R.id.botao_sms, R.id.botao_contato, R.id.botao_email, R.id.text_resultado};
        // code, the one view shown, its text, then the intent its tap starts: action, data, e-mail address
        String[][] cases = {
                {"tel:+5511999998888", "2", "+5511999998888", android.content.Intent.ACTION_DIAL, "tel:+5511999998888", null},
                {"mailto:sac@ralratroplaza.com.br", "3", "sac@ralratroplaza.com.br", android.content.Intent.ACTION_SEND, null, "sac@ralratroplaza.com.br"},
                {"smsto:11999998888", "1", "11999998888", android.content.Intent.ACTION_SENDTO, "sms:11999998888", null},
                {"Bem-vindo ao Ralratro Plaza", "4", "Bem-vindo ao Ralratro Plaza", null, null, null}};
        for (String[] c : cases) {
            scan(qr, c[0]);
            for (int i = 0; i < views.length; i++) {
                // Each view is checked in turn: it must be shown exactly when its index equals the
                // case's index, so for "tel:" only botao_contato (index 2) shows.
                assertEquals(c[0] + " " + i, c[1].equals("" + i), qr.findViewById(views[i]).isShown());
            }
            TextView shown = qr.findViewById(views[Integer.parseInt(c[1])]);
            assertEquals(c[2], shown.getText().toString());
            if (c[0].startsWith("smsto:")) {
                // no SIM card: the app says so and sends nothing
                shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_ABSENT);
                shown.performClick();
                TestSupport.waitFor("no SIM", () -> shown(qr).contains("Chip indisponível para enviar SMS."));
                assertEquals(null, TestSupport.nextStarted());
                shadowOf(tm).setSimState(android.telephony.TelephonyManager.SIM_STATE_READY);
            }
            shown.performClick();
            android.content.Intent started = TestSupport.nextStarted();
            // The e-mail action arrives wrapped in a chooser, so the intent inside it is the one
            // compared.
            if (started != null && android.content.Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
            }
            // Plain text expects no intent at all, so a null action matches it.
            assertEquals(c[0], c[3], started == null ? null : started.getAction());
            if (started != null) {
                // The data Uri is compared for dial and SMS, and the first EXTRA_EMAIL recipient
                // for e-mail.
                assertEquals(c[4], started.getDataString());
                String[] to = started.getStringArrayExtra(android.content.Intent.EXTRA_EMAIL);
                assertEquals(c[5], to == null ? null : to[0]);
            }
        }
    }

    @Test
    public void enteringTheMallShowsTheAlertTheServerReturns() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // WorkManager and androidx.startup are process-wide singletons: a test after another one meets them
        // bound to the earlier test's application; give this test's process its own, as a new process would
        for (String[] f : new String[][]{{"androidx.startup.AppInitializer", "sInstance"},
                {"androidx.work.impl.WorkManagerImpl", "sDelegatedInstance"}, {"androidx.work.impl.WorkManagerImpl", "sDefaultInstance"}}) {
            // Each named static field is cleared by reflection, then the app's startup initializer
            // below runs against this test's application.
            java.lang.reflect.Field instance = Class.forName(f[0]).getDeclaredField(f[1]);
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Runs the app's startup initialization as a newly started process would.
        startup.AppInitializer.initialize(app);
        // A token that differs on every run is stored under "gcmToken" in the app's preferences
        // file; commit() writes it synchronously before the receiver runs.
        app.getSharedPreferences(app.getString(R.string.preferencesFileName), 0).edit()
                .putString("gcmToken", "aparelho-" + System.nanoTime()).commit();
        // what Play services sends on entering the mall's geofence
        android.os.Parcel fence = android.os.Parcel.obtain();
        ((android.os.Parcelable) new com.google.android.gms.location.Geofence.Builder().setRequestId("shopping")
                .setCircularRegion(-23.56, -46.65, 500).setExpirationDuration(-1).setTransitionTypes(1).build()).writeToParcel(fence, 0);
        android.content.Intent event = new android.content.Intent()
                .putExtra("com.google.android.location.intent.extra.transition", 1)
                .putExtra("com.google.android.location.intent.extra.geofence_list", new java.util.ArrayList<>(List.of(fence.marshall())));
        // The receiver is called directly with the entry event, as the system would deliver it.
        new br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver().onReceive(app, event);

        TestSupport.waitFor("alert notification", () -> notificationTexts().contains(
                "Compre e Ganhe: cadastre suas notas e troque por vales-presente!"));

        // entering again brings the next alert, an event's, with the event's picture
        new br.com.ralratro.mobitsplaza.receivers.GeofenceBroadcastReceiver().onReceive(app, event);
        String eventAlert = "Exposição Dinossauros do Brasil: venha conferir!";
        TestSupport.waitFor("event notification", () -> notificationTexts().contains(eventAlert));
        for (android.app.Notification n : shadowOf(app.getSystemService(android.app.NotificationManager.class)).getAllNotifications()) {
            if (eventAlert.equals(String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))) {
                // The event's alert must carry a picture in its notification extras.
                assertTrue(n.extras.get(android.app.Notification.EXTRA_PICTURE) != null);
            }
        }
    }
}
