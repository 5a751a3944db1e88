/*
 * Shows the loyalty terms in a WebView and reports the user's choice to the caller through the
 * activity result. Declining, or pressing back, returns RESULT_CANCELED with aceiteRegulamento
 * false. Accepting depends on the "autenticado" extra. A user without it gets RESULT_OK at once;
 * an authenticated user triggers a LoyaltyAcceptRequest, whose ConnectionListener callbacks
 * dismiss the progress dialog and then either save the returned Customer or handle the error. Each
 * outcome logs an analytics event with a category and a success flag.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;

import app.model.Customer;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.LoyaltyAcceptRequest;
import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class AceiteRegulamentoFidelidadeActivity extends BaseActivity implements ConnectionListener {

    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Set from the "autenticado" extra in onCreate; it stays false when the extra is absent, and
     * then acceptance never contacts the server.
     */
    private boolean authenticated = false;
    private LoyaltyAcceptRequest acceptanceRequest;
    /**
     * Lets the anonymous dialog listener pass the activity to initPresenter, because inside that
     * listener this refers to the listener.
     */
    private Activity self = this;

    /**
     * Blocks the screen with a non-cancelable progress dialog, then sends the acceptance with the
     * session cookie; the reply arrives in conexaoRetornouComSucesso or conexaoRetornouComErro.
     */
    private void submitAcceptance() {
        String message = getString(StringIds.loadingMessage);

        progressDialog = ProgressDialog.show(this, null, message, true);
        progressDialog.setCancelable(false);

        String cookie = ShoppingSession.getCookie(this);
        // Kept in a field so onDestroy can detach it.
        acceptanceRequest = new LoyaltyAcceptRequest(this, cookie);
        acceptanceRequest.startRequest();
    }

    /**
     * Back press and the decline button both use this, so they log the same failure event and
     * return aceiteRegulamento false.
     */
    private void finishWithoutAcceptance() {
        Bundle bundleAnalytics = new Bundle();
        bundleAnalytics.putString("categoria", prepareAnalyticsValue(getString(StringIds.termsAnalyticsCategory)));
        bundleAnalytics.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
        getAnalytics().logEvent("exibir_termos_concluido", bundleAnalytics);

        Intent returnIntent = new Intent();
        returnIntent.putExtra("aceiteRegulamento", false);
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
    }

    /**
     * Authenticated users need the server to confirm before a result is set; otherwise the screen
     * returns RESULT_OK at once, with no extras and no request.
     */
    public void aceitarTermo(View view) {
        if (authenticated) {
            submitAcceptance();
        } else {
            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString("categoria", prepareAnalyticsValue(getString(StringIds.termsAnalyticsCategory)));
            bundleAnalytics.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
            getAnalytics().logEvent("exibir_termos_concluido", bundleAnalytics);

            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        // progressDialog is only created in submitAcceptance, so this callback expects its request
        // to have started there.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // A -401 code is treated as an expired session: the user is logged out and the result
        // carries sessaoExpirada true, but the activity stays open until the dialog's button calls
        // initPresenter.
        if (request.getError().getCode() == -401) {
            new AlertDialog.Builder(this)
                    .setTitle(StringIds.sessionExpiredTitle)
                    .setMessage(StringIds.sessionExpiredMessage)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            initPresenter(self);
                        }
                    })
                    .setCancelable(false)
                    .show();

            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString("categoria", prepareAnalyticsValue(getString(StringIds.termsAnalyticsCategory)));
            bundleAnalytics.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            // This branch logs aceitar_termos_concluido, while the other outcomes log
            // exibir_termos_concluido.
            getAnalytics().logEvent("aceitar_termos_concluido", bundleAnalytics);

            ShoppingSession.logout(this);
            Intent returnIntent = new Intent();
            returnIntent.putExtra("sessaoExpirada", true);
            setResult(Activity.RESULT_CANCELED, returnIntent);
        } else {
            // Any other error keeps the screen open with a short snackbar and sets no result, so
            // the user can press accept again.
            Snackbar.make(findViewById(IdRes.aceiteRegulamentoLayout), StringIds.connectionErrorMessage, Snackbar.LENGTH_SHORT).show();

            Bundle bundleAnalytics = new Bundle();
            bundleAnalytics.putString("categoria", prepareAnalyticsValue(getString(StringIds.termsAnalyticsCategory)));
            bundleAnalytics.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsFailure)));
            getAnalytics().logEvent("exibir_termos_concluido", bundleAnalytics);
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle bundleAnalytics = new Bundle();
        bundleAnalytics.putString("categoria", prepareAnalyticsValue(getString(StringIds.termsAnalyticsCategory)));
        bundleAnalytics.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analyticsSuccess)));
        getAnalytics().logEvent("exibir_termos_concluido", bundleAnalytics);

        // The result is cast to Customer with no check, so the request must yield a Customer; it
        // is saved before the screen closes.
        Customer customer = (Customer) request.getResult();
        customer.save(this);

        Intent returnIntent = new Intent();
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithoutAcceptance();
    }

    public void recusarTermo(View view) {
        finishWithoutAcceptance();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activityAceiteRegulamentoFidelidade);

            Intent intent = getIntent();
            if (intent != null) {
                authenticated = intent.getBooleanExtra("autenticado", false);
            }

            // The terms page URL is the value from getCachedResourceTextK followed by a fixed path
            // and the android platform query.
            String url = RalratroPlazaApplication.getCachedResourceTextK() + "/api/v1/fidelidade/regulamento?plataforma=android";

            webView = findViewById(IdRes.webViewRegulamento);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Returning true after loadUrl keeps every followed link inside this WebView instead
            // of passing it to another app.
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            webView.loadUrl(url);
        } catch (InflateException exception) {
            // Only inflation failures are caught. When the message mentions XML, a non-cancelable
            // dialog offers a close button that finishes the activity.
            if (exception.getMessage() != null && exception.getMessage().contains("XML")) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(StringIds.webViewErrorMessage);
                dialogBuilder.setCancelable(false);
                dialogBuilder.setMessage(getString(StringIds.webViewErrorDetail));
                dialogBuilder.setNeutralButton(StringIds.closeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialogBuilder.show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog before the activity goes avoids leaking its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Detaches the pending request and drops the reference before super.onDestroy.
        if (acceptanceRequest != null) {
            acceptanceRequest.detach();
            acceptanceRequest = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Logs a screen view each time the activity returns to the foreground.
        AnalyticsHelper.logScreen(this, getString(StringIds.screenAceiteRegulamento));
    }
}
