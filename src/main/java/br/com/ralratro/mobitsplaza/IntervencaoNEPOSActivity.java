/*
 * Supplies the nepos strings, icon and authorization step to the partner-authorization superclass,
 * and acts as the ConnectionListener for its own request. autorizar shows a non-cancelable
 * progress dialog and starts a TermsAcceptanceRequest with the session cookie and the current
 * time. On success it saves the returned Customer and finishes with RESULT_OK, carrying the cookie
 * as tokenUsuario. On error it closes the progress dialog and shows either a login-error dialog or
 * a generic error dialog. onDestroy detaches the request and dismisses any open progress dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import app.account.ResourceIds;
import app.account.StringIds;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.TermsAcceptanceRequest;

import app.model.Customer;

import app.util.ShoppingSession;

public class IntervencaoNEPOSActivity extends AutorizacaoParceiroActivity implements ConnectionListener {
    private ProgressDialog progressDialog;
    private TermsAcceptanceRequest conexaoTask;
    /**
     * Refers to this activity; acaoErroLogin passes it to tratarSessaoExpirada.
     */
    private Activity activity = this;

    private void mostrarErro() {
        new AlertDialog.Builder(this).setMessage(getString(StringIds.nepos_erro))
                .setPositiveButton(getString(StringIds.nepos_fechar),
                        (dialogInterface, i) -> fecharDialogo(dialogInterface, i)).create().show();
    }

    private void fecharProgresso() {
        // progressDialog is null until autorizar runs, so this check lets the error, success and
        // onDestroy paths all call this method.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Only dismisses the dialog, so the error dialog's button does nothing else.
     */
    private static void fecharDialogo(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

    private void acaoErroLogin(DialogInterface dialog, int i) {
        tratarSessaoExpirada(activity);
    }

    @Override
    protected void autorizar() {
        progressDialog = ProgressDialog.show(this, null,
                getString(StringIds.aguarde), true);
        // Non-cancelable, so only fecharProgresso closes it, once the request reports back or the
        // activity is destroyed.
        progressDialog.setCancelable(false);

        // The current time in milliseconds is passed to the request together with the cookie.
        conexaoTask = new TermsAcceptanceRequest(this, ShoppingSession.getCookie(this),
                System.currentTimeMillis());
        conexaoTask.startRequest();
    }

    @Override
    protected boolean isAutorizado() {
        // The screen counts as authorized when a Customer built from this context reports the
        // nepos term as reaccepted.
        return new Customer(this).isNeposTermReaccepted();
    }

    @Override
    protected String getCategoria() {
        return getString(StringIds.categoria_nepos);
    }

    @Override
    protected String getNomeEmpresa() {
        return getString(StringIds.nepos_nome_empresa);
    }

    @Override
    protected Genero getGenero() {
        return Genero.MASCULINO;
    }

    @Override
    protected int getIconeParceiro() {
        return ResourceIds.icone_nepos;
    }

    @Override
    protected String getNomeParceiro() {
        return getString(StringIds.nepos_nome_parceiro);
    }

    @Override
    protected String getNomeUsuario() {
        return getString(StringIds.nepos_nome_usuario);
    }

    @Override
    protected String getNomeTela() {
        return getString(StringIds.tela_intervencao_nepos);
    }

    @Override
    protected String getUrlTermoDeUso() {
        return getString(StringIds.nepos_url_termo);
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask aRequest) {
        fecharProgresso();

        // Code -401 shows a non-cancelable login-error dialog, logs the session out and returns
        // without the generic error; the dialog's OK button then runs tratarSessaoExpirada.
        if (aRequest.getError().getCode() == -401) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(StringIds.erro_login_titulo).setMessage(StringIds.erro_login_mensagem).setPositiveButton(
                    android.R.string.ok, (dialog, id) -> acaoErroLogin(dialog, id)).setCancelable(false).show();
            ShoppingSession.logout(this);
            return;
        } else if (aRequest.getError().getCode() == -409) {
            Bundle params = new Bundle();
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_nepos)));
            params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_nao)));

            getAnalytics().logEvent("vinculo_login_concluido", params);
        }

        mostrarErro();
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask aRequest) {
        fecharProgresso();

        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoria_nepos)));
        params.putString("sucesso", prepareAnalyticsValue(getString(StringIds.sucesso_sim)));

        getAnalytics().logEvent("vinculo_login_concluido", params);

        // The request's result must be a Customer; it is saved before the activity finishes.
        Customer customer = (Customer) aRequest.getResult();
        customer.save(this);

        Intent result = new Intent();
        // The caller receives the current session cookie as tokenUsuario along with RESULT_OK.
        result.putExtra("tokenUsuario", ShoppingSession.getCookie(this));

        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onDestroy() {
        // conexaoTask is null when autorizar never ran, so there is nothing to detach.
        if (conexaoTask != null) {
            conexaoTask.detach();
        }
        fecharProgresso();

        super.onDestroy();
    }

    @Override
    protected int getIndexTela() {
        return 101;
    }

    @Override
    protected String getNomeItem() {
        return "";
    }
}
