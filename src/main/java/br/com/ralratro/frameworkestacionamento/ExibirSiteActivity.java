/*
 * Shows a web page in a WebView with back, forward and reload buttons and a 0–100 progress bar.
 * onCreate reads the "url" extra and rewrites it: PDF links are wrapped in the Google Docs
 * embedded viewer, and bare "www" hosts get an http scheme. It then configures the WebView and
 * installs a client that keeps link navigation inside the view, drives the progress bar and
 * re-evaluates the navigation buttons after each page finishes. The public url, progressBar and
 * webView fields are reused by subclasses, and the View-taking methods have the shape of click
 * handlers.
 */
package br.com.ralratro.frameworkestacionamento;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ids.IdRes;
import app.ids.LayoutResources;
import app.ids.ResourceIds;
import app.parking.ticket.BaseActivity;

/**
 * Exibe um site em uma WebView.
 */
public class ExibirSiteActivity extends BaseActivity {

    public String url;

    public ProgressBar progressBar;

    public WebView webView;

    /**
     * The extension is the text after the last dot, taken only when that dot is past index 0, and
     * it is compared exactly and case-sensitively, so callers lowercase first. For example,
     * "x.com/doc.pdf" yields "pdf" and returns true, while "x.com/doc.pdf?a=1" yields "pdf?a=1"
     * and returns false.
     */
    public static boolean isPdfUrl(String url) {
        String extension = "";
        int i = url.lastIndexOf('.');
        if (i > 0) {
            extension = url.substring(i+1);
        }
        if (extension.equals("pdf")) return true;
        return false;
    }

    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;

    /**
     * Disabled buttons are drawn at alpha 125 of 255 (about half opacity), and enabled ones are
     * restored to 255. This needs each button to have a background drawable.
     */
    private void disableButton(ImageView view) {
        view.setEnabled(false);
        view.getBackground().setAlpha(125);
    }

    private void enableButton(ImageView view) {
        view.setEnabled(true);
        view.getBackground().setAlpha(255);
    }

    public void atualizarPagina(View view) {
        webView.reload();
    }

    /**
     * Mirrors the WebView history onto the two buttons. It is called from onPageFinished because
     * history only changes once a navigation completes.
     */
    public void updateNavButtons() {
        if (webView.canGoBack()) {
            enableButton(backButton);
        } else {
            disableButton(backButton);
        }
        if (webView.canGoForward()) {
            enableButton(forwardButton);
        } else {
            disableButton(forwardButton);
        }
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutResources.layoutExibirSite);

        webView = (WebView) findViewById(IdRes.XXXWEBVIEW);

        progressBar = (ProgressBar) findViewById(IdRes.idProgressBar);
        progressBar.setMax(100);

        // botoes
        backButton = (ImageButton) findViewById(IdRes.idBackButton);
        // Both history buttons start disabled because the WebView has no history until the first
        // page finishes.
        disableButton(backButton);

        forwardButton = (ImageButton) findViewById(IdRes.idForwardButton);
        disableButton(forwardButton);

        reloadButton = (ImageButton) findViewById(IdRes.idReloadButton);

        Intent intent = getIntent();
        // All WebView setup and the initial load live in this block. The "url" extra must be
        // present, because it is dereferenced right away.
        if (intent != null) {
            url = intent.getStringExtra("url");

            if (!url.toLowerCase().startsWith("http://docs.google.com/gview?embedded=true&url=") && !url.toLowerCase().startsWith("https://docs.google.com/gview?embedded=true&url=")) {
                if (isPdfUrl(url.toLowerCase())) {
                    url = "https://docs.google.com/gview?embedded=true&url=" + url;
                }
            }

            if (url.toLowerCase().startsWith("www")) {
                url = "http://" + url;
            }

            // With no "titulo" extra, the toolbar falls back to the default title resource.
            String titulo = intent.getStringExtra("titulo");
            if (titulo != null) {
                setToolbarTitle(titulo);
            } else {
                setToolbarTitleRes(ResourceIds.tituloSitePadrao);
            }

            webView.getSettings().setJavaScriptEnabled(true); // enable javascript
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            // Pinch zoom stays available while the on-screen zoom buttons are hidden.
            webView.getSettings().setDisplayZoomControls(false);
            webView.getSettings().setLoadWithOverviewMode(true);
            // The wide viewport together with overview mode lays pages out at their declared width
            // and zooms out to fit the screen.
            webView.getSettings().setUseWideViewPort(true);

            webView.getSettings().setDomStorageEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    // Progress is forced to 100 before hiding, in case the chrome client never
                    // reported the final value.
                    progressBar.setProgress(100);
                    progressBar.setVisibility(View.GONE);

                    updateNavButtons();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                    // Every page start, including in-page link navigations, shows the bar again
                    // from zero.
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(0);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL in this same view and returning true keeps navigation inside the
                // WebView instead of handing it to another app.
                view.loadUrl(url);

                return true;
            }

            });

            // The chrome client reports progress as 0–100, which matches setMax(100).
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    progressBar.setProgress(progress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // o título da página é ignorado
                }
            });

            // This is the initial load. Later pages come from link clicks or the navigation
            // handlers.
            webView.loadUrl(url);
        }
    }

    @Override
    public void onPause() {
        // The WebView is paused before the activity's own pause and resumed after super.onResume,
        // so it only runs while the activity is active.
        webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void proximaPagina(View view) {
        webView.goForward();
    }

    public void voltarPagina(View view) {
        webView.goBack();
    }

}
