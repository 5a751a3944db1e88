/*
 * Shows a note page, loaded from the "url" extra, in a WebView and lets the user submit that
 * page's HTML. The send button calls extractPageHtml, which leads to evaluateHtml. That method
 * runs a script returning the body markup, parses it, and calls sendNotaAfterExtract, which starts
 * a ProcessNfeTask through sendNotaRequest. On success, the listener receives the URL and the
 * screen finishes with RESULT_OK, which also makes the scanning screen close. A non-cancellable
 * loading dialog spans the time from extraction to the task's result.
 */
package br.com.ralratro.mbleitornf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import dialog.LoadingDialog;

import leitor.BaseActivity;
import leitor.R;

import app.network.HttpRequestTask;
import app.network.ProcessNfeTask;
import app.network.ResponseCallback;

import util.HtmlUtils;

public class MBLExibirNotaActivity extends BaseActivity implements ResponseCallback {

    public WebView webView;
    public ProgressBar progressBar;
    public Button sendButton;
    public Button closeButton;

    public String notaUrl;
    public String notaHtml;

    /**
     * Kept so onDestroy can cancel a request that is still running.
     */
    private ProcessNfeTask sendTask;

    /**
     * Created in evaluateHtml and dismissed by whichever callback ends the send.
     */
    private LoadingDialog progressDialog;

    public static void extractPageHtml(MBLExibirNotaActivity exibirNotaActivity) {
        exibirNotaActivity.evaluateHtml();
    }

    private void evaluateHtml() {
        // A new dialog is created on each send.
        progressDialog = new LoadingDialog(this);

        // The dialog cannot be cancelled. It is dismissed in onSuccess, onError or onDestroy, or
        // when there is no message to send.
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The script reads the body of the first iframe when its contentDocument is reachable (not
        // null), which browsers allow only for same-origin frames. Otherwise it reads the page's
        // own body. Loose != undefined also matches null.
        String script = "(function() {let documentBody = document.body; if (document.querySelector(\"iframe\") != undefined && document.querySelector(\"iframe\").contentDocument != undefined) { documentBody = document.querySelector(\"iframe\").contentDocument.body; }; return (documentBody.innerHTML);} ) ()";

        webView.evaluateJavascript(script, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String html) {
                // evaluateJavascript delivers the result as a JSON-encoded string, which
                // parseJsResult turns into notaHtml before sending.
                notaHtml = HtmlUtils.parseJsResult(html);

                sendNotaAfterExtract(MBLExibirNotaActivity.this);
            }
        });
    }

    private void sendNotaRequest() {
        // Without a configured message, no request is made. Only the dialog is closed, and the
        // screen stays open.
        if (LeitorNf.getInstance(this).getMessage() != null) {
            sendTask = new ProcessNfeTask(this, this, notaUrl, notaHtml, LeitorNf.getInstance(this).getMessage());

            sendTask.start();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(HttpRequestTask request) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof ProcessNfeTask) {

            String defaultErrorMessage = getString(R.string.default_error_message);

            // A -400 error with a non-empty message shows that message. Every other error shows
            // the default text.
            if (request.getError().getErrorCode() == -400 && !request.getError().getErrorMessage().equalsIgnoreCase("")) {
                defaultErrorMessage = request.getError().getErrorMessage();
                showAlertMessage(this, R.string.error_title, defaultErrorMessage);
            } else {
                showAlertMessage(this, R.string.error_title, defaultErrorMessage);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_exibir_nota);

        setupToolbar(null);

        webView = findViewById(R.id.webView);

        progressBar = findViewById(R.id.webViewProgressBar);
        // The maximum of 100 matches the 0 to 100 range reported by onProgressChanged.
        progressBar.setMax(100);

        sendButton = findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extractPageHtml(MBLExibirNotaActivity.this);
            }
        });

        closeButton = findViewById(R.id.other_form_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LeitorNf.getInstance(MBLExibirNotaActivity.this).getListener() != null) {
                    LeitorNf.getInstance(MBLExibirNotaActivity.this).getListener().onAction(LeitorNf.LeitorAcao.AcaoWebviewEnvioOutraForma);
                }

                // RESULT_OK tells the scanning screen to close as well.
                setResult(RESULT_OK);

                finish();
            }
        });

        if (getIntent() != null) {
            notaUrl = getIntent().getStringExtra("url");

            // JavaScript must stay enabled for the extraction script in evaluateHtml to run.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every navigation is loaded inside this WebView. Returning true marks it as
                    // handled, so no other app is opened.
                    view.loadUrl(url);

                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    progressBar.setProgress(newProgress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // The page title is not shown
                }
            });

            // The initial load happens only when an intent is present.
            webView.loadUrl(notaUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_exibir_nota, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sendTask != null) {
            sendTask.cancelRequest();
            sendTask = null;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh reloads the original URL, not the page the user navigated to.
            webView.loadUrl(notaUrl);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pausing the WebView before super suspends its processing while the screen is hidden.
        webView.onPause();

        super.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();

        super.onResume();
    }

    public static void sendNotaAfterExtract(MBLExibirNotaActivity exibirNotaActivity) {
        exibirNotaActivity.sendNotaRequest();
    }

    @Override
    public void onSuccess(HttpRequestTask request) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (request instanceof ProcessNfeTask) {
            if (LeitorNf.getInstance(this).getListener() != null) {
                // The listener receives the page URL, not the extracted HTML.
                LeitorNf.getInstance(this).getListener().onMessage(notaUrl);
            }

            setResult(RESULT_OK);

            finish();
        }
    }
}
