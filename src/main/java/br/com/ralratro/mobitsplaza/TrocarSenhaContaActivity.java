/*
 * Lets a signed-in user change their account password. The screen reads the current, new and
 * confirmation fields and checks them locally. A tap on the change button then sends a
 * ChangePasswordRequest that carries the session cookie. The request reports back through the
 * ConnectionListener callbacks, which hide the progress dialog and then either finish the screen
 * with a toast or clear fields and show the error. The progress dialog and the request are created
 * only in onClickTrocarSenha and released in onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.util.ShoppingSession;
import app.util.IntentHelper;
import app.util.AnalyticsHelper;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.request.ChangePasswordRequest;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;

public class TrocarSenhaContaActivity extends BaseActivity implements ConnectionListener {
	private EditText senhaAtual;
	private EditText novaSenha;
	private EditText confirmarSenha;
	private LinearLayout errorLayout;
	private TextView errorText;
	/**
	 * Holds the text built by hasValidationError for showError to display, and is reset at the
	 * start of each validation.
	 */
	private String errorMessage;
	private TextView loginText;

	/**
	 * Set only when a submission passes validation; onDestroy detaches and clears it.
	 */
	private ChangePasswordRequest senhaRequest;
	protected ProgressDialog progressDialog;
	private Activity activity = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_trocar_senha_conta);

		senhaAtual = (EditText) findViewById(IdRes.senha_atual);
		novaSenha = (EditText) findViewById(IdRes.nova_senha);
		confirmarSenha = (EditText) findViewById(IdRes.confirmar_senha);
        loginText = (TextView) findViewById(IdRes.login_text);

		errorLayout = (LinearLayout) findViewById(IdRes.erro_layout);
		errorText = (TextView) findViewById(IdRes.erro_text);

        // The hint is shown only when IntentHelper returns a non-empty string; otherwise loginText
        // keeps the visibility given by the layout.
        if(!IntentHelper.getPasswordHint(TrocarSenhaContaActivity.this).equals("")) {
            loginText.setVisibility(View.VISIBLE);
            loginText.setText(IntentHelper.getPasswordHint(TrocarSenhaContaActivity.this));
        }

	}

    /**
     * Dereferences progressDialog, so it works only after onClickTrocarSenha has created the
     * dialog; onDestroy adds its own null check before calling it.
     */
    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

	/**
	 * Shows the message in the inline error layout and also shows a generic snackbar over the
	 * screen's root layout.
	 */
	private void showError(String messageError) {
		errorLayout.setVisibility(View.VISIBLE);
		errorText.setText(messageError);
		Snackbar.make(findViewById(IdRes.trocar_senha_layout), StringIds.error_snackbar_message, Snackbar.LENGTH_SHORT).show();
	}

    private void clearFields() {
        senhaAtual.setText("");
        novaSenha.setText("");
        confirmarSenha.setText("");
    }

    private void clearNewPasswords() {
        novaSenha.setText("");
        confirmarSenha.setText("");
    }

    private void clearCurrentPassword() {
        senhaAtual.setText("");
    }

	/**
	 * Rebuilds errorMessage from scratch, adding one line per problem with newline separators, so
	 * an empty current field and an empty confirmation give two lines. The mismatch check runs
	 * only when no field was empty, so at most three lines result.
	 */
	private boolean hasValidationError() {
		boolean comErro = false;
		errorMessage = "";

		if (senhaAtual.length() == 0) {
			comErro = true;
			errorMessage = getString(StringIds.erro_senha_atual_vazia);
		}
		if (novaSenha.length() == 0) {
			comErro = true;
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(StringIds.erro_nova_senha_vazia);
		}
		if (confirmarSenha.length() == 0) {
			comErro = true;
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(StringIds.erro_confirmacao_vazia);
		}
		if (!novaSenha.getText().toString().equals(confirmarSenha.getText().toString()) && !comErro) {
			comErro = true;
			if (!errorMessage.equalsIgnoreCase("")) {
				errorMessage += "\n";
			}
			errorMessage += getString(StringIds.erro_senhas_diferentes);
		}
		return comErro;
	}

	@Override
	public void conexaoRetornouComErro(BaseRequestTask request) {
		hideProgress();
		// The two checks are independent, so an error body containing both words clears all three
		// fields.
		if (request.getErrorBody().contains("senha")) {
            clearCurrentPassword();
        }
        if (request.getErrorBody().contains("password")) {
			clearNewPasswords();
		}

        // Error code -401 shows a non-cancelable alert whose OK button calls initPresenter, and it
        // logs the session out at once instead of waiting for the button.
        if (request.getError().getCode() == -401) {
            new AlertDialog.Builder(this).setTitle(StringIds.sessao_expirada_titulo).setMessage(StringIds.sessao_expirada_mensagem).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    initPresenter(activity);
                }

            }).setCancelable(false).show();
            ShoppingSession.logout(this);
        } else if (request.getError().getMessage().equalsIgnoreCase("")) {
            Snackbar.make(findViewById(IdRes.trocar_senha_layout), StringIds.erro_conexao, Snackbar.LENGTH_SHORT).show();

        } else {
            showError(request.getError().getMessage());
        }
    }

	@Override
	public void conexaoRetornouComSucesso(BaseRequestTask request) {
		hideProgress();

        // Logs the completion event with category and success values before the toast, then finish
        // closes the screen.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_categoria_conta)));
        bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_sucesso)));

        getAnalytics().logEvent("editar_conta_concluido", bundle);
		Toast.makeText(this, StringIds.senha_alterada_sucesso, Toast.LENGTH_SHORT).show();

		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.screen_trocar_senha));
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 with RESULT_OK clears all three fields; every result is still passed
        // on to super.
        switch(requestCode) {
            case 1:
                switch(resultCode) {
                    case Activity.RESULT_OK:
                        clearFields();
                        break;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onDestroy() {
		// The request exists only if a submission was sent; it is detached and its reference
		// dropped here.
		if (senhaRequest != null) {
			senhaRequest.detach();
			senhaRequest = null;
		}
		// The null check covers a screen closed without any submission, where no dialog was ever
		// created.
		if (progressDialog != null) {
			hideProgress();
		}
		super.onDestroy();
	}

	public void onClickTrocarSenha(View v) {
        // The started event is logged on every tap, before validation, so failed attempts are
        // counted too.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_categoria_conta)));

        getAnalytics().logEvent("editar_conta_iniciado", bundle);

		if (hasValidationError()) {
			showError(errorMessage);
		} else {
			errorLayout.setVisibility(View.GONE);
			// The dialog is indeterminate and non-cancelable, so the user stays blocked until a
			// connection callback calls hideProgress.
			progressDialog = ProgressDialog.show(this, null, getString(StringIds.aguarde), true);
			progressDialog.setCancelable(false);
            // The request calls back into this activity as its ConnectionListener and carries the
            // cookie from ShoppingSession; the three field values are read at tap time.
            senhaRequest = new ChangePasswordRequest(this, this, ShoppingSession.getCookie(this));

            senhaRequest.setOldPassword(senhaAtual.getText().toString());
            senhaRequest.setPassword(novaSenha.getText().toString());
            senhaRequest.setPasswordConfirmation(confirmarSenha.getText().toString());
            senhaRequest.startRequest();
		}
	}

}
