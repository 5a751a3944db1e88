/*
 * Runs the account screens under Robolectric against the stub server. Most tests start from the
 * menu's account button, fill forms with set or fillForm, and wait with TestSupport.waitFor for
 * the asynchronous answers. Each then checks both the app's side (ShoppingSession, Customer) and
 * the server's records in ServerState. Tests that change data work on a customer from newCustomer,
 * a copy of Maria put into the server's clientes list, and read that same JSONObject afterwards to
 * see what the server wrote. Dialogs are read through alert(), which sees only the latest dialog
 * while it shows, so the helpers dismiss an old one or wait for a new one before reading.
 */
package br.com.ralratro.mobitsplaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import app.account.LoginActivity;
import app.account.NtkLoginActivity;
import app.model.Customer;
import app.util.ShoppingSession;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.server.ServerState;

/** Sign-up, log in, forgot password, Facebook, partner logins, the account hub and its screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private ServerState st;

    @Before
    public void backend() throws Exception {
        // Taken again before every test, so each test reads the state of the server that
        // TestSupport hands out.
        st = TestSupport.server().state();
    }

    @Test
    public void registersNewAccountAndIsLoggedIn() throws Exception {
        click(entry(), "Cadastrar com e-mail");
        CadastroContaActivity form = TestSupport.follow(CadastroContaActivity.class);
        fillForm(form, "935.411.347-80", "Ana Teste", "ana.teste@exemplo.com.br", "10/02/1995", "segredo1", "segredo1");
        form.findViewById(R.id.submitButton).performClick();

        // Registration answers asynchronously; the form finishing is the sign that the account was
        // created and the session stored.
        TestSupport.waitFor("registration", form::isFinishing);
        // The server is looked up by the bare digits, so "935.411.347-80" is found as
        // "93541134780".
        JSONObject saved = st.customerByLogin("93541134780");
        assertEquals("Ana Teste", saved.getString("nome"));
        assertEquals("segredo1", saved.getString("senha"));
        assertTrue(ShoppingSession.isLoggedIn(form));
        assertEquals("ana.teste@exemplo.com.br", new Customer(form).getEmail());

        // the typed birth date comes back on the account's form, which saves twice
        MinhaContaActivity hub = account(MinhaContaActivity.class);
        // Each pass reopens the edit screen from the hub, so the second pass checks that the date
        // saved by the first comes back unchanged.
        for (int i = 0; i < 2; i++) {
            hub.findViewById(R.id.minha_conta_editar).performClick();
            EditarContaActivity edit = TestSupport.follow(EditarContaActivity.class);
            EditText nascimento = edit.findViewById(R.id.edit_nascimento);
            // The name field filling up shows the profile has arrived from the server; only then
            // is the birth date worth reading.
            TestSupport.waitFor("profile", () -> ((EditText) edit.findViewById(R.id.edit_nome)).length() > 0);
            assertEquals("10/02/1995", nascimento.getText().toString());
            ((android.widget.Spinner) edit.findViewById(R.id.spinner_sexo)).setSelection(1);
            set(edit, R.id.edit_celular, "11987654321");
            click(edit, edit.getString(R.string.editar_conta_botao_salvar));
            TestSupport.waitFor("save", edit::isFinishing);
        }
        // The typed dd/MM/yyyy date ends up on the server as yyyy-MM-dd: "10/02/1995" becomes
        // "1995-02-10".
        assertEquals("1995-02-10", saved.getString("data_nascimento"));
    }

    @Test
    public void signUpFormRulesAndExistingAccount() throws Exception {
        click(entry(), "Cadastrar com e-mail");
        CadastroContaActivity form = TestSupport.follow(CadastroContaActivity.class);
        View submit = form.findViewById(R.id.submitButton);
        // Submit stays disabled until the terms box is ticked.
        assertFalse(submit.isEnabled());
        form.findViewById(R.id.termsCheckBox).performClick();
        assertTrue(submit.isEnabled());

        // With every field empty, all the messages appear together in the one error text, so each
        // is checked with contains.
        submit.performClick();
        String errors = text(form, R.id.errorText);
        assertTrue(errors, errors.contains(form.getString(R.string.erro_cpf_vazio))
                && errors.contains(form.getString(R.string.nameRequired))
                && errors.contains(form.getString(R.string.passwordRequired)));

        // Three faults at once: by check() below, the digits of 123.456.789 would be 09, so 00 is
        // an invalid CPF; the year now minus 10 gives an underage birth date; "a1" and "b2" do not
        // match.
        fillForm(form, "123.456.789-00", "Ana", "ana@x.com.br", "01/01/" + (java.time.Year.now().getValue() - 10), "a1", "b2");
        submit.performClick();
        errors = text(form, R.id.errorText);
        assertTrue(errors, errors.contains(form.getString(R.string.erro_cpf_invalido))
                && errors.contains(form.getString(R.string.birthDateUnderage))
                && errors.contains(form.getString(R.string.passwordsDontMatch)));

        // valid form, but the CPF is Maria's: the server refuses and the app says the account exists
        fillForm(form, "529.982.247-25", "Maria", "outra@exemplo.com.br", "12/05/1990", "segredo1", "segredo1");
        submit.performClick();
        // The refusal comes as an alert, and no session may be left behind.
        assertTrue(alertMessage().contains(form.getString(R.string.accountAlreadyExists)));
        assertFalse(ShoppingSession.isLoggedIn(form));
    }

    @Test
    public void loginRulesAndWrongPassword() throws Exception {
        // With both fields empty, the alert must still name the missing password.
        Activity in = login("", "");
        assertTrue(alertMessage().contains(in.getString(R.string.passwordRequired)));

        in = login("maria@exemplo.com.br", "errada");
        // A wrong password leaves the login screen open and logged out, with the
        // invalid-credentials text as the whole alert message.
        assertEquals(in.getString(R.string.invalidCredentials), alertMessage());
        assertFalse(in.isFinishing());
        assertFalse(ShoppingSession.isLoggedIn(in));
    }

    @Test
    public void forgotPasswordShowsTheServersAnswer() throws Exception {
        // The app shows the server's answer word for word, both for a known e-mail and for one
        // with no account.
        assertEquals("Enviamos as instruções para redefinir a senha para m***@exemplo.com.br.",
                recover("maria@exemplo.com.br"));
        assertEquals("Não encontramos uma conta com este e-mail ou CPF.", recover("ninguem@exemplo.com.br"));
    }

    @Test
    public void facebookTokenLogsInOrOpensPrefilledSignUp() throws Exception {
        CadastrarContaActivity entry = entry();
        // The current token is set after the tap; for a token the server does not know, the app
        // opens the sign-up form carrying the Facebook user id and hides the password field.
        click(entry, "Entrar com Facebook");
        AccessToken.setCurrentAccessToken(fbToken("fb-token-desconhecido", "200000000000009"));
        CadastroContaActivity form = TestSupport.follow(CadastroContaActivity.class);
        assertEquals("200000000000009", form.getIntent().getStringExtra(CadastroContaActivity.extraFacebook));
        assertEquals(View.GONE, form.findViewById(R.id.passwordField).getVisibility());

        AccessToken.setCurrentAccessToken(fbToken("fb-token-maria", "100000000000001"));
        // Maria's token is known to the server, so the same entry screen logs her in and closes.
        TestSupport.waitFor("facebook login", entry::isFinishing);
        assertTrue(ShoppingSession.isLoggedIn(entry));
        assertEquals("Maria Silva", new Customer(entry).getName());
    }

    @Test
    public void editProfilePersists() throws Exception {
        JSONObject cu = newCustomer();
        MinhaContaActivity hub = hub(cu);
        hub.findViewById(R.id.minha_conta_editar).performClick();
        EditarContaActivity edit = TestSupport.follow(EditarContaActivity.class);
        EditText nome = edit.findViewById(R.id.edit_nome);
        TestSupport.waitFor("profile", () -> nome.length() > 0);
        // The edit form is filled from the server's copy of this customer.
        assertEquals(cu.getString("nome"), nome.getText().toString());

        nome.setText("Nome Editado");
        click(edit, edit.getString(R.string.editar_conta_botao_salvar));
        TestSupport.waitFor("save", edit::isFinishing);
        // The new name reaches both the server record and the locally stored Customer.
        assertEquals("Nome Editado", cu.getString("nome"));
        assertEquals("Nome Editado", new Customer(edit).getName());
    }

    @Test
    public void changePasswordChecksConfirmationThenSaves() throws Exception {
        JSONObject cu = newCustomer();
        MinhaContaActivity hub = hub(cu);
        hub.findViewById(R.id.minha_conta_trocar_senha).performClick();
        TrocarSenhaContaActivity screen = TestSupport.follow(TrocarSenhaContaActivity.class);
        set(screen, R.id.senha_atual, "senha123");
        set(screen, R.id.nova_senha, "novaSenha1");
        set(screen, R.id.confirmar_senha, "outraSenha");
        click(screen, screen.getString(R.string.trocar_senha_botao));
        // Mismatched new password and confirmation are refused on the screen itself, without
        // finishing it.
        assertEquals(screen.getString(R.string.erro_senhas_diferentes), text(screen, R.id.erro_text));

        set(screen, R.id.confirmar_senha, "novaSenha1");
        click(screen, screen.getString(R.string.trocar_senha_botao));
        TestSupport.waitFor("password change", screen::isFinishing);
        // "senha123" is the current password newCustomer gives every copy; after the save the
        // server holds the new one.
        assertEquals("novaSenha1", cu.getString("senha"));
    }

    @Test
    public void logsInByEmailLogsOutFromTheHubThenLogsInByCpf() throws Exception {
        JSONObject cu = newCustomer();
        MinhaContaActivity hub = hub(cu); // logs in by e-mail
        // The server's sessions map holds customer ids as values, so a logged-in customer shows up
        // there.
        assertTrue(st.sessions.containsValue(cu.getInt("id")));
        click(hub, hub.getString(R.string.minha_conta_sair));
        // Logging out asks for confirmation first; the positive button carries on.
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("log out", hub::isFinishing);
        assertFalse(ShoppingSession.isLoggedIn(hub));
        // Logging out removes the session on the server as well as in the app.
        assertFalse(st.sessions.containsValue(cu.getInt("id")));

        // Logging in with a punctuated CPF reaches João's seeded account.
        Activity in = login("111.444.777-35", "senha456");
        assertTrue(in.isFinishing());
        assertTrue(ShoppingSession.isLoggedIn(in));
        assertEquals("João Souza", new Customer(in).getName());
    }

    @Test
    public void deleteAccountRequestsDeletionAndLogsOut() throws Exception {
        JSONObject cu = newCustomer();
        MinhaContaActivity hub = hub(cu);
        hub.findViewById(R.id.minha_conta_excluir).performClick();
        ExcluirContaActivity screen = TestSupport.follow(ExcluirContaActivity.class);
        click(screen, screen.getString(R.string.excluir_conta_botao));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        TestSupport.waitFor("deletion", screen::isFinishing);
        // Deletion is only flagged on the server; a later login with the right password is refused
        // with the server's message.
        assertTrue(cu.getBoolean("exclusao_solicitada"));
        assertFalse(ShoppingSession.isLoggedIn(screen));
        login(cu.getString("email"), "senha123");
        assertEquals("Esta conta está em processo de exclusão.", alertMessage());
    }

    @Test
    public void partnerConsentsListedAndRevoked() throws Exception {
        JSONObject cu = newCustomer();
        MinhaContaActivity hub = hub(cu);
        hub.findViewById(R.id.minha_conta_parceiros).performClick();
        ParceirosActivity screen = TestSupport.follow(ParceirosActivity.class);
        // The copied NEPOS consent makes the partner screen list it with its revoke button
        // visible.
        assertTrue(TestSupport.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.pftitle8)));
        View revoke = screen.findViewById(R.id.fsbtn50);
        assertEquals(View.VISIBLE, revoke.getVisibility());

        revoke.performClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirmed revocation the button hides, and the server stamps the revocation
        // inside identidade_nepos.
        TestSupport.waitFor("revocation", () -> screen.findViewById(R.id.fsbtn50).getVisibility() == View.GONE);
        assertFalse(cu.getJSONObject("identidade_nepos").isNull("termo_revogado_em"));
    }

    @Test
    public void partnerLoginsRefuseWrongPasswordRecoverAndLinkTheAccount() throws Exception {
        JSONObject cu = newCustomer();
        // The partner user id is 5000 plus the customer id, so customer 12 gets "5012".
        String email = cu.getString("email"), ntkId = String.valueOf(5000 + cu.getInt("id"));
        // Adds a user with that id, e-mail and password to the stub's partner list, so the NTK
        // login can match it.
        st.list("estacionamento.mob2all", "usuarios").put(new JSONObject().put("idUsuario", ntkId).put("email", email)
                .put("senha", "ntkSenha1").put("token", "ntk-" + ntkId));
        click(entry(), "Entrar com conta NTK");
        NtkLoginActivity ntk = TestSupport.follow(NtkLoginActivity.class);
        set(ntk, R.id.ntkEmail, email);
        set(ntk, R.id.ntkPassword, "errada");
        ntk.findViewById(R.id.ntkLoginButton).performClick();
        assertEquals("E-mail ou senha inválidos.", alertMessage());
        // The error alert must go before the recovery dialog is awaited, or alert() would still
        // return it.
        alert().dismiss();
        ntk.findViewById(R.id.ntkForgotPassword).performClick();
        TestSupport.waitFor("forgot-password dialog", () -> alert() != null);
        ((EditText) alert().findViewById(R.id.email)).setText(email);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Recovery is confirmed by a toast, not an alert, so the latest toast text is polled.
        TestSupport.waitFor("recovery", () -> ntk.getString(R.string.passwordRecoverySent).equals(ShadowToast.getTextOfLatestToast()));
        set(ntk, R.id.ntkPassword, "ntkSenha1");
        ntk.findViewById(R.id.ntkLoginButton).performClick();
        TestSupport.waitFor("NTK login", ntk::isFinishing);
        assertEquals(cu.getString("nome"), new Customer(ntk).getName());
        // The NTK login links the partner id into the customer's identidade_ntk record.
        assertEquals(ntkId, cu.getJSONObject("identidade_ntk").getString("codigo"));

        // Logs out so the Mobilicidade login starts from the logged-out entry screen.
        ShoppingSession.logout(ntk);
        click(entry(), "Entrar com Mobilicidade");
        LoginActivity mob = TestSupport.follow(LoginActivity.class);
        set(mob, R.id.mobilicidadeEmail, email);
        set(mob, R.id.mobilicidadePassword, "senha123");
        mob.findViewById(R.id.mobilicidadeLoginButton).performClick();
        TestSupport.waitFor("Mobilicidade login", mob::isFinishing);
        assertTrue(ShoppingSession.isLoggedIn(mob));
        // The Mobilicidade login, with the app's own password, links the customer's own id as its
        // code.
        assertEquals(String.valueOf(cu.getInt("id")), cu.getJSONObject("identidade_mobilicidade").getString("codigo"));
    }

    @Test
    public void completesAccountDataRefusingACpfInUse() throws Exception {
        // Blank birth date, sex "N" and terms not accepted leave the account in need of
        // completion.
        JSONObject cu = newCustomer().put("data_nascimento", "").put("sexo", "N").put("termo_aceito", false);
        TestSupport.login(cu.getString("email"), "senha123");
        // no screen of the tree puts DADOS_CLIENTE_JSON: it is the server's {"cliente": ...} answer
        Intent given = new Intent(RuntimeEnvironment.getApplication(), CompletarCadastroContaActivity.class)
                .putExtra("DADOS_CLIENTE_JSON", new JSONObject().put("cliente", ServerState.publicCustomer(cu)).toString());
        CompletarCadastroContaActivity screen = Robolectric.buildActivity(CompletarCadastroContaActivity.class, given).setup().get();
        // The screen is filled from the intent's cliente JSON.
        assertEquals(cu.getString("nome"), text(screen, R.id.campo_nome));
        set(screen, R.id.campo_data_nascimento, "20/03/1988");
        ((android.widget.Spinner) screen.findViewById(R.id.spinner_sexo)).setSelection(2);
        screen.findViewById(R.id.checkbox_termos).performClick();
        set(screen, R.id.campo_cpf, "529.982.247-25"); // Maria's
        screen.findViewById(R.id.botao_cadastrar).performClick();
        // Maria's CPF is refused by the server, and the screen shows the message in its error text
        // without closing.
        TestSupport.waitFor("refusal", () -> text(screen, R.id.texto_erro).contains("já está em uso"));
        set(screen, R.id.campo_cpf, cu.getString("cpf"));
        screen.findViewById(R.id.botao_cadastrar).performClick();
        TestSupport.waitFor("completion", screen::isFinishing);
        // Spinner position 2 is stored by the server as "M".
        assertEquals("M", cu.getString("sexo"));
        assertTrue(new Customer(screen).isTermAccepted());
    }

    @Test
    public void neposAuthorisationRecordsTheTermOnceThenRefusesAgain() throws Exception {
        JSONObject cu = newCustomer();
        // Without this record, the customer has no NEPOS term yet, so the first authorisation is
        // accepted.
        cu.remove("identidade_nepos");
        TestSupport.login(cu.getString("email"), "senha123");
        IntervencaoNEPOSActivity screen = nepos(); // no screen of the tree opens it
        TestSupport.waitFor("authorisation", screen::isFinishing);
        // A successful authorisation closes the screen with RESULT_OK and marks the term on the
        // local Customer.
        assertTrue(new Customer(screen).isNeposTermReaccepted());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
        // A second authorisation for the same customer is refused, with nepos_erro as the whole
        // alert message.
        nepos();
        assertEquals(screen.getString(R.string.nepos_erro), alertMessage());
    }

    private static IntervencaoNEPOSActivity nepos() {
        IntervencaoNEPOSActivity screen = Robolectric.buildActivity(IntervencaoNEPOSActivity.class).setup().get();
        // Authorise stays disabled until its checkbox is ticked; the helper ticks it and taps.
        assertFalse(screen.findViewById(R.id.bt_autorizar).isEnabled());
        screen.findViewById(R.id.cb_autorizar).performClick();
        screen.findViewById(R.id.bt_autorizar).performClick();
        return screen;
    }

    /** What the menu's account button opens: the account screen when logged out, else the hub. */
    private static <T extends Activity> T account(Class<T> screen) throws Exception {
        // A fresh menu each call, so what its button opens depends only on whether a session
        // exists.
        Robolectric.buildActivity(MenuActivity.class).setup().get().findViewById(R.id.menu_button_account).performClick();
        return TestSupport.follow(screen);
    }

    private static CadastrarContaActivity entry() throws Exception {
        return account(CadastrarContaActivity.class);
    }

    private static EntrarContaActivity loginForm() throws Exception {
        // The entry screen must be logged out; "Já tenho conta" leads to the e-mail or CPF login
        // form.
        click(entry(), "Já tenho conta");
        return TestSupport.follow(EntrarContaActivity.class);
    }

    private static EntrarContaActivity login(String login, String senha) throws Exception {
        EntrarContaActivity in = loginForm();
        set(in, R.id.entrar_login, login);
        set(in, R.id.entrar_senha, senha);
        // A dialog left showing from an earlier step would satisfy the wait below at once, so it
        // goes first.
        if (alert() != null) {
            alert().dismiss();
        }
        in.findViewById(R.id.entrar_botao).performClick();
        // Either outcome ends the wait: the screen finishing on success, or an alert on refusal.
        TestSupport.waitFor("log-in answer", () -> in.isFinishing() || alert() != null);
        return in;
    }

    private static MinhaContaActivity hub(JSONObject cu) throws Exception {
        // The hub can only be reached after a successful login, which this asserts first.
        assertTrue(login(cu.getString("email"), "senha123").isFinishing());
        MinhaContaActivity hub = account(MinhaContaActivity.class);
        assertEquals(cu.getString("nome"), text(hub, R.id.minha_conta_nome));
        return hub;
    }

    private static String recover(String login) throws Exception {
        EntrarContaActivity in = loginForm();
        click(in, in.getString(R.string.entrar_esqueci_senha_texto));
        TestSupport.waitFor("forgot-password dialog", () -> alert() != null);
        AlertDialog ask = alert();
        ((EditText) ask.findViewById(R.id.email)).setText(login);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The prompt is itself the latest showing dialog, so the wait needs an alert that is a
        // different object.
        TestSupport.waitFor("recovery answer", () -> alert() != null && alert() != ask);
        return alertMessage();
    }

    private static void fillForm(Activity form, String cpf, String nome, String email, String nascimento,
            String senha, String confirmacao) {
        set(form, R.id.emailField, cpf);
        set(form, R.id.nameField, nome);
        set(form, R.id.phoneField, email);
        set(form, R.id.birthDateField, nascimento);
        set(form, R.id.passwordField, senha);
        set(form, R.id.confirmPasswordField, confirmacao);
        // performClick toggles the box, so it is only clicked when unchecked; a second fillForm on
        // the same form keeps the terms accepted.
        if (!((android.widget.CheckBox) form.findViewById(R.id.termsCheckBox)).isChecked()) {
            form.findViewById(R.id.termsCheckBox).performClick();
        }
    }

    /** A customer of its own (a copy of Maria, NEPOS consent included) so that tests don't share state. */
    private JSONObject newCustomer() throws Exception {
        // The toString round trip gives a separate object, so changes to the copy never reach
        // Maria's own record.
        JSONObject cu = new JSONObject(st.customerByLogin("maria@exemplo.com.br").toString());
        int id = st.nextId();
        // Nine zero-padded digits that differ for each id: id 1 gives "300007919".
        String base = String.format("%09d", 300000000 + id * 7919);
        // The second check digit is computed over the base plus the first, as with a CPF.
        cu.put("id", id).put("email", "cliente" + id + "@exemplo.com.br").put("cpf", base + check(base) + check(base + check(base)))
                .put("nome", "Cliente " + id).put("senha", "senha123").remove("fb_token");
        // The same object is put in the server's list, so the tests read what the server later
        // writes to it through cu.
        st.list("clientes").put(cu);
        return cu;
    }

    /**
     * Weights run from length+1 down to 2, and a remainder of 10 becomes 0. For "111444777" the
     * sum is 162, 1620 % 11 = 3, giving 3; for "1114447773" the sum is 204, 2040 % 11 = 5, giving
     * 5: hence João's "111.444.777-35".
     */
    private static int check(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            sum += (digits.charAt(i) - '0') * (digits.length() + 1 - i);
        }
        return sum * 10 % 11 % 10;
    }

    private static AccessToken fbToken(String token, String userId) {
        // The token carries the given user id and the app id of the Facebook SDK.
        return new AccessToken(token, FacebookSdk.getApplicationId(), userId, List.of("public_profile", "email"),
                null, null, null, null, null, null, null);
    }

    private static void click(Activity a, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches labels contained in a view's text, ignoring case; the first
        // view found is tapped.
        a.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertFalse("no view shows " + label, found.isEmpty());
        found.get(0).performClick();
    }

    private static void set(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    private static AlertDialog alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields null when the latest dialog is not an appcompat AlertDialog or is no longer
        // showing.
        return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
    }

    private static String alertMessage() throws Exception {
        // Alerts often follow a server answer, so the helper waits before reading
        // android.R.id.message.
        TestSupport.waitFor("alert", () -> alert() != null);
        return ((android.widget.TextView) alert().findViewById(android.R.id.message)).getText().toString();
    }
}
