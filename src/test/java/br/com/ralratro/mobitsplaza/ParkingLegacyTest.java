/*
 * Drives the app's older Linkc, NEPOS and NTK parking screens under Robolectric against the stub
 * server started in setup. Each test first fetches a ticket through that gateway's lookup request,
 * then opens the payment screen with the ticket as a Parcelable extra. Payments go through
 * payAfterADecline: it submits a card while the stub's issuer declines, waits for the gateway's
 * refusal text, sets issuerApproves and pays again, so the receipt is reached on the second
 * attempt. Results are read from the text under each window and, for NTK, from the payment records
 * the stub server keeps.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.Spinner;
import app.account.IdRes;
import app.model.ParkingQueryResult;
import app.model.ParkingSession;
import app.model.ParkingTicket;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.Mobile2AllParkingRequest;
import app.request.ParkingQueryRequest;
import app.request.ParkingSessionRequest;
import br.com.ralratro.mobitsplaza.conexao.ErroConexaoException;
import java.util.function.Function;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import stubs.server.ServerState;

/**
 * The app's own older parking screens: Linkc, NEPOS and NTK (Mobile2All) payment, receipt and statement.
 * Nothing in the app starts them: each runs from an Intent with the ticket its gateway's lookup request returns.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingLegacyTest {

    /**
     * Robolectric's application, set before each test and used as the context for intents and
     * requests.
     */
    private Application app;

    /**
     * Starts the stub server, then logs the test account in; the lookups below read the logged-in
     * Customer's gateway code and token.
     */
    @Before
    public void backend() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        TestSupport.login("maria@exemplo.com.br", "senha123");
    }

    /**
     * All text found under the activity's window as one string, so assertions can look for ticket
     * numbers and amounts by substring.
     */
    private static String shown(Activity a) {
        return TestSupport.texts(a.getWindow().getDecorView()).toString();
    }

    /** Runs one of the app's requests and returns its result, or its error. */
    private static Object run(Function<ConnectionListener, BaseRequestTask> make) throws Exception {
        // A one-slot array lets the anonymous listener store its answer; null means no answer yet,
        // so the wait ends on whichever callback fires first. A success whose result is null would
        // never end the wait.
        Object[] out = {null};
        make.apply(new ConnectionListener() {
            @Override
            public void conexaoRetornouComSucesso(BaseRequestTask t) {
                out[0] = t.getResult();
            }

            @Override
            public void conexaoRetornouComErro(BaseRequestTask t) {
                out[0] = t.getError();
            }
        }).startRequest();
        // The request answers asynchronously, so the test polls until a callback has stored
        // something; callers cast the value to the expected model or to ErroConexaoException.
        TestSupport.waitFor("gateway answer", () -> out[0] != null);
        return out[0];
    }

    /**
     * Builds the screen with the ticket under the extra key it reads, and takes it through setup
     * and visible so its views are laid out and isShown checks mean something.
     */
    private <T extends Activity> T open(Class<T> screen, String extra, Parcelable ticket) {
        return Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(extra, ticket)).setup().visible().get();
    }

    private static androidx.appcompat.app.AlertDialog dialog() throws Exception {
        // Waits until the newest dialog is showing, then casts it; the callers expect an appcompat
        // AlertDialog, and any other dialog kind would fail the cast.
        TestSupport.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Types a card into the payment form (ids of the screen's own layout); the expiry comes from its month/year dialog. */
    private static void typeCard(Activity pay, int number, int expiry, int code, String pan) throws Exception {
        ((EditText) pay.findViewById(number)).setText(pan);
        // The expiry field is not typed: clicking it opens the month/year picker dialog, whose
        // spinners are then set by position rather than by value.
        pay.findViewById(expiry).performClick();
        androidx.appcompat.app.AlertDialog d = dialog();
        ((Spinner) d.findViewById(IdRes.combo_mes)).setSelection(12);
        ((Spinner) d.findViewById(IdRes.combo_ano)).setSelection(5);
        // Confirming writes MM/YYYY into the field: month position 12 gives 12 and year position 5
        // gives the current year plus 4, so in year Y the field reads 12/(Y+4), as the next line
        // checks.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("12/" + (java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) + 4), ((EditText) pay.findViewById(expiry)).getText().toString());
        ((EditText) pay.findViewById(code)).setText("123");
    }

    /**
     * Scans the stub server's Mobile2All payment list for entries whose numeroCartao equals the
     * ticket; when several match the last one wins, and null comes back when none does.
     */
    private static JSONObject m2aPayment(String ticket) throws Exception {
        JSONObject found = null;
        for (JSONObject p : ServerState.items(TestSupport.server().state().list("estacionamento.mob2all", "pagamentos"))) {
            found = ticket.equals(p.optString("numeroCartao")) ? p : found;
        }
        return found;
    }

    /** Pays with the issuer left as it is (declined: the gateway's message shows), then with the issuer approving. */
    private static void payAfterADecline(Activity pay, int number, int expiry, int code, Runnable pagar, java.util.function.Supplier<String> message) throws Exception {
        // The first attempt runs while the server's issuerApproves is still false, so the gateway
        // declines and its message must reach whatever the supplier reads, the window or a toast.
        typeCard(pay, number, expiry, code, "5555555555554444");
        pagar.run();
        TestSupport.waitFor("declined", () -> message.get().contains("Transação negada pelo emissor do cartão."));
        // Flipping the stub's flag makes the next authorization succeed; the whole card is typed
        // again, so the expiry dialog is reopened and its assertion runs a second time.
        TestSupport.server().state().issuerApproves = true;
        typeCard(pay, number, expiry, code, "5555555555554444");
        // Only starts the approved payment; the caller then follows to its receipt screen to
        // confirm it went through.
        pagar.run();
    }

    @Test
    public void linkcPermanenceIsPaidWithItsReceiptAndListedInTheStatement() throws Exception {
        // The lookup result is cast to ParkingSession; an unknown number yields an
        // ErroConexaoException instead, as the last test shows, and would fail this cast.
        ParkingSession ticket = (ParkingSession) run(l -> new ParkingSessionRequest(l, app, "LK000789"));
        PagarTicketLinkcActivity pay = open(PagarTicketLinkcActivity.class, "ticketLinkc", ticket);
        // The screen must show both the ticket number and its amount in Brazilian format, 12,00.
        assertTrue(shown(pay), shown(pay).contains("LK000789") && shown(pay).contains("12,00"));

        ((EditText) pay.findViewById(IdRes.holderNameInput)).setText("Maria Silva");
        ((android.widget.CheckBox) pay.findViewById(IdRes.saveCardCheckBox)).setChecked(true);
        // Holder name and the save-card box are set before paying, so the approved payment stores
        // the card the second ticket below offers.
        payAfterADecline(pay, IdRes.cardNumberInput, IdRes.expiryInput, IdRes.securityCodeInput, () -> pay.pagar(null), () -> shown(pay));
        ReciboLinkcActivity receipt = TestSupport.follow(ReciboLinkcActivity.class);
        assertTrue(shown(receipt), shown(receipt).contains("Estacionamento Ralratro Plaza") && shown(receipt).contains("Transação autorizada."));

        // the next ticket is paid with the saved card: only its security code is asked for
        ParkingSession next = (ParkingSession) run(l -> new ParkingSessionRequest(l, app, "LK000790"));
        PagarTicketLinkcActivity again = open(PagarTicketLinkcActivity.class, "ticketLinkc", next);
        // A saved card shows masked down to its last four digits, 4444 from the card typed above,
        // and the holder field is no longer shown.
        assertTrue(shown(again), shown(again).contains("XXXX-XXXX-XXXX-4444") && !again.findViewById(IdRes.holderNameInput).isShown());
        // With a saved card, pagar asks only for the security code in a dialog; its positive
        // button completes the payment.
        again.pagar(null);
        androidx.appcompat.app.AlertDialog code = dialog();
        ((EditText) code.findViewById(IdRes.codeField)).setText("321");
        code.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.follow(ReciboLinkcActivity.class);

        // The statement is built without extras; the test waits for one amount to appear, so the
        // list has loaded, before checking the first ticket's 12,00.
        ExtratoLinkcActivity statement = Robolectric.buildActivity(ExtratoLinkcActivity.class).setup().visible().get();
        TestSupport.waitFor("statement", () -> shown(statement).contains("15,00"));
        assertTrue(shown(statement), shown(statement).contains("12,00"));
    }

    /**
     * Builds a NEPOS query from the logged-in Customer's Nepos code and token plus the card
     * number, and returns what run yields: a ParkingQueryResult, or an ErroConexaoException for an
     * unknown number.
     */
    private Object neposLookUp(String number) throws Exception {
        app.model.Customer me = new app.model.Customer(app);
        return run(l -> {
            ParkingQueryRequest r = new ParkingQueryRequest(l);
            r.setUserId(me.getNeposCode());
            r.setToken(me.getNeposToken());
            r.setCardNumber(number);
            return r;
        });
    }

    @Test
    public void neposTicketIsPaidWithItsReceiptAndListedInTheStatement() throws Exception {
        PagarTicketNEPOSActivity pay = open(PagarTicketNEPOSActivity.class, "ticketNEPOS", (ParkingQueryResult) neposLookUp("NP00067890"));
        assertTrue(shown(pay), shown(pay).contains("NP00067890") && shown(pay).contains("R$ 15,00"));

        // NEPOS uses the same card form ids as Linkc, and reports the decline in its own window.
        payAfterADecline(pay, IdRes.cardNumberInput, IdRes.expiryInput, IdRes.securityCodeInput, () -> pay.pagar(null), () -> shown(pay));
        ReciboNEPOSActivity receipt = TestSupport.follow(ReciboNEPOSActivity.class);
        assertTrue(shown(receipt), shown(receipt).contains("R$ 15,00") && shown(receipt).contains("************4444"));
        // Checks the amount in the receipt's value view itself, not just somewhere in the window.
        assertTrue(String.valueOf(((android.widget.TextView) receipt.findViewById(IdRes.reciboNeposValor)).getText()).contains("15,00"));

        ExtratoNEPOSActivity statement = Robolectric.buildActivity(ExtratoNEPOSActivity.class).setup().visible().get();
        TestSupport.waitFor("statement", () -> shown(statement).contains("R$ 15,00"));

        // with the loading cancelled, an account whose Nepos term is no longer accepted still gets the terms warning
        JSONObject term = TestSupport.server().state().customerByLogin("maria@exemplo.com.br").getJSONObject("identidade_nepos");
        // The stored acceptance is kept so the finally block can put it back, leaving the stub
        // account as later tests expect it.
        Object accepted = term.get("termo_aceito_em");
        term.put("termo_aceito_em", JSONObject.NULL);
        try {
            java.util.List<Runnable> held = new java.util.ArrayList<>();
            // Background tasks are collected in a list instead of running, so the statement's
            // loading dialog is still up when it is cancelled.
            ShadowPausedAsyncTask.overrideExecutor(held::add);
            Robolectric.buildActivity(ExtratoNEPOSActivity.class).setup();
            ShadowDialog.getLatestDialog().cancel();
            // The real executor is restored before the held tasks are released, so they and any
            // task they start run normally.
            ShadowPausedAsyncTask.overrideExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
            held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
            // The terms warning is an appcompat AlertDialog that must show even though the loading
            // was cancelled first.
            TestSupport.waitFor("terms warning", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog
                    && ShadowDialog.getLatestDialog().isShowing());
        } finally {
            term.put("termo_aceito_em", accepted);
        }
    }

    /**
     * Same as the NEPOS lookup, but with a Mobile2All request and the Customer's NTK code and
     * token; the result is a ParkingTicket or an ErroConexaoException.
     */
    private Object ntkLookUp(String number) throws Exception {
        app.model.Customer me = new app.model.Customer(app);
        return run(l -> {
            Mobile2AllParkingRequest r = new Mobile2AllParkingRequest(l);
            r.setUserId(me.getNtkCode());
            r.setToken(me.getNtkToken());
            r.setCardNumber(number);
            return r;
        });
    }

    @Test
    public void ntkTicketIsPaidWithItsReceipt() throws Exception {
        PagarTicketNTKActivity pay = open(PagarTicketNTKActivity.class, "ticketNTK", (ParkingTicket) ntkLookUp("M2A000111222"));
        assertTrue(shown(pay), shown(pay).contains("M2A000111222") && shown(pay).contains("R$ 4,35"));

        // NTK reports the decline in a toast rather than in its window, so the message supplier
        // reads the latest toast's text.
        payAfterADecline(pay, IdRes.card_number, IdRes.expiry, IdRes.security_code, () -> pay.pagar(null),
                () -> String.valueOf(ShadowToast.getTextOfLatestToast()));
        Activity receipt = TestSupport.follow(app.account.ReceiptActivity.class);
        assertTrue(shown(receipt), shown(receipt).contains("M2A000111222") && shown(receipt).contains("R$ 4,35"));
        // The stub server records the paid amount as text in Brazilian format, 4,35 rather than
        // 4.35.
        assertEquals("4,35", m2aPayment("M2A000111222").optString("valorPago"));
    }

    @Test
    public void eachGatewayRefusesAnUnknownTicket() throws Exception {
        // Each gateway refuses an unknown number with ErroConexaoException: Linkc carries code
        // -404, while NEPOS and NTK carry the same not-found message.
        ErroConexaoException linkc = (ErroConexaoException) run(l -> new ParkingSessionRequest(l, app, "LK999999"));
        assertEquals(-404, linkc.getCode());
        assertEquals("Cartão de estacionamento não encontrado.", ((ErroConexaoException) neposLookUp("NP99999999")).getMessage());
        assertEquals("Cartão de estacionamento não encontrado.", ((ErroConexaoException) ntkLookUp("M2A999999999")).getMessage());
    }
}
