/*
 * Collects a new client's sign-up data, checks it on the device and sends it through
 * ClientRegisterTask, with this activity as the task's listener. onCreate binds the views, masks
 * the birth date, fills fields from intent extras and lets the terms checkbox switch the submit
 * button on and off. onResume builds the keyboard navigation chain from camposVisiveis. enviar
 * shows a non-cancelable progress dialog before starting the task, and the callback that runs
 * dismisses it. That callback then either saves the returned ClientSession and closes with
 * RESULT_OK, or shows an error. EdicaoActivity extends this class and overrides enviar and
 * camposVisiveis, so the protected fields and methods are shared with it.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

import androidx.appcompat.widget.Toolbar;

import app.common.ArrayIds;
import app.common.AnalyticsActivity;
import core.LayoutIds;
import core.StringIds;
import app.common.ViewIds;

import api.request2.BaseHttpTask;
import api.request2.ClientRegisterTask;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.List;

import mask.MaskWatcher;

import model.ClientSession;

import app.analytics.BundleBuilder;
import app.analytics.DateUtils;
import util.KeyboardUtils;
import app.analytics.ScreenTracker;
import app.analytics.StringUtils;

public class CadastroActivity extends AnalyticsActivity implements BaseHttpTask.Listener {
   protected EditText cpfField;
   protected EditText nameField;
   protected EditText birthDateField;
   protected Spinner genderSpinner;
   protected EditText emailField;
   protected TextView errorText;
   protected LinearLayout errorLayout;
   protected Button submitButton;

   /**
    * Created right before a request starts, here and in EdicaoActivity. The request callbacks
    * dismiss it, or onDestroy does, and the callbacks expect it to exist.
    */
   protected ProgressDialog progressDialog;
   /**
    * Held only so onDestroy can cancel a registration request that is still pending.
    */
   private ClientRegisterTask signUpTask;
   /**
    * Field list from the last rebuild in atualizarFoco. It is null until the first rebuild, and
    * only that first rebuild moves focus to the first field.
    */
   protected List<EditText> previousFields;
   private CheckBox termsCheckBox;
   protected TextView termsLink;

   /**
    * Maps the spinner's label to the code sent to the server: the female label gives "F", the
    * not-informed label gives an empty string and the male label gives "M". A label matching none
    * of the three returns the text of the placeholder resource. validarCampos already refuses the
    * placeholder selection before enviar calls this.
    */
   private String obterSexo() {
      String gender = getString(StringIds.sexoSelecione);

      if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoFeminino))) gender = "F";
      else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoNaoInformado))) gender = "";
      else if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoMasculino))) gender = "M";

      return gender;
   }

   private void abrirTermoDeUso() {
      Intent intent = new Intent(this, TermoDeUsoActivity.class);
      intent.putExtra("VERTERMO", true);
      // The terms page address is the server base URL resource followed by a fixed document path.
      intent.putExtra("URL", getString(StringIds.urlServidor) + "/docs/termos_conta_shopping.html");
      startActivity(intent);
   }

   /**
    * Copies the values passed by the launching screen. Name and email are skipped when their extra
    * is the literal text "null", so that word never shows in the field. CPF and birth date are set
    * without that check.
    */
   private void preencherCampos() {
      emailField = findViewById(ViewIds.email);
      cpfField.setText(getIntent().getStringExtra("cpf"));
      birthDateField.setText(getIntent().getStringExtra("dataNascimento"));
      if (!"null".equals(getIntent().getStringExtra("nome"))) nameField.setText(getIntent().getStringExtra("nome"));
      if (!"null".equals(getIntent().getStringExtra("email"))) emailField.setText(getIntent().getStringExtra("email"));
   }

   /**
    * restartInput makes the input method reread the field's IME options. Hiding and then showing
    * the keyboard refreshes it on screen, so its action key matches the NEXT or DONE just set by
    * atualizarFoco.
    */
   protected void reiniciarTeclado(EditText field) {
      InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
      keyboard.restartInput(field);
      keyboard.hideSoftInputFromWindow(field.getWindowToken(),0);
      keyboard.showSoftInput(field, 0);
   }

   /**
    * Checks every field and collects all failures, one message per line, instead of stopping at
    * the first. They are then shown together through exibirErro. The CPF is checked only while its
    * field is enabled, which lets EdicaoActivity skip it by disabling that field.
    */
   protected boolean validarCampos() {
      String cpf = cpfField.getText().toString();
      String name = nameField.getText().toString();
      String birthDate = birthDateField.getText().toString();
      String email = emailField.getText().toString();

      StringBuilder erros = new StringBuilder();

      if (genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoSelecione))) {
         erros.append(getString(StringIds.erroSexo));
         erros.append("\n");
      }

      if (cpfField.isEnabled() && (cpf.isEmpty() || !StringUtils.isValidCpf(cpf))) {
         erros.append(getString(StringIds.erroCpf));
         erros.append("\n");
      }
      if (name.isEmpty()) {
         erros.append(getString(StringIds.erroNome));
         erros.append("\n");
      }
      // DateUtils checks the masked text against the dd/MM/yyyy pattern, e.g. 31/12/1990.
      if (birthDate.isEmpty() || !DateUtils.isValidDate(birthDate, "dd/MM/yyyy")) {
         erros.append(getString(StringIds.erroDataNascimento));
         erros.append("\n");
      }
      if (email.isEmpty() || !email.trim().matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}")) {
         erros.append(getString(StringIds.erroEmail));
         erros.append("\n");
      }

      if (!erros.toString().isEmpty()) {
         exibirErro(erros.toString());
         return false;
      }

      return true;
   }

   /**
    * Rebuilds the IME navigation chain only when the set or order of editable fields has changed.
    * List.equals compares the views in order, by identity, since View does not override equals.
    * Each field but the last gets NEXT pointing to the following field, and the last gets DONE,
    * e.g. cpf → name → birth date → email (DONE).
    */
   protected void atualizarFoco() {
      List<EditText> fields = camposVisiveis();
      if (!fields.equals(previousFields)) {
         for (int i = 0; i < fields.size(); i++) {
            EditText field = fields.get(i);
            // Initial focus goes to the first field only on the very first build, so later
            // rebuilds do not pull focus away from where the user is typing.
            if (i==0 && previousFields==null) field.requestFocus();
            if (i < fields.size()-1) {
               field.setImeOptions(EditorInfo.IME_ACTION_NEXT);
               field.setNextFocusDownId(fields.get(i+1).getId());
            } else {
               field.setImeOptions(EditorInfo.IME_ACTION_DONE);
            }
            // The focused field's keyboard must restart, otherwise it keeps the action key from
            // its previous IME options.
            if (field.isFocused()) reiniciarTeclado(field);
         }
         previousFields = fields;
      }
   }

   protected void exibirErro(String message) {
      errorText.setText(message);
      errorLayout.setVisibility(View.VISIBLE);
      ((ScrollView) findViewById(ViewIds.scroll)).smoothScrollTo(0,0);
   }

   /**
    * Takes a string resource id, not text. It is used for generic failures where there is no
    * server message to show.
    */
   protected void exibirToast(int errorMessage){
      Toast toast = Toast.makeText(CadastroActivity.this, errorMessage, Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER, 0,0);
      toast.show();
   }

   /**
    * Runs only after validarCampos passes. It logs the start event, reads the values and hides the
    * keyboard. It then blocks the screen with a non-cancelable dialog until onRequestSucceeded or
    * onRequestFailed dismisses it.
    */
   public void enviar(View view) {
      if (validarCampos()) {
         BundleBuilder params = BundleBuilder.create(this)
                 .putStringResource("categoria", StringIds.analyticsCadastro);
         getAnalytics().logEvent("sign_up_iniciado", params.build());

         String cpf = cpfField.getText().toString();
         String name = nameField.getText().toString();
         String birthDate = birthDateField.getText().toString();
         // Email is trimmed, matching what validarCampos tested; the other values are sent as
         // typed.
         String email = emailField.getText().toString().trim();
         String gender = obterSexo();

         KeyboardUtils.hide(CadastroActivity.this);

         progressDialog = ProgressDialog.show(CadastroActivity.this, null, getString(StringIds.aguarde), true);
         progressDialog.setCancelable(false);

         SharedPreferences settings = getSharedPreferences(getString(StringIds.preferencias), Context.MODE_PRIVATE);
         // The push token is null when none was ever stored, and it is passed to the task as it
         // is.
         String gcmToken = settings.getString("gcmToken", null);

         // This activity is both the context and the listener, so the outcome arrives through the
         // two callbacks below.
         signUpTask = new ClientRegisterTask(this, this, cpf, name, email, gender, birthDate, gcmToken);
         signUpTask.start();
      }
   }

   /**
    * Lists the fields the user can type into, in the order atualizarFoco chains them. Hidden or
    * disabled fields are left out, so keyboard navigation skips them.
    */
   protected List<EditText> camposVisiveis() {
      List<EditText> fields = new ArrayList<>();
      if (cpfField.getVisibility() == View.VISIBLE && cpfField.isEnabled()) fields.add(cpfField);
      if (nameField.getVisibility() == View.VISIBLE && nameField.isEnabled()) fields.add(nameField);
      if (birthDateField.getVisibility() == View.VISIBLE && birthDateField.isEnabled()) fields.add(birthDateField);
      if (emailField.getVisibility() == View.VISIBLE && emailField.isEnabled()) fields.add(emailField);
      return fields;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.activityCadastro);

      Toolbar toolbar = findViewById(ViewIds.toolbar);
      toolbar.setTitle(StringIds.tituloCadastro);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      cpfField = findViewById(ViewIds.cpf);
      nameField = findViewById(ViewIds.nome);
      birthDateField = findViewById(ViewIds.dataNascimento);
      // The mask shapes typed digits as ##/##/####, the layout that validarCampos later checks as
      // dd/MM/yyyy.
      birthDateField.addTextChangedListener(MaskWatcher.create("##/##/####", birthDateField));

      genderSpinner = findViewById(ViewIds.sexo);
      // Spinner labels come from the sexos array. obterSexo and validarCampos compare them with
      // string resources, so the array entries must match those resources.
      ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(ArrayIds.sexos));
      arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      genderSpinner.setAdapter(arrayAdapter);

      emailField = findViewById(ViewIds.email);
      errorText = findViewById(ViewIds.textoErros);
      errorLayout = findViewById(ViewIds.layoutErros);
      submitButton = findViewById(ViewIds.botaoEnviar);

      termsCheckBox = findViewById(ViewIds.checkboxTermos);
      termsCheckBox.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Each click sets the submit button to the box's new state, so sending is possible
            // only while the terms are checked.
            submitButton.setEnabled(termsCheckBox.isChecked());
         }
      });

      termsLink = findViewById(ViewIds.linkTermos);
      termsLink.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            abrirTermoDeUso();
         }
      });

      // An "erros" extra is shown first, then the fields are filled from the other extras.
      if (getIntent()!=null) {
         String mensagemErros = getIntent().getStringExtra("erros");
         if (mensagemErros != null) exibirErro(mensagemErros);
         preencherCampos();
      }
   }

   @Override
   protected void onDestroy() {
      // Cancels any pending registration and dismisses a dialog still showing, so it is not left
      // attached to a destroyed window.
      if (signUpTask!=null) {
         signUpTask.cancelRequest();
         signUpTask = null;
      }
      if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
      super.onDestroy();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
         case android.R.id.home:
            finish();
            return true;

         default:
            return super.onOptionsItemSelected(item);
      }
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The focus chain is built here rather than in onCreate. That way it runs after subclass
      // setup and again on each return to the screen, and it rebuilds only when the field set
      // changed.
      atualizarFoco();
      ScreenTracker.logScreenView(this, getString(StringIds.telaCadastro));
   }

   @Override
   public void onRequestFailed(BaseHttpTask task) {
      // A connection error that carries a message shows it in the error panel. One with an empty
      // message, or any other kind of error, hides the panel and shows the generic sign-up toast.
      if (progressDialog.isShowing()) progressDialog.dismiss();

      if (task.getError() instanceof ErroConexaoException) {
         ErroConexaoException e = (ErroConexaoException) task.getError();

         if (!e.getMensagem().isEmpty()) exibirErro(e.getMensagem());
         else {
            exibirToast(StringIds.erroCadastro);
            errorLayout.setVisibility(View.GONE);
         }
      } else {
         errorLayout.setVisibility(View.GONE);
         exibirToast(StringIds.erroCadastro);
      }
   }

   @Override
   public void onRequestSucceeded(BaseHttpTask task) {
      if (progressDialog.isShowing()) progressDialog.dismiss();

      // The completion event is logged before the result is checked, so it is sent even when no
      // session comes back.
      BundleBuilder params = BundleBuilder.create(this)
              .putStringResource("categoria", StringIds.analyticsCadastro)
              .putStringResource("sucesso", StringIds.analyticsSucesso);
      getAnalytics().logEvent("sign_up_concluido", params.build());

      // A returned session is saved and the caller receives RESULT_OK. A null result keeps the
      // screen open and shows the error toast.
      ClientSession sessao = (ClientSession) task.getResult();
      if (sessao != null) {
         sessao.save();
         setResult(RESULT_OK);
         finish();
      } else exibirToast(StringIds.erroCadastro);
   }
}
