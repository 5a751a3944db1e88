/*
 * Exercises the parking framework's payment flows under Robolectric against the stub server: WPS
 * ticket lookup, card, saved card, promotions, card scanning, Pix, coupon and statement, Nepos
 * through the gateway's card page, Linkc started through the framework singleton, the NF-e text
 * screen and the prepaid card top-up. Screens are chained with TestSupport.follow, which the tests
 * use to get the screen the previous step opened. Results are checked both in the visible text and
 * in the payment records the stub server keeps. Setup clears the framework's and the payment
 * provider's singletons, and tests set the server's issuerApproves flag to choose between a
 * declined and an approved card.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import app.account.ViewIds;
import app.ids.IdRes;
import br.com.ralratro.frameworkestacionamento.*;
// the framework's Linkc screens, not the main app's copies of the same names
import br.com.ralratro.frameworkestacionamento.ExtratoLinkcActivity;
import br.com.ralratro.frameworkestacionamento.PagarTicketLinkcActivity;
import br.com.ralratro.frameworkestacionamento.ReciboLinkcActivity;
import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;
import java.net.HttpURLConnection;
import java.net.URL;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import stubs.server.ServerState;

/** Parking payment: WPS, Nepos, Linkc, NF-e text, prepaid card. */
@RunWith(RobolectricTestRunner.class)
public class ParkingTest {

    /**
     * Starts the stub server and clears the two singletons; the framework's instance field is
     * private, so it is reset through reflection.
     */
    @Before
    public void backend() throws Exception {
        TestSupport.server();
        // a fresh process: the app's singletons start empty
        parking.wps.coupon.PaymentProvider.instance = null;
        java.lang.reflect.Field f = MBFrameworkEstacionamento.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Logs in as the login screen does. */
    private static void login() throws Exception {
        TestSupport.login("maria@exemplo.com.br", "senha123");
    }

    private static String shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView()).toString();
    }

    /**
     * Text of the newest dialog, or an empty string when there is none or it is no longer showing,
     * so waits can poll it with contains and no null checks.
     */
    private static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : TestSupport.texts(d.getWindow().getDecorView()).toString();
    }

    /** From the parking menu entry (EstacionamentoActivity) to the WPS ticket screen. */
    private static FrameworkEstacionamentoFragmentActivity openWps() throws Exception {
        // Logs in first: without a session the parking entry opens the account screen instead, as
        // loggedOutParkingOpensTheAccountScreen checks.
        login();
        Robolectric.buildActivity(EstacionamentoActivity.class).setup();
        return TestSupport.follow(FrameworkEstacionamentoFragmentActivity.class);
    }

    /**
     * Waits for the host's ticket field, types the number and clicks the buttonClear view, which
     * submits the lookup; returns once the payment screen shows an amount in R$.
     */
    private static PagarTicketWPSActivity lookUp(Activity host, String ticket) throws Exception {
        TestSupport.waitFor("ticket field", () -> host.findViewById(IdRes.ticketInput) != null);
        ((EditText) host.findViewById(IdRes.ticketInput)).setText(ticket);
        host.findViewById(IdRes.buttonClear).performClick();
        PagarTicketWPSActivity pay = TestSupport.follow(PagarTicketWPSActivity.class);
        TestSupport.waitFor("amount", () -> shown(pay).contains("R$"));
        return pay;
    }

    /**
     * Fills the manual card form with a fixed expiry, code and holder; whether the issuer approves
     * is set separately on the server.
     */
    private static void typeCard(Activity pay, String number) {
        ((EditText) pay.findViewById(IdRes.cardNumber)).setText(number);
        ((EditText) pay.findViewById(IdRes.cardExpiry)).setText("12/2031");
        ((EditText) pay.findViewById(IdRes.securityCode)).setText("123");
        ((EditText) pay.findViewById(IdRes.holderName)).setText("MARIA SILVA");
    }

    /**
     * Last WPS payment record the stub server holds for that ticket number, or null when none was
     * recorded, as after a declined card.
     */
    private static JSONObject payment(String ticket) throws Exception {
        ServerState st = TestSupport.server().state();
        JSONObject found = null;
        for (JSONObject p : ServerState.items(st.list("estacionamento.wps", "pagamentos"))) {
            if (ticket.equals(p.optString("numeroTicket"))) {
                found = p;
            }
        }
        return found;
    }

    @Test
    public void wpsTicketLookupShowsItsAmount() throws Exception {
        PagarTicketWPSActivity pay = lookUp(openWps(), "000123456789");
        assertTrue(shown(pay), shown(pay).contains("12,00"));
        assertTrue(shown(pay), shown(pay).contains("000123456789"));
    }

    /**
     * No login here, so the parking entry leads to the account registration screen.
     */
    @Test
    public void loggedOutParkingOpensTheAccountScreen() throws Exception {
        Robolectric.buildActivity(EstacionamentoActivity.class).setup();
        TestSupport.follow(CadastrarContaActivity.class);
    }

    @Test
    public void wpsCardPaymentIsRecordedShowsTheReceiptAndIsListedInTheStatement() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        PagarTicketWPSActivity pay = lookUp(host, "000555000111");
        assertTrue(shown(pay), shown(pay).contains("18,00"));
        // Approval is set before paying so the first attempt goes through.
        TestSupport.server().state().issuerApproves = true;
        typeCard(pay, "4111111111111111");
        // pagar takes a view as a click handler does; the card number field is passed as that
        // view.
        pay.pagar(pay.findViewById(IdRes.cardNumber));

        ComprovantePagamentoEstacionamentoActivity receipt = TestSupport.follow(ComprovantePagamentoEstacionamentoActivity.class);
        JSONObject p = payment("000555000111");
        // The server stores the status as PAID and the amount as a number, 18.0 for the 18,00
        // shown.
        assertEquals("PAID", p.optString("status"));
        assertEquals(18.0, p.optDouble("valorPago"), 0.001);
        assertTrue(shown(receipt), shown(receipt).contains("000555000111"));
        // The statement opens from the host's menu item; listed waits until the ticket's row is in
        // it.
        shadowOf(host).clickMenuItem(IdRes.action_extrato);
        ExtratoWPSActivity statement = TestSupport.follow(ExtratoWPSActivity.class);
        listed(statement, "000555000111");
    }

    @Test
    public void wpsCardSavedOnPaymentPaysTheNextTicketWithItsSecurityCodeUntilDeleted() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        // Approval is on for both payments in this test.
        TestSupport.server().state().issuerApproves = true;
        PagarTicketWPSActivity first = lookUp(host, "000444555888");
        typeCard(first, "4111111111111111");
        ((android.widget.CheckBox) first.findViewById(IdRes.saveCardCheckBox)).setChecked(true);
        // The save-card box is checked on this first payment, so the approved card is kept for the
        // next ticket.
        first.pagar(first.findViewById(IdRes.cardNumber));
        TestSupport.follow(ComprovantePagamentoEstacionamentoActivity.class);

        // the next ticket offers the saved card and asks only for its security code
        PagarTicketWPSActivity next = lookUp(host, "000444555999");
        // The saved card shows masked down to its last four digits, 1111 from the number typed
        // above.
        assertTrue(shown(next), shown(next).contains("XXXX-XXXX-XXXX-1111"));
        next.pagar(next.findViewById(IdRes.cardNumber));
        // The security code is asked in a DialogFragment tagged CodigoSegurancaDialogFragment; the
        // test waits for it to be added before reading its dialog.
        TestSupport.waitFor("security code", () -> next.getSupportFragmentManager().findFragmentByTag("CodigoSegurancaDialogFragment") != null);
        Dialog cvv = ((androidx.fragment.app.DialogFragment) next.getSupportFragmentManager().findFragmentByTag("CodigoSegurancaDialogFragment")).getDialog();
        ((EditText) cvv.findViewById(IdRes.campoCodigo)).setText("123");
        // button1 is the framework id of a dialog's positive button.
        cvv.findViewById(android.R.id.button1).performClick();
        TestSupport.follow(ComprovantePagamentoEstacionamentoActivity.class);
        assertEquals("PAID", payment("000444555999").optString("status"));

        // deleting it brings back the card form
        next.apagarCartao(null);
        // Confirms the deletion in the dialog apagarCartao shows.
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so the layout change after deletion has run before the
        // visibilities are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After deletion the scan layout is visible and the manual card layout is gone.
        assertEquals(android.view.View.VISIBLE, next.findViewById(IdRes.scanLayout).getVisibility());
        assertEquals(android.view.View.GONE, next.findViewById(IdRes.manualLayout).getVisibility());
    }

    @Test
    public void wpsTicketNumberIsCheckedByTheAppThenByTheGateway() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        TestSupport.waitFor("ticket field", () -> host.findViewById(IdRes.ticketInput) != null);
        EditText field = host.findViewById(IdRes.ticketInput);
        field.setText("12345");
        host.findViewById(IdRes.buttonClear).performClick();
        // The length check runs in the app: a 5-digit entry only sets the field's error, and no
        // screen or request follows.
        assertEquals("O ticket deve ter 12 dígitos.", String.valueOf(field.getError()));
        // Twelve digits pass the app's check and go to the gateway, whose not-found answer shows
        // in a dialog.
        field.setText("000000000000");
        host.findViewById(IdRes.buttonClear).performClick();
        TestSupport.waitFor("gateway's answer", () -> dialog().contains("Ticket não encontrado."));
    }

    /** Reads a purchase receipt's QR code with the camera the promotion screen opens. */
    private static void scanReceipt(Activity promo, String code) throws Exception {
        // Puts a back camera in place, has the stub camera return a picture encoding the code,
        // waits for the scanner to finish and hands its result back to the promotion screen.
        TestSupport.backCamera();
        System.setProperty("stubs.camera.picture", PromotionsTest.qrPicture(code));
        BarcodeActivity scanner = PromotionsTest.camera(BarcodeActivity.class);
        TestSupport.waitFor("receipt read", scanner::isFinishing);
        back(promo, scanner);
    }

    /** Hands a finished screen's result to the screen that started it, as Android does. */
    private static void back(Activity parent, Activity child) {
        // The child's result code and intent are passed to the parent's onActivityResult through
        // its shadow, keyed by the intent that started the child.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** A button of the dialog in front, or null while none (or a progress dialog) is. */
    private static android.widget.Button button(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null unless the newest dialog is a showing appcompat AlertDialog, so waits can poll it
        // while a progress dialog is up without a cast failing.
        return d instanceof androidx.appcompat.app.AlertDialog && d.isShowing() ? ((androidx.appcompat.app.AlertDialog) d).getButton(which) : null;
    }

    /** The garage's promotions, from the ticket screen's banner, with the one of that id opened. */
    private static ListarPromocoesEstacionamentoWPSActivity promotion(PagarTicketWPSActivity pay, int id) throws Exception {
        // The ticket screen's promotions banner opens the garage's promotion list.
        pay.findViewById(R.id.layoutBannerPromocoes).performClick();
        ListarPromocoesEstacionamentoWPSActivity list = TestSupport.follow(ListarPromocoesEstacionamentoWPSActivity.class);
        // Waits for a known promotion title, so the list's adapter is filled before its rows are
        // read.
        TestSupport.waitFor("promotions", () -> shown(list).contains("Compras acima de R$ 150"));
        android.widget.ListView rows = list.findViewById(android.R.id.list);
        // Every row whose promotion id matches is clicked, and the id comes from the adapter's
        // item, not the row's position.
        for (int i = 0; i < rows.getCount(); i++) {
            if (((br.com.ralratro.frameworkestacionamento.modelo.PromocaoEstacionamentoWPS) rows.getItemAtPosition(i)).getIdPromocao() == id) {
                rows.performItemClick(null, i, i);
            }
        }
        return list;
    }

    /** Takes the discount the promotion offers for the receipts read, back to the ticket screen. */
    private static void takeDiscount(PagarTicketWPSActivity pay, Activity list, Activity promo) throws Exception {
        // The positive button is present and shown once the receipts read reach the promotion's
        // minimum; clicking it applies the discount and finishes the promotion screen.
        TestSupport.waitFor("discount offered", () -> button(DialogInterface.BUTTON_POSITIVE) != null && button(DialogInterface.BUTTON_POSITIVE).isShown());
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("promotion applied", promo::isFinishing);
        // Results travel back in order, promotion to list and then list to ticket screen, which
        // then shows the lowered amount.
        back(list, promo);
        back(pay, list);
    }

    /** Pays with the ticket screen's card button, then finds the ticket in the statement; its payment record. */
    private static JSONObject released(Activity host, PagarTicketWPSActivity pay, String ticket) throws Exception {
        // Pays, follows to the receipt, opens the statement from the host's menu and waits for the
        // ticket's row, so the server record is read only after the app has listed the payment.
        pay.pagar(pay.findViewById(IdRes.cardNumber));
        TestSupport.follow(ComprovantePagamentoEstacionamentoActivity.class);
        shadowOf(host).clickMenuItem(IdRes.action_extrato);
        ExtratoWPSActivity statement = TestSupport.follow(ExtratoWPSActivity.class);
        listed(statement, ticket);
        return payment(ticket);
    }

    /** Waits for a ticket's row in the WPS statement (rows off the screen included). */
    private static void listed(ExtratoWPSActivity statement, String ticket) throws Exception {
        // Reads the adapter's items rather than the visible views, so rows scrolled out of sight
        // count; a null list means the screen is not laid out yet and the wait goes on.
        TestSupport.waitFor("ticket " + ticket + " listed", () -> {
            android.widget.ListView rows = statement.findViewById(android.R.id.list);
            return rows != null && java.util.stream.IntStream.range(0, rows.getCount())
                    .anyMatch(i -> ticket.equals(((model.ParkingReceipt) rows.getItemAtPosition(i)).getTicketNumber()));
        });
    }

    @Test
    public void wpsPromotionWithReceiptsExemptsTheTicket() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        PagarTicketWPSActivity pay = lookUp(host, "000777888999");
        assertTrue(shown(pay), shown(pay).contains("15,00"));
        // Opens promotion 502 from the list.
        ListarPromocoesEstacionamentoWPSActivity list = promotion(pay, 502);
        // the promotion asks for purchase receipts worth R$ 150 in all (seed: NF7001 is R$ 180)
        PromocaoEstacionamentoWPSActivity promo = TestSupport.follow(PromocaoEstacionamentoWPSActivity.class);

        // an unknown receipt is dropped with the gateway's word, and nothing is offered short of the minimum
        promo.findViewById(IdRes.readCouponButton).performClick();
        scanReceipt(promo, "NF9999");
        TestSupport.waitFor("invalid receipt", () -> dialog().contains("Nota fiscal NF9999 não encontrada."));
        // After the unknown receipt the full R$ 150,00 is still missing, so the positive button
        // that would offer the discount stays hidden.
        assertTrue(dialog(), dialog().contains("Faltam R$ 150,00"));
        assertFalse(button(DialogInterface.BUTTON_POSITIVE).isShown());
        // The neutral button closes the message so another receipt can be read.
        button(DialogInterface.BUTTON_NEUTRAL).performClick();
        scanReceipt(promo, "NF7001");
        takeDiscount(pay, list, promo);
        assertTrue(shown(pay), shown(pay).contains("Valor a pagar, R$\u00a00,00") && !shown(pay).contains("15,00"));

        // nothing left to pay: the card button releases the ticket without a card
        JSONObject p = released(host, pay, "000777888999");
        // The record is PAID with a paid amount of zero.
        assertEquals("PAID", p.optString("status"));
        assertEquals(0.0, p.optDouble("valorPago"), 0.001);
    }

    @Test
    public void wpsPromotionLeavingLessThanTheMinimumReleasesTheTicketAsExempt() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        PagarTicketWPSActivity pay = lookUp(host, "000444555666");
        // Promotion 505, whose discount leaves less than the minimum amount to pay.
        ListarPromocoesEstacionamentoWPSActivity list = promotion(pay, 505);
        PromocaoEstacionamentoWPSActivity promo = TestSupport.follow(PromocaoEstacionamentoWPSActivity.class);
        promo.findViewById(IdRes.readCouponButton).performClick();
        scanReceipt(promo, "NF7002");
        takeDiscount(pay, list, promo);

        // R$ 11,50 off R$ 12,00 leaves R$ 0,50, under the R$ 1,00 minimum: no card is asked for
        assertFalse(pay.findViewById(IdRes.cardNumber).isShown());
        JSONObject p = released(host, pay, "000444555666");
        // The record names the brand isento and keeps the 0.5 left, 12.00 minus 11.50.
        assertEquals("isento", p.optString("bandeira"));
        assertEquals(0.5, p.optDouble("valorPago"), 0.001);
    }

    @Test
    public void wpsPromotionsOfTheGarageAreListedFromTheTicketScreen() throws Exception {
        // Looks up a ticket and clicks the promotions banner, this time by the framework's R
        // class.
        PagarTicketWPSActivity pay = lookUp(openWps(), "000555000111");
        pay.findViewById(br.com.ralratro.frameworkestacionamento.R.id.layoutBannerPromocoes).performClick();

        ListarPromocoesEstacionamentoWPSActivity list = TestSupport.follow(ListarPromocoesEstacionamentoWPSActivity.class);
        TestSupport.waitFor("promotions", () -> shown(list).contains("Compras acima de R$ 150"));
        // A second promotion must be listed besides the receipt one.
        assertTrue(shown(list), shown(list).contains("10% pagando com Visa"));
    }

    @Test
    public void wpsCardLeftUnapprovedByTheIssuerIsRefusedWithTheGatewaysMessage() throws Exception {
        // issuerApproves is not set in this test, so the card is declined.
        PagarTicketWPSActivity pay = lookUp(openWps(), "000123456789");
        typeCard(pay, "4111111111111111");
        pay.pagar(pay.findViewById(IdRes.cardNumber));

        TestSupport.waitFor("declined dialog", () -> dialog().contains("negada"));
        // A declined card leaves no payment record for the ticket.
        assertEquals(null, payment("000123456789"));
    }

    @Test
    public void wpsCardScanFillsNumberAndExpiryOnlyWhereTheDeviceCanScan() throws Exception {
        PagarTicketWPSActivity pay = lookUp(openWps(), "000123456789");
        // Robolectric's device has no camera scanner: the real check hides the button
        assertFalse(pay.findViewById(IdRes.scanButton).isShown());

        // With the shadow reporting a card reader, a fresh screen built from the same intent shows
        // the scan button.
        ShadowCardIOActivity.setCanReadCard(true);
        PagarTicketWPSActivity scanning = Robolectric.buildActivity(PagarTicketWPSActivity.class, pay.getIntent()).setup().visible().get();
        assertTrue(scanning.findViewById(IdRes.scanButton).isShown());
        scanning.findViewById(IdRes.scanButton).performClick();
        // Clicking scan asks for the camera permission first; granting it and reporting the result
        // to the screen starts card.io.
        String[] asked = shadowOf(scanning).getLastRequestedPermission().requestedPermissions;
        assertEquals(android.Manifest.permission.CAMERA, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        scanning.onRequestPermissionsResult(1, asked, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        org.robolectric.shadows.ShadowActivity.IntentForResult scan;
        // Other activities started for result are skipped until the card.io intent comes up.
        do {
            scan = shadowOf(scanning).getNextStartedActivityForResult();
        } while (!CardIOActivity.class.getName().equals(scan.intent.getComponent().getClassName()));
        // The request code and both extras are checked: expiry required, confirmation suppressed.
        assertEquals(5465, scan.requestCode);
        assertTrue(scan.intent.getBooleanExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false)
                && scan.intent.getBooleanExtra(CardIOActivity.EXTRA_SUPPRESS_CONFIRMATION, false));

        // card.io's answer when confirmation is suppressed: the scanned card
        shadowOf(scanning).receiveResult(scan.intent, CardIOActivity.RESULT_CONFIRMATION_SUPPRESSED, new Intent()
                .putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("4111111111111111", 7, 2031, null, null, null)));
        // The card's number fills the number field and month 7 is written padded, with the
        // four-digit year: 07/2031.
        assertEquals("4111111111111111", scanning.cardNumberField.getText().toString());
        assertEquals("07/2031", scanning.expiryField.getText().toString());
    }

    @Test
    public void wpsPixShowsTheCodeAndTheBanksConfirmationCompletesIt() throws Exception {
        PagarTicketWPSActivity pay = lookUp(openWps(), "000246813579");
        // pagarComPix is passed the Pix code field as its view.
        pay.pagarComPix(pay.findViewById(R.id.editCodigoPix));

        PagarTicketPixWPSActivity pix = TestSupport.follow(PagarTicketPixWPSActivity.class);
        // The server record for the ticket now holds the Pix code shown on the screen and the
        // transaction id used to confirm it.
        JSONObject p = payment("000246813579");
        TestSupport.waitFor("pix code", () -> shown(pix).contains(p.optString("codigoPix")));

        // reopening parking resumes the pending Pix (the bridge's transaction fields reach the screen)
        Robolectric.buildActivity(EstacionamentoActivity.class).setup();
        FrameworkEstacionamentoFragmentActivity resumed = TestSupport.follow(FrameworkEstacionamentoFragmentActivity.class);
        TestSupport.waitFor("resumed pix code", () -> shown(resumed).contains(p.optString("codigoPix")));

        // Confirms the Pix as the bank would, by posting the transaction id to the stub server's
        // confirmation path; a 200 answer is expected, and the receipt screen then opens without
        // any action from the test.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/wps/2/pix/"
                + p.optString("idTransacao") + "/confirmar").openConnection();
        c.setRequestMethod("POST");
        assertEquals(200, c.getResponseCode());
        ReciboWPSActivity receipt = TestSupport.follow(ReciboWPSActivity.class);
        // after a payment the receipt also names the garage and until when the car may leave
        assertTrue(shown(receipt), shown(receipt).contains("Garagem: ") && shown(receipt).contains("Saída até "));
    }

    @Test
    public void wpsParkingCouponLowersTheAmount() throws Exception {
        login();
        // An activity is built only to read the shopping session cookie the coupon request needs.
        Activity any = Robolectric.buildActivity(EntrarContaActivity.class).setup().get();
        java.util.List<app.model.Voucher> vouchers = new java.util.ArrayList<>();
        // The coupon request runs on the test thread: doInBackground then onPostExecute, so the
        // listener fills the list before the size check; an error leaves the list empty.
        app.request.ParkingCouponsRequest r = new app.request.ParkingCouponsRequest(new app.request.ConnectionListener() {
            @Override
            public void conexaoRetornouComErro(app.request.BaseRequestTask request) {
            }

            @Override
            public void conexaoRetornouComSucesso(app.request.BaseRequestTask request) {
                vouchers.addAll(((app.request.ParkingCouponsRequest) request).getResult());
            }
        }, app.util.ShoppingSession.getCookie(any), "wps");
        r.onPostExecute(r.doInBackground());
        // Exactly one WPS coupon is expected for the account.
        assertEquals(1, vouchers.size());

        Intent i = new Intent(any, CupomActivity.class).putExtra("cupomEmitido", vouchers.get(0));
        CupomActivity coupon = Robolectric.buildActivity(CupomActivity.class, i).setup().get();
        // The coupon's button opens parking; the ticket looked up there is expected to cost 6,00
        // with the coupon.
        coupon.findViewById(R.id.bt_abrir_estacionamento).performClick();
        PagarTicketWPSActivity pay = lookUp(TestSupport.follow(FrameworkEstacionamentoFragmentActivity.class), "000135792468");
        assertTrue(shown(pay), shown(pay).contains("6,00"));
    }

    @Test
    public void wpsStatementOpensAReceiptAndItsInvoice() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openWps();
        TestSupport.waitFor("ticket screen", () -> host.findViewById(IdRes.ticketInput) != null);
        shadowOf(host).clickMenuItem(IdRes.action_extrato);
        ExtratoWPSActivity statement = TestSupport.follow(ExtratoWPSActivity.class);
        // Waits for the seeded ticket's row in the statement, then clicks the row whose item has
        // that ticket number.
        TestSupport.waitFor("payments", () -> shown(statement).contains("Ticket 000111222333"));
        android.widget.ListView rows = statement.findViewById(android.R.id.list);
        for (int i = 0; i < rows.getCount(); i++) {
            if ("000111222333".equals(((model.ParkingReceipt) rows.getItemAtPosition(i)).getTicketNumber())) {
                rows.performItemClick(null, i, i);
            }
        }
        ReciboWPSActivity receipt = TestSupport.follow(ReciboWPSActivity.class);
        String text = shown(receipt);
        // The receipt shows the ticket, the A9B8C7 code and the holder; this payment has no
        // Desconto row.
        assertTrue(text, text.contains("000111222333") && text.contains("A9B8C7") && text.contains("MARIA SILVA"));
        assertFalse(text, text.contains("Desconto"));

        // The invoice button opens the framework's site screen.
        receipt.findViewById(IdRes.invoiceButtonId).performClick();
        Activity invoice = TestSupport.follow(br.com.ralratro.frameworkestacionamento.ExibirSiteActivity.class);
        // The invoice screen receives the page address as its url extra.
        assertEquals("http://127.0.0.1:18080/wps/docs/notas/WPS-900.html", invoice.getIntent().getStringExtra("url"));
    }

    /** The manifest's PAGAMENTO_DISPONIVEL of a Nepos build. */
    private static void neposBuild() throws Exception {
        // Writes the Nepos payment type, read from the app's resources, as the manifest metadata
        // PAGAMENTO_DISPONIVEL, so the same parking entry leads to the Nepos payment screen.
        android.app.Application a = RuntimeEnvironment.getApplication();
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName())
                .applicationInfo.metaData.putInt("PAGAMENTO_DISPONIVEL", a.getResources().getInteger(app.account.IntegerIds.paymentTypeNepos));
    }

    /** Looks a Nepos ticket up, first saving a card on the gateway's page when none is saved. */
    private static PagarTicketNeposActivity neposTicket(FrameworkEstacionamentoFragmentActivity host, String ticket) throws Exception {
        // Same lookup as for WPS, but it follows to the Nepos payment screen and waits for the
        // ticket number.
        TestSupport.waitFor("ticket field", () -> host.findViewById(IdRes.ticketInput) != null);
        ((EditText) host.findViewById(IdRes.ticketInput)).setText(ticket);
        host.findViewById(IdRes.buttonClear).performClick();
        PagarTicketNeposActivity pay =
                TestSupport.follow(PagarTicketNeposActivity.class);
        TestSupport.waitFor("ticket", () -> shown(pay).contains(ticket));

        // No card ending 1111 shown means none is saved yet: the gateway page is filled once, and
        // later lookups in the same test skip it.
        if (!shown(pay).contains("1111")) {
            // The redirection warning's positive button opens the gateway's page in the site
            // screen.
            pay.exibirDialogAvisoRedirecionamento(host.getWindow().getDecorView());
            ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            ExibirSiteNeposActivity site =
                    TestSupport.follow(ExibirSiteNeposActivity.class);
            // the page's form, as the WebView submits it; the gateway redirects to the app's return URL
            HttpURLConnection c = (HttpURLConnection) new URL(site.getIntent().getStringExtra("url")).openConnection();
            // Redirects are not followed, so the 303's Location header can be handed to the
            // WebView client as the page would load it.
            c.setInstanceFollowRedirects(false);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("numero=4111111111111111&portador=MARIA+SILVA&validade=12%2F31&cvv=123".getBytes());
            assertEquals(303, c.getResponseCode());
            // The WebView client handles the return URL and gives the site screen a result, which
            // is then passed on to the payment screen.
            shadowOf(site.webView).getWebViewClient().shouldOverrideUrlLoading(site.webView, c.getHeaderField("Location"));
            shadowOf(pay).receiveResult(site.getIntent(),
                    shadowOf(site).getResultCode(), shadowOf(site).getResultIntent());
            // The saved card, shown by its last digits, confirms the page's form was stored.
            TestSupport.waitFor("saved card", () -> shown(pay).contains("1111"));
        }
        return pay;
    }

    /** Looks a Nepos ticket up and pays it; its receipt. */
    private static Activity neposPay(FrameworkEstacionamentoFragmentActivity host, String ticket) throws Exception {
        PagarTicketNeposActivity pay = neposTicket(host, ticket);
        // Payment goes through the order confirmation screen before the receipt, which must show
        // the ticket.
        pay.pagar(host.getWindow().getDecorView());
        TestSupport.follow(ConfirmarPedidoNeposActivity.class);
        Activity receipt = TestSupport.follow(ReciboNeposActivity.class);
        assertTrue(shown(receipt), shown(receipt).contains(ticket));
        return receipt;
    }

    /** Opens parking in a Nepos build, the issuer approving. */
    private static FrameworkEstacionamentoFragmentActivity openNepos() throws Exception {
        // The metadata is set before parking opens so the entry reads it, and approval is on so
        // the card page and the payments succeed.
        neposBuild();
        TestSupport.server().state().issuerApproves = true;
        return openWps();
    }

    @Test
    public void neposTicketIsRefusedWhileTheIssuerDeclinesThenPaidThroughTheGatewaysCardPage() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openNepos();
        PagarTicketNeposActivity pay = neposTicket(host, "NP00012345");
        // Declining after the card is saved makes only the payment fail.
        TestSupport.server().state().issuerApproves = false;
        pay.pagar(host.getWindow().getDecorView());
        Activity refused = TestSupport.follow(ConfirmarPedidoNeposActivity.class);
        // The refusal shows the app's generic error text, not the gateway's message.
        TestSupport.waitFor("refusal", () -> dialog().contains(refused.getString(app.ids.ResourceIds.genericError)));
        TestSupport.server().state().issuerApproves = true;
        // Paying again reuses the card saved earlier, since neposTicket then finds 1111 already
        // shown.
        neposPay(host, "NP00012345");
    }

    @Test
    public void neposStatementListsEachPaidTicketAndOpensItsReceipt() throws Exception {
        FrameworkEstacionamentoFragmentActivity host = openNepos();
        neposPay(host, "NP00024680");
        neposPay(host, "NP00013579");
        shadowOf(host).clickMenuItem(IdRes.action_extrato);
        ExtratoNeposActivity statement = TestSupport.follow(ExtratoNeposActivity.class);
        TestSupport.waitFor("statement", () -> shown(statement).contains("Ticket NP00024680") && shown(statement).contains("Ticket NP00013579"));
        android.widget.ListView rows = statement.findViewById(android.R.id.list);
        // Each row opens its receipt; each listed ticket must start with NP000 and appear on its
        // receipt.
        for (int i = 0; i < rows.getCount(); i++) {
            rows.performItemClick(null, i, i);
            String ticket = ((model.Order) rows.getItemAtPosition(i)).getTicketNumber();
            Activity receipt = TestSupport.follow(ReciboNeposActivity.class);
            assertTrue(shown(receipt), ticket.startsWith("NP000") && shown(receipt).contains(ticket));
        }
    }

    @Test
    public void linkcPermanenceIsPaidAndListedInTheStatement() throws Exception {
        login();
        Activity host = Robolectric.buildActivity(EntrarContaActivity.class).setup().get();
        String uuid = new app.model.Customer(host).getUuid();
        // Garage settings pointing at the stub server's Linkc path, with login, password and a
        // name.
        dados.MBGaragemLinkc garage = new dados.MBGaragemLinkc("http://127.0.0.1:18080/linkc", "Login user", "Login password",
                "trk-linkc", "Estacionamento Ralratro Plaza");
        String[] error = {null};
        // The callback only records an error message; onSuccess does nothing.
        Callback callback = new Callback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(Exception e) {
                error[0] = e.getMessage();
            }
        };
        // The framework singleton opens the Linkc ticket screen for the garage and the user's
        // uuid.
        MBFrameworkEstacionamento.getInstance(host).iniciarLinkcComGaragem(garage, uuid, callback);
        Activity linkc = TestSupport.follow(EstacionamentoLinkcActivity.class);
        // No error was reported by the time the screen opened.
        assertEquals(null, error[0]);
        TestSupport.waitFor("ticket field", () -> linkc.findViewById(IdRes.ticketInput) != null);
        ((EditText) linkc.findViewById(IdRes.ticketInput)).setText("LK000123");
        linkc.findViewById(IdRes.buttonClear).performClick();
        PagarTicketLinkcActivity pay =
                TestSupport.follow(PagarTicketLinkcActivity.class);
        TestSupport.waitFor("amount", () -> shown(pay).contains("12,00"));
        TestSupport.server().state().issuerApproves = true;
        typeCard(pay, "4111111111111111");
        pay.pagar(pay.findViewById(IdRes.cardNumber));
        TestSupport.follow(ReciboLinkcActivity.class);

        // The same singleton opens the Linkc statement directly, with the same garage and
        // callback.
        MBFrameworkEstacionamento.getInstance(host).iniciarLinkcParaExibirExtratoComGaragem(garage, uuid, callback);
        Activity statement = TestSupport.follow(ExtratoLinkcActivity.class);
        TestSupport.waitFor("payments", () -> shown(statement).contains("12,00"));

        // a receipt whose entry time is not in ISO form shows without its entry row
        model.PermanencePayment odd = new model.PermanencePayment(new JSONObject().put("valor", "12.00")
                .put("entrada", "17/12/2026 10:00").put("data_pagamento", "2026-12-17T10:40:00")
                .put("saida", "2026-12-17T10:55:00").put("nfse_numero", ""));
        // entrada is not in ISO form, so the entry row is hidden; the ISO payment time still shows
        // as 17/12/2026 10:40.
        Activity receipt = Robolectric.buildActivity(ReciboLinkcActivity.class, new Intent(host, ReciboLinkcActivity.class)
                .putExtra("recibo_linkc", odd)).setup().get();
        assertEquals(android.view.View.GONE, receipt.findViewById(IdRes.dateOneLayoutId).getVisibility());
        assertTrue(shown(receipt).contains("17/12/2026 10:40"));
    }

    @Test
    public void nfeScreenShowsItsText() {
        // The text handed over as the nfe extra has spaces around it; the screen must show the
        // NF-e text itself.
        Intent i = new Intent(RuntimeEnvironment.getApplication(),
                NFEActivity.class).putExtra("nfe", "  NF-e 35240101234567000189550010000012341000012345  ");
        Activity nfe = Robolectric.buildActivity(NFEActivity.class, i).setup().get();
        assertTrue(shown(nfe), shown(nfe).contains("NF-e 35240101234567000189550010000012341000012345"));
    }

    @Test
    public void prepaidCardIsToppedUpOrShowsTheIssuersRefusalOrTheBlockedCardsMessage() throws Exception {
        login();
        app.account.PrepaidCardActivity query = Robolectric.buildActivity(app.account.PrepaidCardActivity.class).setup().get();
        ((EditText) query.findViewById(ViewIds.cardNumberInput)).setText("6001000012345678");
        // Querying a card number opens the top-up screen showing the balance 50,00 and the holder.
        query.consultarCartaoPrePago(query.findViewById(ViewIds.cardNumberInput));
        CreditCardPaymentActivity card = TestSupport.follow(CreditCardPaymentActivity.class);
        assertTrue(shown(card), shown(card).contains("50,00") && shown(card).contains("Maria Silva"));
        ((EditText) card.findViewById(R.id.amountInput)).setText("20");
        ((EditText) card.findViewById(R.id.cardNumberInput)).setText("4111111111111111");
        ((EditText) card.findViewById(R.id.holderNameInput)).setText("Maria Silva");
        ((EditText) card.findViewById(R.id.expiryInput)).setText("12/2031");
        ((EditText) card.findViewById(R.id.securityCodeInput)).setText("123");
        // This first top-up runs before issuerApproves is set in this test, so the issuer refuses
        // it.
        card.findViewById(R.id.topUpButton).performClick();
        TestSupport.waitFor("issuer's refusal", () -> dialog().contains("Transação negada pelo emissor do cartão."));
        TestSupport.server().state().issuerApproves = true;
        card.findViewById(R.id.topUpButton).performClick();
        // After approval the balance becomes 50,00 plus 20, that is 70,00.
        TestSupport.waitFor("new balance", () -> shown(card).contains("70,00"));
        assertTrue(dialog(), dialog().contains("Recarga de R$ 20,00 aprovada."));
        // The first recharge record holds the prepaid card number and the amount 20.
        JSONObject recharge = TestSupport.server().state().list("estacionamento", "recargas").getJSONObject(0);
        assertEquals("6001000012345678", recharge.getString("numeroCartao"));
        assertEquals(20.0, recharge.getDouble("valor"), 0.001);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1)); // a new transaction id
        // Approval is set again for the next top-up.
        TestSupport.server().state().issuerApproves = true;
        ((EditText) card.findViewById(R.id.amountInput)).setText("0,50");
        card.findViewById(R.id.topUpButton).performClick();
        // 0,50 with a comma is taken as fifty cents: 70,00 + 0,50 = 70,50.
        TestSupport.waitFor("balance with cents", () -> shown(card).contains("70,50"));

        ((EditText) query.findViewById(ViewIds.cardNumberInput)).setText("6001000099990000");
        // A second card number gets the blocked-card message instead of the top-up screen.
        query.consultarCartaoPrePago(query.findViewById(ViewIds.cardNumberInput));
        TestSupport.waitFor("blocked message", () -> dialog().contains("Cartão bloqueado."));
    }
}
