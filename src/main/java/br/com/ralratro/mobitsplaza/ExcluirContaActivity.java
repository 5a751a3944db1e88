/*
 * Deletes the signed-in user's account after a confirmation dialog. onCreate builds the
 * explanatory text, whose loyalty parts depend on application flags and manifest meta-data.
 * Confirming starts a DeleteAccountRequest with the session cookie while a progress dialog shows.
 * On success the outcome is logged, the session is logged out and the screen finishes with
 * RESULT_OK. On failure the server's message is shown, and the screen closes only for error code
 * -401.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.DeleteAccountRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class ExcluirContaActivity extends BaseActivity implements ConnectionListener  {

    private ProgressDialog progressDialog;
    /**
     * The running deletion request; it is detached in onDestroy.
     */
    private DeleteAccountRequest deletionTask;
    private AlertDialog confirmDialog;

    protected Resources appResources;



    /**
     * OK starts the deletion; the cancel button only closes the dialog.
     */
    private void showConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(StringIds.deleteAccountConfirmMessage));
        builder.setTitle(getString(StringIds.deleteAccountConfirmTitle));
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAccountDeletion();
            }
        });

        builder.setNegativeButton(getText(StringIds.cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        confirmDialog = builder.create();
        confirmDialog.show();
    }

    private void sendDeletionResult(boolean success) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.deleteAccountCategory)));
        // The "sucesso" field carries the localized yes or no string for the outcome.
        bundle.putString("sucesso", prepareAnalyticsValue(getString(success ? StringIds.analyticsYes : StringIds.analyticsNo)));
        getAnalytics().logEvent("excluir_conta_concluido", bundle);
    }


    /**
     * Reads the boolean meta-data entry POSSUI_FIDELIDADE from the app's manifest. A failed
     * package lookup, absent meta-data or an absent key all give false.
     */
    private boolean hasFidelidadeFlag() {
        String settingsKey = "POSSUI_FIDELIDADE";

        ApplicationInfo appInfo = null;
        try {
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ExcluirContaActivity", "getMetadata: ", e);
            return false;
        }
        Bundle metaData = appInfo.metaData;

        return metaData != null ? metaData.getBoolean(settingsKey) : false;
    }


    public void startAccountDeletion() {
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.loadingMessage), true);

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.deleteAccountCategory)));
        getAnalytics().logEvent("excluir_conta_iniciado", bundle);

        // The request carries the current session cookie from ShoppingSession.
        deletionTask = new DeleteAccountRequest(this, ShoppingSession.getCookie(this));
        deletionTask.startRequest();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask transaction) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        sendDeletionResult(false);

        // Only error code -401 makes the OK button set result 1 and finish. For any other error
        // the dialog closes and the user stays on this screen with the delete action still
        // available.
        boolean goBack = transaction.getError().getCode() == -401;

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog
                .setTitle(StringIds.errorTitle)
                .setMessage(transaction.getError().getMessage())
                .setPositiveButton(android.R.string.ok, (di, w) -> finishIfConfirmed(goBack, di, w))
                .setCancelable(false)
                .show();
    }

    /**
     * The dialog closes by itself when OK is tapped. This handler only adds finishing with result
     * 1 when goBack is set.
     */
    private void finishIfConfirmed(boolean goBack, DialogInterface di, int w) {
        if(goBack) {
            setResult(1);
            finish();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask transaction) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        sendDeletionResult(true);

        // deslogar o usuario
        ShoppingSession.logout(this);

        // voltar para a activity anterior
        setResult(RESULT_OK);
        // Logout runs before finish, so a caller receiving RESULT_OK already finds the session
        // ended.
        finish();
    }

    public void onClickConfirmarExclusao(View v) {
        showConfirmDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activityExcluirConta);

        appResources = getResources();

        String complementoProgramaFidelidade = "";

        // The loyalty complement is added when loyalty is enabled, or when a program exists and
        // any flag is enabled.
        if(RalratroPlazaApplication.isLoyaltyEnabled() ||
                (RalratroPlazaApplication.hasLoyaltyProgram() &&
                        RalratroPlazaApplication.isAnyFlagEnabled())) {
            complementoProgramaFidelidade = getString(StringIds.deleteAccountLoyaltyComplement);
        }

        String programaFidelidade = "";

        // Independently of the check above, the program paragraph is added only when the manifest
        // flag is set, with the loyalty program name filled in.
        if (hasFidelidadeFlag()) {
            programaFidelidade = getString(StringIds.deleteAccountProgramText, getString(StringIds.loyaltyProgramName));
        }

        TextViewCustomFont tvTextoExcluirConta = findViewById(IdRes.deleteAccountText);
        // The template receives three arguments in order: app name, loyalty complement and program
        // text. The last two are empty strings when their conditions fail.
        tvTextoExcluirConta.setText(getString(StringIds.deleteAccountText,
                getString(StringIds.appName),
                complementoProgramaFidelidade,
                programaFidelidade));
    }

    @Override
    protected void onDestroy() {
        // A still-showing spinner is dismissed and a pending request detached before the activity
        // goes away.
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if(deletionTask != null) {
            deletionTask.detach();
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(this, getString(StringIds.deleteAccountScreenName));
    }
}
