/*
 * Shows a document in a WebView with a progress bar and reports a result to the caller: RESULT_OK
 * when aceitarTermo runs, RESULT_CANCELED on back or the home arrow. onCreate resolves the address
 * once into the url field, and both the first load and the reload menu item use that field. The
 * WebViewClient and WebChromeClient share the progressBar: a page start shows it at 0, progress
 * callbacks move it, and a page finish fills it and hides it. If the layout fails to inflate with
 * an XML-related message, an error dialog is shown instead and closes the screen on OK.
 */
package br.com.ralratro.mobitsplaza;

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

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.LayoutRes;
import app.account.StringIds;

public class TermoDeUsoActivity extends BaseActivity {

    /**
     * Starts empty so the string checks in onCreate never see null; with no usable "URL" extra,
     * the empty string is what gets loaded.
     */
    private String url = "";
    private WebView webView;
    private ProgressBar progressBar;

    /**
     * Returns true only when the text after the last dot is exactly "pdf"; the caller lowercases
     * first, so "t.PDF" matches. A dot at index 0 or no dot gives an empty extension, and
     * "t.pdf?v=2" yields "pdf?v=2", both false.
     */
    private boolean ehPdf(String endereco) {
        String extensao = "";
        int ultimoPonto = endereco.lastIndexOf('.');

        if (ultimoPonto > 0) {
            extensao = endereco.substring(ultimoPonto + 1);
        }

        return extensao.equals("pdf");
    }

    public void aceitarTermo(View view) {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(LayoutIds.activityTermoDeUso);

            Intent extras = getIntent();
            if (extras != null) {
                // VERTERMO makes the screen view-only by hiding the accept buttons.
                if (extras.getBooleanExtra("VERTERMO", false)) {
                    findViewById(IdRes.layoutBotoesTermo).setVisibility(View.GONE);
                }

                // getExtras() is null when the intent carries no extras, so it is checked first; a
                // blank "URL" keeps the current value.
                if (extras.getExtras() != null && !extras.getExtras().getString("URL", "").equalsIgnoreCase("")) {
                    url = extras.getExtras().getString("URL", "");
                }
                if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=") && !url.toLowerCase().startsWith("https://docs.google.com/gview?embedded=true&url=") && ehPdf(url.toLowerCase())) {
                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                }
                if (url.toLowerCase().startsWith("www")) {
                    url = "http://" + url;
                }

            }

            progressBar = findViewById(IdRes.progressoTermo);
            progressBar.setMax(100);
            webView = findViewById(IdRes.webViewTermo);

            // JavaScript and DOM storage are on for the loaded pages; overview mode with a wide
            // viewport fits the page to the screen width, and pinch zoom works with the on-screen
            // zoom buttons hidden.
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

                // Every link is loaded inside this same WebView; returning true tells the WebView
                // the load was already handled here.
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
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts like back and cancels.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
            return true;
        }

        // Reloads the address resolved in onCreate, not whatever page the user has navigated to
        // since.
        if (item.getItemId() == IdRes.menuRecarregar) {
            webView.loadUrl(url);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
