/*
 * Shows the terms page, whose address comes from string resources, in a WebView and, in accept
 * mode, sends the user's acceptance to the server. aceitarTermo shows a blocking progress dialog
 * and starts an AcceptTermsRequest with the session cookie. The request answers through the
 * ConnectionListener callbacks, which hide the dialog and then either finish with a result based
 * on the returned customer or show an error. modoAceite, set from the "aceitar_termo" extra, makes
 * back, the home arrow and the refuse button ask for confirmation before leaving. onDestroy
 * detaches any pending request and dismisses the dialog.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.InflateException;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.LayoutRes;
import app.account.StringIds;
import app.model.Customer;
import app.request.AcceptTermsRequest;
import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.util.ShoppingSession;

public class TermoDeUsoRalratroPlazaActivity extends BaseActivity implements ConnectionListener {

    /**
     * Built in onCreate from a base address and a path resource; the reload menu item loads it
     * again.
     */
    protected String url;
    protected WebView webView;
    protected ProgressBar progressBar;
    /**
     * Created only in aceitarTermo, so it is null until the user first accepts.
     */
    private ProgressDialog progresso;

    /**
     * Kept so onDestroy can call detach on the request that is still pending.
     */
    private AcceptTermsRequest requisicao;

    /**
     * True only when launched with "aceitar_termo"; in that mode leaving always goes through
     * confirmarRecusa.
     */
    private boolean modoAceite = false;

    /**
     * Called only from the request callbacks, which come after aceitarTermo has created the
     * dialog.
     */
    private void ocultarProgresso() {
        if (progresso.isShowing()) {
            progresso.dismiss();
        }
    }

    /**
     * The OK button only closes the dialog, so the user stays on the terms and can try again.
     */
    private void mostrarErro(String mensagem) {
        new AlertDialog.Builder(this)
                .setMessage(mensagem)
                .setCancelable(false)
                .setPositiveButton(StringIds.botaoOk, new DialogInterface.OnClickListener() {
                    @Override  public void onClick(DialogInterface dialog, int which) {}
                })
                .show();
    }

    /**
     * OK finishes with RESULT_CANCELED, refusing the terms; the negative button only dismisses, so
     * the terms stay on screen.
     */
    private void confirmarRecusa() {
        new AlertDialog.Builder(this)
                .setMessage(StringIds.confirmarRecusaTermo)
                .setCancelable(false)
                .setPositiveButton(StringIds.botaoOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent();
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    }
                })
                .setNegativeButton(StringIds.cancelar, new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * The target class comes from the application's customized-instance lookup;
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing instance in the task instead
     * of stacking a new copy.
     */
    private void abrirDestaques() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getInstance().getCustomizedInstance(DestaquesActivity.class).getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled, so the user cannot start a second request while one is
     * running; each call replaces requisicao.
     */
    public void aceitarTermo(View view) {
        progresso = ProgressDialog.show(this, null, getString(StringIds.aceitandoTermo), true);
        progresso.setCancelable(false);

        requisicao = new AcceptTermsRequest(this, ShoppingSession.getCookie(this));
        requisicao.startRequest();
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask requisicao) {
        ocultarProgresso();
        if (requisicao.getError().getCode() == -400) {
            mostrarErro(requisicao.getError().getErrorMessage());
        } else if (requisicao.getError().getCode() == -401) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);

            dialog.setTitle(StringIds.tituloSessaoExpirada)
                    .setMessage(StringIds.mensagemSessaoExpirada)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abrirDestaques();
                        }
                    })
                    .setCancelable(false)
                    .show();
            // Runs as soon as the dialog is shown, not when OK is pressed.
            ShoppingSession.logout(this);
        } else {
            mostrarErro(getString(StringIds.erroGenerico));
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask requisicao) {
        ocultarProgresso();
        Customer customer = (Customer) requisicao.getResult();
        customer.save(this);
        Intent intent = new Intent();

        if (customer.isTermAccepted()) {
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        if (modoAceite) {
            confirmarRecusa();
        } else {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activityTermoDeUso);

            // The address comes only from resources; unlike the other terms screen, no intent
            // extra can change it.
            url = getString(StringIds.urlBase) + getString(StringIds.caminhoTermoDeUso);

            Intent extras = getIntent();
            if (extras != null) {
                // VERTERMO hides the buttons, then "aceitar_termo" shows them again, so when both
                // are set accept mode wins.
                if (extras.getBooleanExtra("VERTERMO", false)) {
                    findViewById(IdRes.layoutBotoesTermo).setVisibility(View.GONE);
                }

                if (extras.getBooleanExtra("aceitar_termo", false)) {
                    findViewById(IdRes.layoutBotoesTermo).setVisibility(View.VISIBLE);
                    // The toolbar id is looked up by name at run time; clearing its navigation
                    // icon removes the home arrow in accept mode.
                    int resourceId = getResources().getIdentifier("toolbar", "id", getPackageName());
                    Toolbar toolbar = findViewById(resourceId);
                    toolbar.setNavigationIcon(null);
                    modoAceite = true;
                }
            }

            progressBar = findViewById(IdRes.progressoTermo);
            progressBar.setMax(100);
            webView = findViewById(IdRes.webViewTermo);

            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String endereco) {
                    super.onPageFinished(view, endereco);
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String endereco, Bitmap bitmap) {
                    super.onPageStarted(view, endereco, bitmap);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String endereco) {
                    view.loadUrl(endereco);
                    return true;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    progressBar.setProgress(progress);
                }

                @Override
                public void onReceivedTitle(WebView view, String titulo) {

                }
            });
            webView.loadUrl(url);

        } catch (InflateException ie) {
            if (ie.getMessage() != null && ie.getMessage().contains("XML")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(StringIds.tituloErro);
                builder.setCancelable(false);
                builder.setMessage(getString(StringIds.mensagemErroWebView));

                builder.setNeutralButton(StringIds.botaoOk, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(LayoutRes.menuTermoDeUso, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (requisicao != null) {
            requisicao.detach();
        }
        if (progresso != null) {
            progresso.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Same rules as onBackPressed: confirmation in accept mode, otherwise cancel at once.
        if (item.getItemId() == android.R.id.home) {
            if (modoAceite) {
                confirmarRecusa();
            } else {
                setResult(RESULT_CANCELED, new Intent());
                finish();
            }
            return true;
        }

        if (item.getItemId() == IdRes.menuRecarregar) {
            webView.loadUrl(url);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The refuse button always asks for confirmation, whatever the mode.
     */
    public void recusarTermo(View view) {
        confirmarRecusa();
    }
}
