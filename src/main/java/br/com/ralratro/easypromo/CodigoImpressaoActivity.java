/*
 * Asks for a code to print coupons of the promotion received in the "promocao" extra, sending both
 * through PrintCouponsRequest with this activity as listener. The print button is enabled only
 * while the code field holds text. On success, the promotion's details are replaced with the
 * returned ones and SucessoImpressaoActivity opens. When that screen returns, with any result,
 * this one closes too. Failures show an alert dialog, using the server's own message only for
 * error code -400.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.common.AnalyticsActivity;
import core.LayoutIds;
import core.StringIds;
import app.common.ViewIds;

import api.request2.BaseHttpTask;
import api.request2.PrintCouponsRequest;

import br.com.ralratro.easypromo.conexao.ErroConexaoException;

import model.Promocao;

import app.analytics.ScreenTracker;

public class CodigoImpressaoActivity extends AnalyticsActivity implements BaseHttpTask.Listener {
   private EditText codigoField;
   /**
    * Read from the intent in onCreate, then passed on to the success screen with updated details.
    */
   private Promocao promocao;
   protected ProgressDialog progressDialog;

   private void exibirErro(String mensagem) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getString(StringIds.tituloErroImpressao));
      builder.setMessage(mensagem);
      builder.setNeutralButton(StringIds.ok, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
         }
      });
      builder.show();
   }

   private void abrirSucesso() {
      Intent intent = new Intent(this, SucessoImpressaoActivity.class);
      intent.putExtra("promocao", promocao);
      // onActivityResult checks neither the request code nor the result, so any return from this
      // screen finishes the activity.
      startActivityForResult(intent, 0);
   }

   /**
    * The non-cancelable dialog blocks a second tap until one of the callbacks dismisses it.
    */
   public void imprimir(View view) {
      progressDialog = ProgressDialog.show(this, null, getString(StringIds.imprimindo), true);
      progressDialog.setCancelable(false);

      String codigo = codigoField.getText().toString();
      new PrintCouponsRequest(this, this, promocao, codigo).start();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(LayoutIds.activityCodigoImpressao);

      Toolbar toolbar = findViewById(ViewIds.toolbar);
      toolbar.setTitle(StringIds.tituloCodigoImpressao);
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);

      if (getIntent()!=null) promocao = getIntent().getParcelableExtra("promocao");

      codigoField = findViewById(ViewIds.codigo);
      codigoField.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Ignorado.
         }

         @Override
         public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The button is looked up again on every change. Clearing the field disables it, so an
            // empty code cannot be submitted from it.
            Button submitButton = (Button) findViewById(ViewIds.botaoImprimir);
            if (s!=null && s.length()>0) submitButton.setEnabled(true);
            else submitButton.setEnabled(false);
         }

         @Override
         public void afterTextChanged(Editable s) {
            // Ignorado.
         }
      });
      codigoField.requestFocus();
      // Opens the keyboard together with the screen, since the code field already holds focus.
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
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
      ScreenTracker.logScreenView(this, getString(StringIds.telaCodigoImpressao));
   }

   @Override
   public void onRequestFailed(BaseHttpTask task) {
      if (progressDialog.isShowing()) progressDialog.dismiss();

      // The error is treated as a connection error. Code -400 carries a message meant for the
      // user; any other code gets the generic print-failure text.
      ErroConexaoException e = (ErroConexaoException) task.getError();
      if (e.getCodigo() == -400) exibirErro(e.getMensagem());
      else exibirErro(getString(StringIds.erroImpressao));
   }

   @Override
   public void onRequestSucceeded(BaseHttpTask task) {
      if (progressDialog.isShowing()) progressDialog.dismiss();

      // Only the details come from the result; the rest of the promotion stays as received from
      // the intent.
      Promocao teste = (Promocao) task.getResult();
      promocao.setDetalhes(teste.getDetalhes());
      abrirSucesso();
   }
}
