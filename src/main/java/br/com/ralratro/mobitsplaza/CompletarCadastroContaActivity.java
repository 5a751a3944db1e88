/*
 * Lets a user review and finish their account data before it is sent. onCreate binds the form and
 * fills it from the customer JSON passed in the intent. cadastrar validates the fields, writes
 * them back into that same JSON and starts the request. The activity is its own
 * ConnectionListener, so the request reports to conexaoRetornouComSucesso or
 * conexaoRetornouComErro; both close the progress dialog that cadastrar opened, then either store
 * the session and finish with RESULT_OK or show the error. As a ClockSource it supplies the
 * calendar and date bounds that its own birth-date checks also use.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import lombok.SneakyThrows;

import app.model.Customer;
import app.request.BaseRequestTask;
import app.request.CompleteAccountRequest;
import app.request.ConnectionListener;
import app.account.ArrayIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.util.AnalyticsHelper;
import app.util.ClockSource;
import app.util.DateFormatter;
import app.util.IntentHelper;
import app.util.ShoppingSession;
import app.util.StringHelper;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletarCadastroContaActivity extends BaseActivity implements ConnectionListener, ClockSource
{
    private static String tag = "CompletarCadastroContaActivity";

    /**
     * Kept so the anonymous and error-handling code can pass this activity to initPresenter after
     * a 401.
     */
    private Activity activity = this;

    private LinearLayout errorLayout;
    private TextView errorText;

    private EditText cpfInput;
    private EditText nomeInput;
    private EditText dataNascimentoInput;
    private EditText emailInput;

    private CheckBox termosCheckBox;

    private Button cadastrarButton;

    private Spinner sexoSpinner;

    /**
     * Written by validarFormulario and read by cadastrar; it holds every failed check's message,
     * one per line.
     */
    private String mensagemErro;

    /**
     * Null until the first call to cadastrar; esconderProgresso depends on it having been set by
     * then.
     */
    protected ProgressDialog progressDialog;

    protected Calendar calendario;

    /**
     * Raw customer JSON from the intent, expected to contain a "cliente" object; it is both the
     * source of the prefilled fields and the base of the payload sent by cadastrar.
     */
    private String dadosClienteJson;

    /**
     * Kept so onDestroy can detach a request that is still running.
     */
    protected CompleteAccountRequest cadastroConexao;

    private void initViews()
    {
        setContentView(LayoutIds.activity_completar_cadastro_conta);

        errorLayout = findViewById(IdRes.layout_erro);
        errorText = findViewById(IdRes.texto_erro);

        cpfInput = findViewById(IdRes.campo_cpf);
        emailInput = findViewById(IdRes.campo_email);
        nomeInput = findViewById(IdRes.campo_nome);
        dataNascimentoInput = findViewById(IdRes.campo_data_nascimento);
        termosCheckBox = findViewById(IdRes.checkbox_termos);

        cadastrarButton = findViewById(IdRes.botao_cadastrar);

        sexoSpinner = findViewById(IdRes.spinner_sexo);
        // The field tied to the login method is locked: a CPF login locks CPF and focuses the
        // name, any other login locks the email and focuses CPF.
        if (RalratroPlazaApplication.isCpfLogin())
        {
            cpfInput.setEnabled(false);
            nomeInput.requestFocus();
        }
        else
        {
            emailInput.setEnabled(false);
            cpfInput.requestFocus();
        }
        // Adiciona opções ao spinner
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.opcoes_sexo));
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sexoSpinner.setAdapter(spinnerAdapter);

        TextView termosLink = findViewById(IdRes.link_termos);

        termosLink.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                abrirTermosDeUso();
            }
        });

        // The register button follows the terms box, enabled only while it is checked.
        termosCheckBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cadastrarButton.setEnabled(termosCheckBox.isChecked());
            }
        });

        // The birth-date field cannot take focus or a cursor, so it never gets keyboard input; a
        // tap hides any open keyboard and opens the picker instead.
        dataNascimentoInput.setCursorVisible(false);
        dataNascimentoInput.setFocusable(false);
        dataNascimentoInput.setClickable(true);
        dataNascimentoInput.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.show(getSupportFragmentManager(), "datePicker");
            }
        });
    }

    /**
     * Returns true when at least one check fails, not when the form is valid. Every check runs, so
     * messages pile up: an empty name plus the spinner left at position 0 gives the name message,
     * a newline, then the sex message, and true.
     */
    private boolean validarFormulario()
    {
        mensagemErro = "";

        boolean temErro = false;

        // Valida o CPF
        if (cpfInput.length() == 0)
        {
            // Empty and invalid CPF are exclusive, so at most one CPF message is added, and it
            // never needs a leading newline.
            temErro = true;
            mensagemErro = getString(StringIds.erro_cpf_vazio);
        }
        else if (!StringHelper.isValidCpf(cpfInput.getText().toString()))
        {
            temErro = true;
            mensagemErro = getString(StringIds.erro_cpf_invalido);
        }

        // Valida o nome
        if (nomeInput.length() == 0)
        {
            temErro = true;

            if (!mensagemErro.equalsIgnoreCase(""))
            {
                mensagemErro += "\n";
            }

            mensagemErro += getString(StringIds.erro_nome_vazio);
        }

        // Valida o sexo
        if (sexoSpinner.getSelectedItemPosition() == 0)
        {
            // Position 0 is the placeholder entry, which is also what preencherDadosCliente
            // selects for an unknown sex code.
            temErro = true;

            if (!mensagemErro.equalsIgnoreCase(""))
            {
                mensagemErro += "\n";
            }

            mensagemErro += getString(StringIds.erro_sexo_vazio);
        }

        // Valida a data de nascimento
        if (dataNascimentoInput.length() == 0)
        {
            temErro = true;

            if (!mensagemErro.equalsIgnoreCase(""))
            {
                mensagemErro += "\n";
            }

            mensagemErro += getString(StringIds.erro_data_nascimento_vazia);
        }

        // Runs even when the field was found empty above, so its message is appended after any
        // earlier ones.
        String msgDataNasc = validarDataNascimento();

        if (msgDataNasc != null)
        {
            temErro = true;

            if (!mensagemErro.equalsIgnoreCase(""))
            {
                mensagemErro += "\n";
            }

            mensagemErro += msgDataNasc;
        }

        return temErro;
    }

    private void mostrarDialogoErro(String mensagem)
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(mensagem).setNeutralButton(StringIds.botao_dialogo_erro, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Nada a fazer
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void esconderProgresso()
    {
        // Assumes progressDialog is set; it is only called from the request callbacks, which
        // follow cadastrar.
        if (progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    private void esconderErro()
    {
        errorLayout.setVisibility(View.GONE);
    }

    private void mostrarErro(String message)
    {
        // Scrolls the form to the top before revealing the error banner and showing a short
        // snackbar.
        ScrollView container = findViewById(IdRes.scroll_view);
        container.smoothScrollTo(0, 0);

        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(message);

        Snackbar.make(findViewById(IdRes.layout_principal), StringIds.snackbar_erro_formulario, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Maps the spinner label to the code sent to the server: feminine gives F, masculine gives M,
     * not informed gives an empty string, and any other label keeps the sexo_padrao resource text.
     */
    private String getSexoCodigo()
    {
        String sexo = getString(StringIds.sexo_padrao);

        if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_feminino)))
        {
            sexo = "F";
        }
        else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_nao_informado)))
        {
            sexo = "";
        }
        else if (sexoSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_masculino)))
        {
            sexo = "M";
        }

        return sexo;
    }

    private void abrirTermosDeUso()
    {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_categoria_termos)));
        getAnalytics().logEvent("exibir_termos", params);

        // The intent targets the runtime class of the object that the API client's newInstance
        // returns for the terms screen, with VERTERMO set to true.
        Intent termosIntent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().newInstance(TermoDeUsoRalratroPlazaActivity.class).getClass());
        termosIntent.putExtra("VERTERMO", true);
        startActivity(termosIntent);
    }

    private void preencherDadosCliente()
    {
        try
        {
            // cpf, nome and email are copied only when present and not null, but data_nascimento
            // and sexo are read with getString, so a missing key throws JSONException and leaves
            // the later fields unset while the earlier ones keep their values.
            JSONObject dadosCliente = new JSONObject(dadosClienteJson).getJSONObject("cliente");

            if (!dadosCliente.isNull("cpf"))
            {
                cpfInput.setText(dadosCliente.getString("cpf"));
            }

            if (!dadosCliente.isNull("nome"))
            {
                nomeInput.setText(dadosCliente.getString("nome"));
            }

            if (!dadosCliente.isNull("email"))
            {
                emailInput.setText(dadosCliente.getString("email"));
            }
            dataNascimentoInput.setText(DateFormatter.toDisplayDate(dadosCliente.getString("data_nascimento")));

            String sexo = dadosCliente.getString("sexo");

            // Server codes map to spinner positions F to 1, M to 2, empty to 3 and anything else
            // to the placeholder 0, so the order of the opcoes_sexo array must match.
            if (sexo.equalsIgnoreCase("M"))
            {
                sexoSpinner.setSelection(2);
            }
            else if (sexo.equalsIgnoreCase("F"))
            {
                sexoSpinner.setSelection(1);
            }
            else if (sexo.equalsIgnoreCase(""))
            {
                sexoSpinner.setSelection(3);
            }
            else
            {
                sexoSpinner.setSelection(0);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (ParseException e)
        {
            // Raised by toDisplayDate when the stored birth date cannot be converted.
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the date passes, else one message. The checks run in order (unparsable,
     * earlier than the 1900 floor, later than the 18-year cutoff) and the first failure wins.
     */
    private String validarDataNascimento()
    {
        Date dataNascimento = DateFormatter.parseDate(dataNascimentoInput.getText().toString(), "dd/MM/yyyy");

        if (dataNascimento == null)
        {
            return getString(StringIds.erro_data_nascimento_invalida);
        }

        // The floor being after the birth date means the user was born before 1900.
        if (getDateTime().after(dataNascimento))
        {
            return getString(StringIds.erro_data_nascimento_invalida);
        }

        if (getStartDate().before(dataNascimento))
        {
            return getString(StringIds.erro_menor_de_idade);
        }

        return null;
    }

    // region Calendar
    @Override
    @SneakyThrows
    public Calendar getCalendar()
    {
        // A fresh calendar on every call: the current moment, or midnight of the typed date when
        // the field has text. SneakyThrows lets a ParseException escape unchecked.
        calendario = Calendar.getInstance();

        if (!dataNascimentoInput.getText().toString().equalsIgnoreCase(""))
        {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            calendario.setTime(df.parse(dataNascimentoInput.getText().toString()));
        }

        return calendario;
    }

    @Override
    public Date getDateTime()
    {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January; only the date fields are replaced, so
        // the time of day stays the current one.
        calendar.set(1900, 0, 1);

        return calendar.getTime();
    }
    // endregion

    /**
     * Método executado quando o usuário clica em cadastrar.
     *
     * @param view View que originou o evento.
     */
    public void cadastrar(View view)
    {
        // Analytics
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.tela_completar_cadastro)));
        getAnalytics().logEvent("cadastrar_conta_iniciado", params);

        // True here means errors were found.
        if (validarFormulario())
        {
            mostrarErro(mensagemErro);

            return;
        }
        esconderErro();

        // The payload is rebuilt from the original JSON. Fields not overwritten below are sent
        // back unchanged, and the date goes as typed, in dd/MM/yyyy.
        JSONObject dadosCliente;

        try
        {
            dadosCliente = new JSONObject(dadosClienteJson);
            JSONObject cliente = dadosCliente.getJSONObject("cliente");

            cliente.put("cpf", cpfInput.getText().toString());
            cliente.put("nome", nomeInput.getText().toString());
            cliente.put("email", emailInput.getText().toString());
            cliente.put("sexo", getSexoCodigo());
            cliente.put("data_nascimento", dataNascimentoInput.getText().toString());
        }
        catch (JSONException e)
        {
            mostrarDialogoErro(getString(StringIds.erro_dados_cliente));

            return;
        }

        // Not cancelable, so it stays up until a request callback or onDestroy dismisses it.
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.progresso_cadastrando), true);
        progressDialog.setCancelable(false);
        // The body is the whole original JSON with the "cliente" edits above; the session cookie
        // and push token go with it, and the token is set before the request starts.
        cadastroConexao = new CompleteAccountRequest(this, this, ShoppingSession.getCookie(this), dadosCliente.toString());
        cadastroConexao.setToken(RalratroPlazaApplication.getGcmToken(this));
        cadastroConexao.startRequest();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask requestTask)
    {
        esconderProgresso();

        // Analytics
        Bundle params = new Bundle();
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_valor_erro)));
        getAnalytics().logEvent("cadastrar_conta_concluido", params);

        // Error codes are handled in order: -401 logs out, -409 shows the server message and
        // finishes when acknowledged, -423 shows the blocked-resource dialog, an empty message
        // gives a generic snackbar, and any other error shows its message in the inline banner.
        if (requestTask.getError().getCode() == -401)
        {
            new AlertDialog.Builder(this).setTitle(StringIds.titulo_nao_autorizado).setMessage(StringIds.mensagem_nao_autorizado).setPositiveButton(android.R.string.ok, null).setCancelable(false).show();

            ShoppingSession.logout(this);

            initPresenter(activity);
        }
        else if (requestTask.getError().getCode() == -409)
        {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert).setMessage(requestTask.getError().getMessage()).setNeutralButton(StringIds.botao_dialogo_erro, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    finish();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        else if (requestTask.getError().getCode() == -423)
        {
            mostrarDialogoErro(getString(StringIds.erro_recurso_bloqueado));
        }
        else if (requestTask.getError().getMessage().equalsIgnoreCase(""))
        {
            Snackbar.make(findViewById(IdRes.layout_principal), StringIds.erro_generico, Snackbar.LENGTH_SHORT).show();
        }
        else
        {
            mostrarErro(requestTask.getError().getMessage());
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask requestTask)
    {
        esconderProgresso();

        // Analytics
        Bundle params = new Bundle();
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_valor_sucesso)));
        getAnalytics().logEvent("cadastrar_conta_concluido", params);

        // The result is cast to Customer; the session cookie is stored first, then the customer is
        // saved.
        Customer customer = (Customer) requestTask.getResult();
        ShoppingSession.login(this, requestTask.getCookie());
        customer.save(this);

        Toast.makeText(this, StringIds.cadastro_concluido, Toast.LENGTH_SHORT).show();
        IntentHelper.hideKeyboard(this);

        // RESULT_OK tells the caller that the account was completed.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The adulthood cutoff is today's day and month 18 years back, keeping the current time of
     * day. A birth date parsed as midnight on that exact day is earlier than the cutoff, so
     * before() is false and the user passes. On 29 February with a non-leap target year, the
     * lenient Calendar rolls over to 1 March.
     */
    @Override
    public Date getStartDate()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(calendar.get(Calendar.YEAR) - 18, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        return calendar.getTime();
    }

    @Override
    public void setDateText(String date)
    {
        dataNascimentoInput.setText(date);
    }

    /**
     * Applies the same 18-year cutoff as validarDataNascimento but not the 1900 floor; a minor
     * gets a snackbar and false.
     */
    @Override
    public boolean isValidDate(String dataNascimento)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        Date firstDate = null;

        try
        {
            firstDate = sdf.parse(dataNascimento);
        }
        catch (ParseException e)
        {
            Log.e(tag, "Erro na conversão de data.", e);
        }

        if (getStartDate().before(firstDate))
        {
            Snackbar.make(findViewById(IdRes.layout_principal), StringIds.erro_menor_de_idade, Snackbar.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Views must be bound before preencherDadosCliente writes into them.
        initViews();

        if (getIntent() != null)
        {
            // The same string is reused later by cadastrar to build the payload.
            dadosClienteJson = getIntent().getStringExtra("DADOS_CLIENTE_JSON");

            preencherDadosCliente();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Detaches and drops a pending request, and dismisses a dialog that is still showing so it
        // does not outlive the window.
        if (cadastroConexao != null)
        {
            cadastroConexao.detach();
            cadastroConexao = null;
        }
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.tela_completar_cadastro));
    }
}
