/*
 * Runs the contact form screen. It fills name and email from the session when logged in, checks
 * the fields on the device, and sends them through a ContactRequest that carries the session
 * cookie. A non-cancelable progress dialog stays up until one of the two ConnectionListener
 * callbacks dismisses it and shows the outcome. The request and the dialog are kept in fields so
 * onDestroy can detach and close them. Tapping the terms link view opens a dialog with platform,
 * device, OS and app version details.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import account.R;
import app.model.Customer;
import app.navigation.UnderlineSpan;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.ContactRequest;
import app.util.IntentHelper;
import app.util.ShoppingSession;

import java.util.ArrayList;
import java.util.List;

public class ContatoActivity extends BaseActivity implements ConnectionListener {
    private LinearLayout layoutErro;
    private TextView textoErro;
    private EditText campoNome;
    private EditText campoEmail;
    private EditText campoDdd;
    private EditText campoTelefone;
    private EditText campoAssunto;
    private EditText campoMensagem;
    private TextView linkTermos;
    private CheckBox checkAceite;
    /**
     * Device, OS version and app version are filled only when mostrarVersaoApp runs, just before
     * they are shown.
     */
    private String dispositivo;
    private String versaoSistema;
    private String versaoApp;
    private String plataforma = "Android";
    /**
     * Kept so onDestroy can detach a request that is still pending.
     */
    private ContactRequest tarefaContato;
    /**
     * Set just before the request starts. Both callbacks call isShowing on it without a null
     * check, so they rely on that order.
     */
    private ProgressDialog progressDialog;

    /**
     * Exibe informações técnicas do aplicativo
     */
    private void mostrarVersaoApp() {
        try {
            // If the package lookup fails, versaoApp keeps its old value, which is null the first
            // time, and String.format then prints "null" in the dialog.
            versaoApp = RalratroPlazaApplication.getInstance().getPackageManager()
                    .getPackageInfo(RalratroPlazaApplication.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}

        // Joins manufacturer, brand and model with slashes into one label.
        dispositivo = Build.MANUFACTURER + "/" + Build.BRAND + "/" + Build.MODEL;
        versaoSistema = Build.VERSION.RELEASE;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.informacao);
        builder.setMessage(String.format(getString(R.string.fmt_versao_app_info), plataforma, dispositivo, versaoSistema, versaoApp));
        builder.setCancelable(true);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Efetua o envio do formulário de contato ao servidor.
     */
    private void enviarFormulario() {
        // Hides the soft keyboard before validation so the error panel at the top is not covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        IntentHelper.hideKeyboard(this);
        // Clears the error from an earlier attempt so only the current result is shown.
        ocultarErro();

        String resultadoValidacao = validarCampos();
        // An empty string from validarCampos means no errors were found.
        if (resultadoValidacao.length() == 0) {
            if (RalratroPlazaApplication.isConnected()) {
                // Both booleans are false (not indeterminate, not cancelable), so the user cannot
                // dismiss it. Only the callbacks or onDestroy close it.
                progressDialog = ProgressDialog.show(this, null,
                        getString(R.string.enviando_mensagem), false, false);

                tarefaContato = new ContactRequest(this, ShoppingSession.getCookie(this));
                tarefaContato.setName(campoNome.getText().toString().trim());
                tarefaContato.setEmail(campoEmail.getText().toString().trim());
                tarefaContato.setPhone(campoTelefone.getText().toString().trim());
                tarefaContato.setDdd(campoDdd.getText().toString().trim());
                tarefaContato.setSubject(campoAssunto.getText().toString().trim());
                tarefaContato.setMessage(campoMensagem.getText().toString().trim());
                // The consent checkbox decides whether device information goes with the message.
                tarefaContato.setIncludeDeviceInfo(checkAceite.isChecked());
                tarefaContato.startRequest();
            } else {
                // -1 is Snackbar.LENGTH_SHORT. Nothing is sent while offline, and the typed fields
                // are kept.
                Snackbar.make(findViewById(R.id.conteudoPrincipal),
                        R.string.conexao_erro_generico, -1).show();
            }
        } else {
            mostrarErro(resultadoValidacao);
        }
    }

    /**
     * Oculta o texto de erro
     */
    private void ocultarErro() {
        layoutErro.setVisibility(View.GONE);
    }

    private void preencherDadosUsuario() {
        // Logged-in users get name and email from Customer. Otherwise both fields are cleared.
        // Phone, area code, subject and message are never prefilled.
        if (ShoppingSession.isLoggedIn(this)) {
            Customer cliente = new Customer(this);
            campoNome.setText(cliente.getName());
            campoEmail.setText(cliente.getEmail());
        } else {
            campoNome.setText("");
            campoEmail.setText("");
        }
    }

    /**
     * Exibe uma mensagem de erro ao usuário, recebendo como parâmetro o texto a ser apresentado.
     * @param mensagem Texto a ser exibido junto a mensagem de erro
     */
    private void mostrarErro(String mensagem) {
        ((ScrollView) findViewById(R.id.scroll_contato)).smoothScrollTo(0, 0);
        // The panel is shown and filled before the snackbar, so both point to the same problem.
        layoutErro.setVisibility(View.VISIBLE);
        textoErro.setText(mensagem);
        ((ScrollView) findViewById(R.id.scroll_contato)).smoothScrollTo(0, 0);

        Snackbar.make(findViewById(R.id.conteudoPrincipal), R.string.corrija_erro_formulario, -1).show();
    }

    /**
     * Exibe o texto de termos de uso
     */
    private void exibirTextoTermos() {
        // Skips the subtitle entirely when the navigation type matches the "flutuante" integer
        // resource.
        if (getNavigationType() != getResources().getInteger(R.integer.flutuante)) {
            String termosUrl = getString(R.string.url_termos);
            SpannableString s = new SpannableString(getString(R.string.aceito_termos));
            // With an empty URL the subtitle is still set, just without the link span.
            if (!termosUrl.isEmpty()) {
                s.setSpan(new UnderlineSpan(this, termosUrl), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            getSupportActionBar().setSubtitle(s);
        }
    }

    /**
     * Efetua a validação dos campos do formulário
     * @return Retorn em formato de String uma mensagem com os problemas encontrados
     */
    private String validarCampos() {
        // Collects one message per failed rule, in a fixed order.
        StringBuffer mensagem = new StringBuffer("");
        List<String> erros = new ArrayList<>();

        // Name, email, subject and message are trimmed before checking. Phone and area code use
        // raw length, so spaces count as filled. If all six are empty, only the single "all fields
        // empty" message is given.
        if (campoNome.getText().toString().trim().length() == 0
                && campoEmail.getText().toString().trim().length() == 0
                && campoTelefone.length() == 0 && campoDdd.length() == 0
                && campoAssunto.getText().toString().trim().length() == 0
                && campoMensagem.getText().toString().trim().length() == 0) {
            // Nenhum campo preenchido
            erros.add(getString(R.string.todos_campos_vazios));
        } else {
            // Algum campo preenchido e vazio
            if (campoNome.getText().toString().trim().length() == 0) {
                erros.add(getString(R.string.obrigatorio_campo_nome));
            }
            // Contact needs an email, or both area code and phone. For example, empty email with
            // area code filled and phone empty adds this error. A filled email alone passes.
            if (campoEmail.getText().toString().trim().length() == 0
                    && (campoDdd.length() == 0 || campoTelefone.length() == 0)) {
                erros.add(getString(R.string.obrigatorio_campo_email_telefone));
            }
            if (campoAssunto.getText().toString().trim().length() == 0) {
                erros.add(getString(R.string.obrigatorio_campo_assunto));
            }
            if (campoMensagem.getText().toString().trim().length() == 0) {
                erros.add(getString(R.string.obrigatorio_campo_mensagem));
            }
        }

        // Joins the errors with newlines and no trailing separator, so two errors A and B give
        // "A\nB".
        for (int i = 0; i < erros.size(); i++) {
            if (i == 0) {
                mensagem.append(erros.get(i));
            } else {
                mensagem.append("\n").append(erros.get(i));
            }
        }
        return mensagem.toString();
    }

    /**
     * Mostra a mensagem de erro retornada por parâmetro. Caso o erro seja específico para o servidor,
     * mostra como mensagem de erro a que foi retornada pelo servidor.
     * @param t Tarefa de conexão
     */
    @Override
    public void conexaoRetornouComErro(BaseRequestTask t) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The generic message is the default. Only error code -400 replaces it with the text from
        // the server.
        String mensagem = getString(R.string.conexao_erro_generico);

        // Erro lógico: o servidor devolve a mensagem a ser exibida
        if (t.getError().getCode() == -400) {
            mensagem = t.getError().getMessage();
        }

        mostrarErro(mensagem);
    }

    /**
     * Exibe uma mensagem via SnackBar informando se o conteúdo foi ou não enviado ao servidor,
     * após o retorno da conexão.
     * @param task Tarefa de conexão
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The result is unboxed to boolean, so the request must return a Boolean here.
        boolean status = (boolean) task.getResult();

        if (status) {
            Snackbar.make(findViewById(R.id.conteudoPrincipal), R.string.mensagem_enviada, -1).show();
            // After a successful send the consent box is unchecked and subject and message are
            // cleared. Logged-in users keep their prefilled identity. For guests, name, email,
            // area code and phone are also cleared.
            checkAceite.setChecked(false);
            if (!ShoppingSession.isLoggedIn(this)) {
                Customer cliente = new Customer(this);
                campoNome.setText("");
                campoEmail.setText("");
                campoDdd.setText("");
                campoTelefone.setText("");
            }
            campoAssunto.setText("");
            campoMensagem.setText("");
        } else {
            Snackbar.make(findViewById(R.id.conteudoPrincipal), R.string.erro_ao_enviar, -1).show();
        }
    }

    /**
     * Evento chamado ao clicar no botão de enviar mensagem ao servidor.
     * @param view view da tela de contato
     */
    public void enviarContato(View view) {
        enviarFormulario();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contato);

        exibirTextoTermos();

        layoutErro = (LinearLayout) findViewById(R.id.layout_erro);
        textoErro = (TextView) findViewById(R.id.texto_erro);
        campoNome = (EditText) findViewById(R.id.campo_nome);
        campoEmail = (EditText) findViewById(R.id.campo_email);
        campoDdd = (EditText) findViewById(R.id.campo_ddd);
        campoTelefone = (EditText) findViewById(R.id.campo_telefone);
        campoAssunto = (EditText) findViewById(R.id.campo_assunto);
        campoMensagem = (EditText) findViewById(R.id.campo_mensagem);
        linkTermos = (TextView) findViewById(R.id.link_termos);
        checkAceite = (CheckBox) findViewById(R.id.check_aceite);

        // Must run after the fields are bound, because it writes into them.
        preencherDadosUsuario();

        linkTermos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVersaoApp();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches any pending request and drops the reference when the activity is destroyed.
        if (tarefaContato != null) {
            tarefaContato.detach();
            tarefaContato = null;
        }
        // Dismisses a dialog that is still showing so it does not outlive the activity window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
