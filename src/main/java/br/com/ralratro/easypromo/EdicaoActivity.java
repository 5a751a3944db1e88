/*
 * Reuses the sign-up screen to edit the stored client profile. The base onCreate builds the form,
 * then this class fills it from ClientSession, locks the CPF and adds RG, parent names and an
 * address block. Typing a CEP of exactly 8 characters starts CepLookupTask, which fills and locks
 * the address parts it returns. Any other length clears and locks them. Saving sends
 * ClientUpdateTask. Both tasks report through the same two callbacks, told apart with instanceof,
 * and use the inherited progress dialog. An expired session ends the screen with result code 401,
 * and a successful save ends it with RESULT_OK.
 */
package br.com.ralratro.easypromo;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.common.ArrayIds;
import core.StringIds;
import app.common.ViewIds;

import api.request2.BaseHttpTask;
import api.request2.CepLookupTask;
import api.request2.ClientUpdateTask;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import model.ClientSession;

public class EdicaoActivity extends CadastroActivity {
   /**
    * Both tasks are held so onDestroy can cancel whichever is still pending.
    */
   private ClientUpdateTask editTask;
   private CepLookupTask cepTask;

   private LinearLayout addressLayout;

   private EditText rgField;
   private EditText motherNameField;
   private EditText fatherNameField;
   private EditText streetTypeField;
   private EditText streetField;
   private EditText numberField;
   private EditText complementField;
   private EditText neighborhoodField;
   private EditText cityField;
   private EditText cepField;
   private Spinner stateSpinner;
   private Boolean promocaoAtiva = false;

   /**
    * Clears the old address before the lookup so values from a previous CEP cannot mix with the
    * new result. The dialog stays up until a callback dismisses it.
    */
   private void buscarEndereco() {
      progressDialog = ProgressDialog.show(this, null, getString(StringIds.aguarde), true);
      progressDialog.setCancelable(false);

      limparEndereco();
      cepTask = new CepLookupTask(this, this, cepField.getText().toString());
      cepTask.start();
   }

   /**
    * Locks the fields a lookup fills. Number and complement are locked only when the CEP is empty
    * or shorter than 8 characters, e.g. "1234567". A longer text leaves them editable.
    */
   private void desabilitarEndereco() {
      streetTypeField.setEnabled(false);
      streetField.setEnabled(false);
      if(cepField.getText() == null || cepField.getText().toString().isEmpty() || cepField.getText().length() < 8) {
         numberField.setEnabled(false);
         complementField.setEnabled(false);
      }
      neighborhoodField.setEnabled(false);
      cityField.setEnabled(false);
      stateSpinner.setEnabled(false);
   }

   /**
    * Does nothing unless the CEP has at least 8 characters. Then number and complement open, and
    * each other address field opens only when it is empty. Values from the lookup or the session
    * stay locked, while blanks can be typed by hand. The state spinner opens only when its
    * selected item id is 0.
    */
   private void habilitarEndereco() {
      if(cepField.getText() != null && cepField.getText().toString().isEmpty() == false && cepField.getText().length() >= 8) {
         numberField.setEnabled(true);
         complementField.setEnabled(true);

         if(streetTypeField.getText() == null || streetTypeField.getText().toString().isEmpty()) {
            streetTypeField.setEnabled(true);
         }
         if(streetField.getText() == null || streetField.getText().toString().isEmpty()) {
            streetField.setEnabled(true);
         }
         if(neighborhoodField.getText() == null || neighborhoodField.getText().toString().isEmpty()) {
            neighborhoodField.setEnabled(true);
         }
         if(cityField.getText() == null || cityField.getText().toString().isEmpty()) {
            cityField.setEnabled(true);
         }
         if(stateSpinner.getSelectedItemId() == 0) {
            stateSpinner.setEnabled(true);
         }
      }

   }

   /**
    * Result code 401 tells the calling screen that the session has expired; the empty intent
    * carries no data.
    */
   private void aoConfirmarErro(DialogInterface dialog, int which) {
      setResult(401, new Intent());
      finish();
   }

   /**
    * Resets every address field except the CEP itself. The state returns to position 0, which
    * enviar sends as an empty state.
    */
   private void limparEndereco() {
      streetTypeField.setText("");
      streetField.setText("");
      numberField.setText("");
      neighborhoodField.setText("");
      cityField.setText("");
      complementField.setText("");
      stateSpinner.setSelection(0);
   }

   /**
    * Unlike the base version, sends the update with the RG instead of the CPF and without the push
    * token. Any label other than female or not-informed maps to "M". The placeholder never gets
    * here, because validarCampos rejects it first.
    */
   @Override
   public void enviar(View view) {
      if (validarCampos()) {
         String gender = genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoFeminino)) ? "F" : genderSpinner.getSelectedItem().toString().equalsIgnoreCase(getString(StringIds.sexoNaoInformado)) ? "" : "M";
         String rg = rgField.getText().toString();
         String name = nameField.getText().toString();
         String birthDate = birthDateField.getText().toString();
         String email = emailField.getText().toString().trim();
         String motherName = motherNameField.getText().toString();
         String fatherName = fatherNameField.getText().toString();
         String streetType = streetTypeField.getText().toString();
         String street = streetField.getText().toString();
         String number = numberField.getText().toString();
         String complement = complementField.getText().toString();
         String neighborhood = neighborhoodField.getText().toString();
         String city = cityField.getText().toString();
         String state = stateSpinner.getSelectedItemPosition() == 0 ? "" : stateSpinner.getSelectedItem().toString();
         String cep = cepField.getText().toString();

         progressDialog = ProgressDialog.show(this, null, getString(StringIds.aguarde), true);
         progressDialog.setCancelable(false);

         editTask = new ClientUpdateTask(this, this, name, email, gender, birthDate, motherName, fatherName, streetType, street, number, complement,
                 neighborhood, city, state, cep, rg);
         editTask.start();
      }
   }

   /**
    * Extends the base chain with the profile and address fields, and the order here is the NEXT
    * order. Locked address fields drop out, so the chain changes whenever the CEP edit or a lookup
    * locks or unlocks them.
    */
   @Override
   protected List<EditText> camposVisiveis() {
      List<EditText> fields = new ArrayList<>();
      if (cpfField.getVisibility() == View.VISIBLE && cpfField.isEnabled()) fields.add(cpfField);
      if (rgField.getVisibility() == View.VISIBLE && rgField.isEnabled()) fields.add(rgField);
      if (nameField.getVisibility() == View.VISIBLE && nameField.isEnabled()) fields.add(nameField);
      if (birthDateField.getVisibility() == View.VISIBLE && birthDateField.isEnabled()) fields.add(birthDateField);
      if (emailField.getVisibility() == View.VISIBLE && emailField.isEnabled()) fields.add(emailField);

      if (motherNameField.getVisibility() == View.VISIBLE && motherNameField.isEnabled()) {
         fields.add(motherNameField);
      }
      if (fatherNameField.getVisibility() == View.VISIBLE && fatherNameField.isEnabled()) {
         fields.add(fatherNameField);
      }
      if (cepField.getVisibility() == View.VISIBLE && cepField.isEnabled()) {
         fields.add(cepField);
      }
      if (streetTypeField.getVisibility() == View.VISIBLE && streetTypeField.isEnabled()) {
         fields.add(streetTypeField);
      }
      if (streetField.getVisibility() == View.VISIBLE && streetField.isEnabled()) {
         fields.add(streetField);
      }
      if (numberField.getVisibility() == View.VISIBLE && numberField.isEnabled()) {
         fields.add(numberField);
      }
      if (complementField.getVisibility() == View.VISIBLE && complementField.isEnabled()){
         fields.add(complementField);
      }
      if (neighborhoodField.getVisibility() == View.VISIBLE && neighborhoodField.isEnabled()) {
         fields.add(neighborhoodField);
      }
      if (cityField.getVisibility() == View.VISIBLE && cityField.isEnabled()) {
         fields.add(cityField);
      }
      return fields;
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Closes only when a screen started with request code 1 returns RESULT_OK; any other result
      // keeps the editor open.
      if (resultCode == RESULT_OK && requestCode == 1) finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The base onCreate has already set the layout, bound the shared fields and applied the
      // intent extras. The session values set below overwrite those fields.
      super.onCreate(savedInstanceState);

      Toolbar toolbar = findViewById(ViewIds.toolbar);
      toolbar.setTitle(StringIds.tituloCadastro);

      if (getIntent() != null) promocaoAtiva = getIntent().getBooleanExtra("promo", false);

      ClientSession session = ClientSession.load(EdicaoActivity.this);

      findViewById(ViewIds.layoutEdicao).setVisibility(View.VISIBLE);
      ((TextView) findViewById(ViewIds.textoEdicao)).setText(StringIds.textoEdicao);

      addressLayout = findViewById(ViewIds.layoutEndereco);
      addressLayout.setVisibility(View.GONE);

      // Editing does not wait for the terms checkbox, so the button starts enabled.
      submitButton.setEnabled(true);

      // A disabled CPF is skipped both by validarCampos and by the focus chain.
      cpfField.setEnabled(false);
      cpfField.setText(session.getCpf());
      emailField.setEnabled(true);
      nameField.requestFocus();

      rgField = findViewById(ViewIds.rg);
      rgField.setText(session.getRg());
      rgField.setVisibility(View.VISIBLE);
      nameField.setText(session.getName());

      birthDateField.setText(session.getBirthDate());
      emailField.setText(session.getEmail());

      // These indexes must follow the order of the sexos array. A stored value that is neither
      // male nor female selects index 3.
      if (session.getGender() == null) {
         genderSpinner.setSelection(0);
      } else if (session.getGender().equals(ClientSession.GENDER_MALE)) {
         genderSpinner.setSelection(1);
      } else if (session.getGender().equals(ClientSession.GENDER_FEMALE)) {
         genderSpinner.setSelection(2);
      } else {
         genderSpinner.setSelection(3);
      }

      motherNameField = findViewById(ViewIds.nomeMae);
      motherNameField.setText(session.getMotherName());
      fatherNameField = findViewById(ViewIds.nomePai);
      fatherNameField.setText(session.getFatherName());
      streetTypeField = findViewById(ViewIds.tipoLogradouro);
      streetTypeField.setText(session.getAddressType());
      streetField = findViewById(ViewIds.logradouro);
      streetField.setText(session.getStreet());
      numberField = findViewById(ViewIds.numero);
      numberField.setText(session.getNumber());
      complementField = findViewById(ViewIds.complemento);
      complementField.setText(session.getComplement());
      neighborhoodField = findViewById(ViewIds.bairro);
      neighborhoodField.setText(session.getNeighborhood());
      cityField = findViewById(ViewIds.cidade);
      cityField.setText(session.getCity());
      cepField = findViewById(ViewIds.cep);
      cepField.setText(session.getZipCode());

      // The watcher is attached after the stored CEP is set, so loading the form does not start a
      // lookup.
      cepField.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {

         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {

         }

         @Override
         public void afterTextChanged(Editable s) {
            // Exactly 8 characters triggers a lookup. Any other length, shorter or longer, clears
            // and locks the address. For example, deleting one character of a filled CEP wipes the
            // lookup results.
            if (s.length() == 8) {
               buscarEndereco();
            } else {
               limparEndereco();
               desabilitarEndereco();
            }
            // Locking or unlocking fields changes the navigation chain, so it is rebuilt after
            // every edit.
            atualizarFoco();
         }
      });

      stateSpinner = findViewById(ViewIds.estado);
      // Starts locked; habilitarEndereco below may unlock it once the stored CEP is checked.
      stateSpinner.setEnabled(false);
      // Selects the stored state by its text in the estados array. With no match, the spinner
      // keeps its default selection.
      for (int i = 0; i < getResources().getStringArray(ArrayIds.estados).length; i++) {
         if (getResources().getStringArray(ArrayIds.estados)[i].equals(session.getState())) {
            stateSpinner.setSelection(i);
            break;
         }
      }

      habilitarEndereco();
   }

   @Override
   protected void onDestroy() {
      // Cancels both pending requests; the base onDestroy then cancels its own task and dismisses
      // the dialog.
      if (editTask != null) {
         editTask.cancelRequest();
         editTask = null;
      }
      if (cepTask != null) {
         cepTask.cancelRequest();
         cepTask = null;
      }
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
   public void onRequestFailed(BaseHttpTask task) {
      // Handles failures of both the update and the CEP lookup, so a failed lookup also shows the
      // edit-failure toast. Code -401 opens a non-cancelable session-expired dialog whose button
      // ends the screen. Code -422 shows the server's message in the error panel.
      if (progressDialog.isShowing()) progressDialog.dismiss();

      if (task.getError() instanceof ErroConexaoException) {
         ErroConexaoException e = (ErroConexaoException) task.getError();

         if (e.getCodigo() == -401) {
            new AlertDialog.Builder(this)
                    .setTitle(StringIds.tituloSessaoExpirada)
                    .setMessage(StringIds.mensagemSessaoExpirada)
                    .setPositiveButton(StringIds.ok, (dialog, which) -> aoConfirmarErro(dialog, which))
                    .setCancelable(false).create().show();
         } else if (e.getCodigo() == -422)
            exibirErro(e.getMensagem());
         else {
            errorLayout.setVisibility(View.GONE);
            exibirToast(StringIds.erroEdicao);
         }
      } else {
         errorLayout.setVisibility(View.GONE);
         exibirToast(StringIds.erroEdicao);
      }
   }

   @Override
   public void onRequestSucceeded(BaseHttpTask task) {
      if (progressDialog.isShowing()) progressDialog.dismiss();

      // The lookup result is a map of address parts. Number and complement are opened directly
      // because none of the keys read here fill them.
      if (task instanceof CepLookupTask) {
         numberField.setEnabled(true);
         complementField.setEnabled(true);

         HashMap<String, String> dadosEndereco = (HashMap<String, String>) task.getResult();

         streetTypeField.setText(dadosEndereco.get("tipo_logradouro"));
         streetField.setText(dadosEndereco.get("logradouro"));
         neighborhoodField.setText(dadosEndereco.get("bairro"));
         cityField.setText(dadosEndereco.get("cidade"));
         for (int i = 0; i < getResources().getStringArray(ArrayIds.estados).length; i++) {
            if (getResources().getStringArray(ArrayIds.estados)[i].equals(dadosEndereco.get("estado"))) {
               stateSpinner.setSelection(i);
               break;
            }
         }

          // Opens any part the lookup left blank so the user can type it in.
          habilitarEndereco();

         // The set of enabled fields has just changed, so the navigation chain is rebuilt before
         // focus moves.
         atualizarFoco();

         // Focus goes to the first part still needed: street type, then street, otherwise number.
         // For example, a result with a street but no type focuses the type field.
         if (streetTypeField.getText() == null || streetTypeField.getText().length() <= 0)
            streetTypeField.requestFocus();
         else if (streetField.getText() == null || streetField.getText().length() <= 0)
            streetField.requestFocus();
         else numberField.requestFocus();
      } else {
         // An update result is a ClientSession that replaces the stored one. A null result keeps
         // the screen open and shows the edit-failure toast.
         ClientSession sessao = (ClientSession) task.getResult();
         if (sessao != null) {
            sessao.save();

            Toast.makeText(EdicaoActivity.this, StringIds.sucessoEdicao, Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
         } else exibirToast(StringIds.erroEdicao);
      }
   }
}
