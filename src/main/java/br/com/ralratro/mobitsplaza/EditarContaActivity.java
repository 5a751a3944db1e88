/*
 * Loads the signed-in customer's account from the server, fills an edit form, validates it and
 * sends the changes back. onCreate binds the views, uses two resource arrays to decide which
 * fields to show and which are required (required ones get a Boolean view tag), then starts
 * CurrentClientRequest with the session cookie under a cancelable progress dialog. Both requests
 * report back through the ConnectionListener callbacks: a load result fills the form, and an
 * update result is saved, logged to analytics and returned to the caller with the cookie and CPF
 * before the screen finishes. The ClockSource methods supply the birth-date bounds used by
 * validation and the date picker, and onDestroy tears down the shared dialog and task fields.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.util.ClockSource;
import app.util.DateFormatter;
import app.util.ShoppingSession;
import app.util.AnalyticsHelper;
import app.analytics.StringUtils;

import app.model.Customer;

import app.account.ArrayIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.request.ClientUpdateRequest;
import app.request.ConnectionListener;
import app.request.BaseRequestTask;
import app.request.CurrentClientRequest;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class EditarContaActivity extends BaseActivity implements ConnectionListener, ClockSource {

    /**
     * Kept so the anonymous OK-button listener in conexaoRetornouComErro can pass the activity,
     * since inside the listener `this` is the listener.
     */
    private Activity activity = this;
    private LinearLayout layoutErros;
    private TextView textErros;
    /**
     * Null until a load succeeds or onActivityResult builds one; salvarConta reads CPF and DDD
     * from it, so a save requires a completed load.
     */
    protected Customer conta;
    protected EditText editComplemento;
    protected EditText editCelular;
    protected EditText editEmail;
    protected EditText editNome;
    protected EditText editNascimento;
    protected EditText editTipoLogradouro;
    protected EditText editEndereco;
    protected EditText editBairro;
    protected EditText editCidade;
    protected EditText editCep;
    protected EditText editEstado;
    protected EditText editProfissao;
    protected EditText editRua;
    protected EditText editComplementoEndereco;
    /**
     * Rebuilt on every getCalendar call rather than kept in sync with the field.
     */
    protected Calendar calendarioNascimento;
    /**
     * Filled by validarCampos as newline-separated messages and read by onClickSalvar right after.
     */
    private String mensagemErro;
    /**
     * Shared by load and save; it holds whichever of the two dialogs was opened last.
     */
    protected ProgressDialog progresso;
    private Spinner spinnerSexo;
    private Spinner spinnerTipo;
    private CurrentClientRequest tarefaCarregar;
    private ClientUpdateRequest tarefaSalvar;

    /**
     * A view is required only if exibirCamposObrigatorios tagged it with Boolean true; views with
     * no tag or a tag of another type count as optional.
     */
    private boolean isCampoObrigatorio(View iCampo) {
        if ((iCampo.getTag() != null) && (iCampo.getTag() instanceof Boolean)) {
            return ((Boolean) iCampo.getTag());
        } else {
            return false;
        }
    }

    /**
     * Reads two typed arrays of view ids. Each visible id whose view exists is shown and reveals
     * its section header, and it is tagged required if the same id is also in the required array.
     * A required id missing from the visible array is never tagged, so it is never enforced.
     */
    private void exibirCamposObrigatorios() {
        TypedArray _camposVisiveis = getResources().obtainTypedArray(ArrayIds.campos_visiveis);
        TypedArray _camposObrigatorios = getResources().obtainTypedArray(ArrayIds.campos_obrigatorios);

        // A required list longer than the visible list is treated as a configuration error: it is
        // logged and nothing is shown or tagged, so all optional fields keep their layout
        // defaults.
        if (_camposObrigatorios.length() > _camposVisiveis.length()) {
            Log.e("EditarContaActivity", "Número de campos obrigatorios está maior do que os número de campos visíveis. Verifique as configurações realizadas");
            // Typed arrays must be recycled on this early return too, not only at the end.
            _camposVisiveis.recycle();
            _camposObrigatorios.recycle();
            return;
        }

        for (int i = 0; i < _camposVisiveis.length(); i++) {
            int _idCampo = _camposVisiveis.getResourceId(i, 0);
            View _campo = findViewById(_idCampo);
            // getResourceId returns the default 0 for an entry that is not a resource reference,
            // so such entries are skipped.
            if ((_campo != null) && (_idCampo > 0)) {
                _campo.setVisibility(View.VISIBLE);

                // City or neighborhood shows the location header and its bar.
                if ((_idCampo == IdRes.edit_cidade) || (_idCampo == IdRes.edit_bairro)) {

                    View _rotulo = findViewById(IdRes.rotulo_localizacao);
                    if (_rotulo != null) {
                        _rotulo.setVisibility(View.VISIBLE);
                    }

                    View _barra = findViewById(IdRes.barra_localizacao);
                    if (_barra != null) {
                        _barra.setVisibility(View.VISIBLE);
                    }
                }

                // Any address-group field shows the address header, both address bars and the
                // address hint. Several fields may show the same views again, which has no further
                // effect.
                if ((_idCampo == IdRes.edit_tipo_logradouro) || (_idCampo == IdRes.edit_rua) || (_idCampo == IdRes.edit_profissao) ||
                    (_idCampo == IdRes.edit_endereco) || (_idCampo == IdRes.edit_estado) || (_idCampo == IdRes.edit_complemento_endereco) ||
                    (_idCampo == IdRes.spinner_tipo) || (_idCampo == IdRes.edit_cep)) {

                    View _rotulo = findViewById(IdRes.rotulo_endereco);
                    if (_rotulo != null) {
                        _rotulo.setVisibility(View.VISIBLE);
                    }

                    View _barra = findViewById(IdRes.barra_endereco);
                    if (_barra != null) {
                        _barra.setVisibility(View.VISIBLE);
                    }

                    View _barra2 = findViewById(IdRes.barra_endereco_inferior);
                    if (_barra2 != null) {
                        _barra2.setVisibility(View.VISIBLE);
                    }

                    View _dica = findViewById(IdRes.dica_endereco);
                    if (_dica != null) {
                        _dica.setVisibility(View.VISIBLE);
                    }
                }

                // Linear scan of the required ids. Example: visible [A, B, C] and required [B]
                // tags only B, and the loop stops at the first match.
                for (int j = 0; j < _camposObrigatorios.length(); j++) {
                    int _idObrigatorio = _camposObrigatorios.getResourceId(j, 0);
                    if (_idObrigatorio > 0 && _idObrigatorio == _idCampo) {
                        _campo.setTag(true);
                        break;
                    }
                }
            }
        }

        _camposVisiveis.recycle();
        _camposObrigatorios.recycle();
    }

    /**
     * Returns true when at least one check failed, so true means "has errors". Each failing check
     * appends its message, with a newline only when text is already present. Example: an empty
     * required name plus sex at position 0 gives "<name error>\n<sex error>".
     */
    private boolean validarCampos() {
        boolean erro = false;
        mensagemErro = "";

        // An empty email skips the format check only when the field is required; an empty optional
        // email still goes through StringUtils.isValidEmail.
        if ((editEmail.length() == 0) && isCampoObrigatorio(editEmail)) {
            mensagemErro = getString(StringIds.erro_email_obrigatorio);
            erro = true;
        } else {
            String email = editEmail.getText().toString();
            if (!StringUtils.isValidEmail(email)) {
                mensagemErro = getString(StringIds.erro_email_invalido);
                erro = true;
            }
        }

        if ((editNome.length() == 0) && isCampoObrigatorio(editNome)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_nome_obrigatorio);
            erro = true;
        }

        // Position 0 of the sex spinner is always rejected, whatever its required tag.
        if (spinnerSexo.getSelectedItemPosition() == 0) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_sexo_obrigatorio);
            erro = true;
        }

        if ((editCelular.length() == 0) && isCampoObrigatorio(editCelular)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_celular_obrigatorio);
            erro = true;
        }

        if ((editNascimento.length() == 0) && isCampoObrigatorio(editNascimento)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_nascimento_obrigatorio);
            erro = true;
        }
        // The date bounds are checked on every save, not only when the field is required.
        String _mensagemData = validarDataNascimento();
        if (_mensagemData != null) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + _mensagemData;
            erro = true;
        }
        if ((editCidade.length() == 0) && isCampoObrigatorio(editCidade)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_cidade_obrigatoria);
            erro = true;
        }
        if ((editBairro.length() == 0) && isCampoObrigatorio(editBairro)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_bairro_obrigatorio);
            erro = true;
        }
        if ((editTipoLogradouro.length() == 0) && isCampoObrigatorio(editTipoLogradouro)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_tipo_logradouro_obrigatorio);
            erro = true;
        }
        if ((editEndereco.length() == 0) && isCampoObrigatorio(editEndereco)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_endereco_obrigatorio);
            erro = true;
        }
        if ((editProfissao.length() == 0) && isCampoObrigatorio(editProfissao)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_profissao_obrigatoria);
            erro = true;
        }
        if ((editRua.length() == 0) && isCampoObrigatorio(editRua)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_rua_obrigatoria);
            erro = true;
        }
        if ((editComplementoEndereco.length() == 0) && isCampoObrigatorio(editComplementoEndereco)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_complemento_obrigatorio);
            erro = true;
        }
        if ((editCep.length() == 0) && isCampoObrigatorio(editCep)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_cep_obrigatorio);
            erro = true;
        }
        if ((editEstado.length() == 0) && isCampoObrigatorio(editEstado)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_estado_obrigatorio);
            erro = true;
        }
        // Position 0 of the type spinner is rejected only when the spinner is tagged required;
        // obterTipoSelecionado turns that position into an empty value.
        if ((spinnerTipo.getSelectedItemPosition() == 0) && isCampoObrigatorio(spinnerTipo)) {
            if (!mensagemErro.equalsIgnoreCase("")) {
                mensagemErro = mensagemErro + "\n";
            }
            mensagemErro = mensagemErro + getString(StringIds.erro_tipo_obrigatorio);
            erro = true;
        }

        return erro;
    }

    private void fecharProgresso() {
        if (progresso.isShowing())
            progresso.dismiss();
    }

    private void ocultarErros() {
        layoutErros.setVisibility(View.GONE);
    }

    /**
     * Shared by the intent's "erros" extra, local validation and the server's -422 reply. It shows
     * the error panel at the top of the scroll view and adds a short snackbar.
     */
    private void exibirErro(String erros) {
        ((ScrollView) findViewById(IdRes.scroll_editar_conta)).smoothScrollTo(0, 0);
        layoutErros.setVisibility(View.VISIBLE);
        textErros.setText(erros);
        ((ScrollView) findViewById(IdRes.scroll_editar_conta)).smoothScrollTo(0, 0);

        Snackbar.make(findViewById(IdRes.layout_editar_conta), StringIds.aviso_corrigir_campos, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Maps the selected label to the server code: feminine becomes "F", masculine "M" and
     * not-informed an empty string. Matching is by localized label text, so the spinner labels
     * must equal those string resources. Any other label returns the default set first.
     */
    private String obterSexo() {
        String from = String.valueOf(StringIds.sexo_padrao);

        if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_feminino))) {
            from = "F";
        } else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_nao_informado))) {
            from = "";
        } else if (spinnerSexo.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexo_masculino))) {
            from = "M";
        }

        return from;
    }

    /**
     * Cancelling the load dialog closes the screen instead of leaving an empty form open.
     */
    private void iniciarCarregamento() {
        progresso = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
        progresso.setCancelable(true);
        progresso.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                EditarContaActivity.this.finish();
            }
        });

        // The session cookie authenticates the request; the result comes back through
        // conexaoRetornouComSucesso or conexaoRetornouComErro.
        tarefaCarregar = new CurrentClientRequest(this, ShoppingSession.getCookie(this));
        tarefaCarregar.execute();
    }

    /**
     * Returns null when the birth date is acceptable, otherwise a message. The lower bound comes
     * from getDateTime and the upper bound from getStartDate.
     */
    private String validarDataNascimento() {
        Date _data = DateFormatter.parseDate(editNascimento.getText().toString(), "dd/MM/yyyy");

        if (_data == null) {
            return getString(StringIds.erro_data_invalida);
        }

        Date _dataAtual = getDateTime();

        // The parsed date is at midnight while the lower bound carries the current time of day, so
        // a birth date on the bound day itself is also rejected.
        if (_dataAtual.after(_data)) {
            return getString(StringIds.erro_data_invalida);
        }

        _dataAtual = getStartDate();

        // On the eighteenth birthday the parsed midnight is earlier than the bound, which carries
        // the current time, so that day passes. A birth date one day later gives the minimum-age
        // message.
        if (_dataAtual.before(_data)) {
            return getString(StringIds.erro_idade_minima);
        }

        return null;
    }

    /**
     * Returns a new Calendar set to the field's date, or to the current moment when the field is
     * empty. A ParseException is rethrown unchecked through lancarExcecao.
     */
    @Override
    public Calendar getCalendar() {
        calendarioNascimento = Calendar.getInstance();
        if (!editNascimento.getText().toString().equalsIgnoreCase("")) {
            DateFormat formatter;
            formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
            try {
                calendarioNascimento.setTime(formatter.parse(editNascimento.getText().toString()));
            } catch (ParseException e) {
                throw lancarExcecao(e);
            }
        }
        return calendarioNascimento;
    }

    /**
     * Position 0 of the type spinner becomes an empty value; any other position sends its label
     * text as is.
     */
    protected String obterTipoSelecionado() {
        String from = spinnerTipo.getSelectedItem().toString();

        if (spinnerTipo.getSelectedItemPosition() == 0) {
            from = "";
        }

        return from;
    }

    /**
     * The save dialog cannot be cancelled, so the screen stays until a callback closes the dialog.
     * Each field is copied into the request just before execute; note which fields feed which
     * setter.
     */
    protected void salvarConta() {
        progresso = ProgressDialog.show(this, null, getString(StringIds.salvando), true);
        progresso.setCancelable(false);

        tarefaSalvar = new ClientUpdateRequest(this, this, ShoppingSession.getCookie(this));

        tarefaSalvar.setSexo(obterSexo());
        tarefaSalvar.setNome(editNome.getText().toString());
        tarefaSalvar.setEmail(editEmail.getText().toString());
        // editComplemento holds the RG value, as filled by preencherCampos, and is distinct from
        // editComplementoEndereco, the address complement.
        tarefaSalvar.setRg(editComplemento.getText().toString());
        tarefaSalvar.setTipoLogradouro(editTipoLogradouro.getText().toString());
        tarefaSalvar.setLogradouro(editRua.getText().toString());
        // editEndereco carries the street number, while editRua carries the street name.
        tarefaSalvar.setNumero(editEndereco.getText().toString());
        tarefaSalvar.setProfissao(editProfissao.getText().toString());
        tarefaSalvar.setTelefone(editCelular.getText().toString());
        tarefaSalvar.setCep(editCep.getText().toString());
        tarefaSalvar.setComplemento(editComplementoEndereco.getText().toString());
        tarefaSalvar.setTipo(obterTipoSelecionado());
        tarefaSalvar.setEstado(editEstado.getText().toString());
        tarefaSalvar.setBairro(editBairro.getText().toString());
        tarefaSalvar.setCidade(editCidade.getText().toString());
        tarefaSalvar.setDataNascimento(editNascimento.getText().toString());
        // CPF and DDD have no field here; the loaded values are sent back unchanged.
        tarefaSalvar.setCpf(conta.getCpf());
        tarefaSalvar.setDdd(conta.getDdd());
        tarefaSalvar.execute();
    }

    /**
     * The picker's result comes back through setDateText after isValidDate accepts it.
     */
    protected void abrirSeletorData() {
        DatePickerFragment _seletorData = new DatePickerFragment();
        _seletorData.show(getSupportFragmentManager(), "datePicker");
    }

    /**
     * Copies every text field from conta, then selects the spinners. The sex spinner uses fixed
     * indexes (1 female, 2 male, 3 blank, 0 otherwise), which must match the order of
     * ArrayIds.opcoes_sexo.
     */
    protected void preencherCampos() {
        editNome.setText(conta.getName());
        editEmail.setText(conta.getEmail());
        editComplemento.setText(conta.getRg());
        editNascimento.setText(conta.getBirthDate());
        editCelular.setText(conta.getPhone());
        editBairro.setText(conta.getNeighborhood());
        editCidade.setText(conta.getCity());
        editTipoLogradouro.setText(conta.getStreetType());
        editEndereco.setText(conta.getNumber());
        editCep.setText(conta.getZipCode());
        editRua.setText(conta.getStreet());
        editComplementoEndereco.setText(conta.getComplement());
        editEstado.setText(conta.getState());
        editProfissao.setText(conta.getProfissao());

        if (conta.getGender().equals(StringIds.genderFemale)) {
            spinnerSexo.setSelection(1);
        } else if (conta.getGender().equals(StringIds.genderBlank)) {
            spinnerSexo.setSelection(3);
        } else if (conta.getGender().equals(StringIds.genderMale)) {
            spinnerSexo.setSelection(2);
        } else {
            spinnerSexo.setSelection(0);
        }

        // Matching is by exact label text against conta.getTipo(). The loop keeps the last match,
        // and with no match the spinner keeps its current selection.
        for (int i = 0; i < spinnerTipo.getCount(); i++) {
            if (spinnerTipo.getItemAtPosition(i).toString().equals(conta.getTipo())) {
                spinnerTipo.setSelection(i);
            }
        }
    }

    //Metodos ClockSource
    @Override
    public Date getDateTime() {
        // Despite the name this is not the current time. It returns the first day of 1900 at the
        // current time of day, the earliest birth date accepted.
        Calendar _dataAtual = Calendar.getInstance();
        _dataAtual.set(1900, 0, 1);
        return _dataAtual.getTime();
    }

    @Override
    public Date getStartDate() {
        // Today's month and day, eighteen years back, used as the latest birth date allowed. On 29
        // February the lenient Calendar rolls a non-leap target year forward to 1 March.
        Calendar _dataMinima = Calendar.getInstance();
        int _ano = _dataMinima.get(Calendar.YEAR);
        _dataMinima.set(_ano - 18, _dataMinima.get(Calendar.MONTH), _dataMinima.get(Calendar.DAY_OF_MONTH));
        return _dataMinima.getTime();
    }

    //Métodos ConnectionListener
    @Override
    public void conexaoRetornouComErro(BaseRequestTask rt) {
        fecharProgresso();

        if (rt.getError().getCode() == -401) {
            new AlertDialog.Builder(this)
                .setTitle(StringIds.titulo_sessao_expirada)
                .setMessage(StringIds.mensagem_sessao_expirada)
                .setPositiveButton(android.R.string.ok, new
                    DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog, int which) {
                            initPresenter(activity);
                        }
                    })
                .setCancelable(false)
                .show();

            // Logout and the result code are set right after the dialog is shown, not when OK is
            // pressed. The dialog cannot be cancelled, so only OK closes it.
            ShoppingSession.logout(this);
            setResult(1);
        } else if (rt.getError().getCode() == -422) {
        	exibirErro(rt.getError().getMessage());
		} else {
            Snackbar.make(findViewById(IdRes.layout_editar_conta), StringIds.erro_conexao, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask rt) {
        fecharProgresso();

        if (rt instanceof CurrentClientRequest) {
            conta = (Customer) rt.getResult();
            // The loaded customer is stored with save before preencherCampos reads it.
            conta.save(this);
            preencherCampos();
        } else if (rt instanceof ClientUpdateRequest) {
            conta = (Customer) rt.getResult();
            conta.save(this);

            Bundle _parametros = new Bundle();
            _parametros.putString("categoria", normalizarParametro(getString(StringIds.analytics_categoria_conta)));
            _parametros.putString("sucesso", normalizarParametro(getString(StringIds.analytics_sucesso)));
            // Logged only after a successful update, pairing with the "editar_conta_iniciado"
            // event sent on every save tap.
            getAnalytics().logEvent("editar_conta_concluido", _parametros);

            Toast.makeText(this, StringIds.conta_atualizada, Toast.LENGTH_SHORT).show();
            // The CPF returned to the caller comes from a fresh Customer(this), not from the conta
            // just received.
            Customer curConta = new Customer(this);
            Intent it = new Intent();
            it.putExtra("tokenUsuario", ShoppingSession.getCookie(this));
            it.putExtra("cpfUsuario", curConta.getCpf());
            setResult(RESULT_OK, it);
            finish();
        }
    }

    /**
     * Called with the already formatted text; the field is not editable by typing, so this is its
     * only input path besides preencherCampos.
     */
    @Override
    public void setDateText(String date) {
        editNascimento.setText(date);
    }

    /**
     * Checks only the minimum-age bound through getStartDate, not the 1900 lower bound that
     * validarDataNascimento also applies. On rejection it shows a snackbar and returns false.
     */
    @Override
    public boolean isValidDate(String date) {
        // Uses the default locale here, while getCalendar passes Locale.getDefault explicitly.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        Date date2 = null;
        try {
            date2 = format.parse(date);
        } catch (ParseException e) {
            Log.e("EditarContaActivity", "Erro na conversão de data.", e);
        }
        Date _startDate = getStartDate();

        if (_startDate.before(date2)) {
            View _vLay = findViewById(IdRes.layout_conteudo);
            Snackbar.make(_vLay, StringIds.erro_idade_minima, Snackbar.LENGTH_SHORT).show();

            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK refills the form, building conta from Customer(this) when
        // no load has completed yet.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if(conta == null) {
                    conta = new Customer(this);
                }
                preencherCampos();
            }
        }
    }

    // Métodos de callback
    public void onClickSalvar(View view) {
        Bundle _parametros = new Bundle();
        _parametros.putString("categoria", normalizarParametro(getString(StringIds.analytics_categoria_conta)));
        getAnalytics().logEvent("editar_conta_iniciado", _parametros);

        ocultarErros();

        if (validarCampos()){
            exibirErro(mensagemErro);
        } else {
            salvarConta();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_editar_conta);

        layoutErros = findViewById(IdRes.layout_erros);
        textErros = findViewById(IdRes.text_erros);

        // A caller can open the screen with the "erros" extra to show server messages right away,
        // before any field is bound.
        if (getIntent() != null) {
            final String _erros = getIntent().getStringExtra("erros");

            if (_erros != null) {
            	exibirErro(_erros);
            }
        }

        // Pega todas as referencias dos campos
        editNome = findViewById(IdRes.edit_nome);
        editEmail = findViewById(IdRes.edit_email);
        editComplemento = findViewById(IdRes.edit_complemento);
        editNascimento = findViewById(IdRes.edit_nascimento);
        editCelular = findViewById(IdRes.edit_celular);
        editBairro = findViewById(IdRes.edit_bairro);
        editCidade = findViewById(IdRes.edit_cidade);
        editEndereco = findViewById(IdRes.edit_endereco);
        editTipoLogradouro = findViewById(IdRes.edit_tipo_logradouro);
        editCep = findViewById(IdRes.edit_cep);
        editRua = findViewById(IdRes.edit_rua);
        editComplementoEndereco = findViewById(IdRes.edit_complemento_endereco);
        editEstado = findViewById(IdRes.edit_estado);
        editProfissao = findViewById(IdRes.edit_profissao);
        spinnerSexo = findViewById(IdRes.spinner_sexo);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.opcoes_sexo));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSexo.setAdapter(adapter);

        spinnerTipo = findViewById(IdRes.spinner_tipo);
        adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.opcoes_tipo));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerTipo.setAdapter(adapter);

        // The birth date cannot be typed or focused. A tap hides the keyboard and opens the
        // picker, so the text always comes from setDateText or the loaded account.
        editNascimento.setCursorVisible(false);
        editNascimento.setFocusable(false);
        editNascimento.setClickable(true);
        editNascimento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                abrirSeletorData();
            }
        });

        // Must run after all views are bound: required tags have to exist before validation, and
        // the load callback fills these fields.
        exibirCamposObrigatorios();
        iniciarCarregamento();
    }


    @Override
    protected void onDestroy() {
        // Both tasks are detached and cleared before the dialog is closed, so a late response is
        // not sent to this destroyed activity through these fields.
        if (tarefaSalvar != null) {
            tarefaSalvar.detach();
            tarefaSalvar = null;
        }

        if (tarefaCarregar != null) {
            tarefaCarregar.detach();
            tarefaCarregar = null;
        }

        fecharProgresso();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Logged on every resume, including returns from the date picker or other screens.
        AnalyticsHelper.logScreen(this, getString(StringIds.analytics_tela_editar_conta));
    }

    // Repassa a exceção verificada sem declará-la na assinatura do método
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException lancarExcecao(Throwable erro) throws T {
        throw (T) erro;
    }
}
