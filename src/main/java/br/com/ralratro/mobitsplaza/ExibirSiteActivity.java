package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.account.BoolRes;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.navigation.UnderlineSpan;

public class ExibirSiteActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected String url;
    /**
     * Set from "veioDePush". When true, opening the screen logs a notification analytics event.
     */
    protected boolean fromPush;

    private ImageView forwardButton;
    private ImageView backButton;

    /**
     * Disabled buttons are drawn at alpha 125 of 255, about half opacity; enableButton restores
     * full opacity.
     */
    private void disableButton(ImageView button) {
        button.setEnabled(false);
        button.getBackground().setAlpha(125);
    }

    private void enableButton(ImageView button) {
        button.setEnabled(true);
        button.getBackground().setAlpha(255);
    }

    public static boolean isPdfUrl(String byteData) {
        String fileNamePattern = "";

        // Find the last occurrence of '.' to determine the starting index of the substring
        int lastDotIndex = byteData.lastIndexOf('.');

        // If '.' is found, extract the substring starting from the position after the dot
        if (lastDotIndex > 0) {
            fileNamePattern = byteData.substring(lastDotIndex + 1);
        }

        // Verify if the pattern is "pdf"
        return (fileNamePattern.equals("pdf"));
    }

    /**
     * Called after each page finishes, so the buttons follow the WebView history.
     */
    protected void updateNavigationButtons() {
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

    /**
     * The title is set only when the sitePrefix string is non-empty; otherwise the action bar
     * keeps its current title. With the uppercase flag on, "Parking" becomes "PARKING" before the
     * span covering the whole text is applied.
     */
    protected void applyActionBarTitle(String actionBarTitle) {
        String prefixoSite = getString(StringIds.sitePrefix);
        if (!TextUtils.isEmpty(prefixoSite)) {

            if (getResources().getBoolean(BoolRes.uppercaseSiteTitle)) {
                actionBarTitle = actionBarTitle.toUpperCase();
            }

            SpannableString s = new SpannableString(actionBarTitle);
            s.setSpan(
                    new UnderlineSpan(this, prefixoSite), 0,
                    s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            getSupportActionBar().setTitle(s);
        }

    }

    public void atualizarPagina(View v) {
        webView.reload();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            enableCustomWindow();
            setContentView(LayoutIds.activityExibirSite);

            String textoNotificacao = "";

            webView = (WebView) findViewById(IdRes.webView);
            progressBar = (ProgressBar) findViewById(IdRes.webProgressBar);
            progressBar.setMax(100);

            backButton = (ImageView) findViewById(IdRes.backButton);
            forwardButton = (ImageView) findViewById(IdRes.forwardButton);
            disableButton(backButton);
            disableButton(forwardButton);

            Intent i = getIntent();
            if (i != null) {
                url = i.getStringExtra("url");

                try {
                    if (!url.toLowerCase()
                            .startsWith("http://docs.google.com/gview?embedded=true&url=")
                            && !url.toLowerCase().startsWith("https://docs.google.com/gview?embedded=true&url=")
                            && isPdfUrl(url.toLowerCase())) {
                        url = "https://docs.google.com/gview?embedded=true&url=" + url;
                    }

                    if (url.toLowerCase().startsWith("www")) {
                        url = "http://" + url;
                    }
                } catch (android.view.InflateException e) {
                    if (e.getMessage() != null && e.getMessage().contains("XML")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setMessage(StringIds.webViewError);
                        builder.setMessage(getString(StringIds.webViewErrorMessage));
                        builder.setNeutralButton(StringIds.webViewErrorButton, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                ExibirSiteActivity.this.finish();
                            }
                        });

                        builder.show();
                    }
                }

                textoNotificacao = i.getStringExtra("textoNotificacao");
                fromPush = i.getBooleanExtra("veioDePush", false);

                String actionBarTitle = i.getStringExtra("titulo");
                if (actionBarTitle != null) {
                    applyActionBarTitle(actionBarTitle);
                }

                /* prever java script */
                webView.getSettings().setJavaScriptEnabled(true);

                /* support zoom */
                webView.getSettings().setSupportZoom(true);

                /* zoom controle */
                webView.getSettings().setBuiltInZoomControls(true);

                /* esconder controles de zoom na tela */
                webView.getSettings().setDisplayZoomControls(false);

                /* carregar completo */
                webView.getSettings().setLoadWithOverviewMode(true);

                /* user wide viewport */
                webView.getSettings().setUseWideViewPort(true);

                /* Permitir que browser salve dados de dominio */
                webView.getSettings().setDomStorageEnabled(true);

                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                        // When a page finishes, the bar is filled and hidden, and the back and
                        // forward buttons are refreshed from the new history.
                        progressBar.setProgress(100);
                        progressBar.setVisibility(View.GONE);
                        updateNavigationButtons();
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Each new load shows the bar again from zero; onProgressChanged then
                        // moves it up toward 100.
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(0);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true after loadUrl keeps each clicked link inside this WebView
                        // instead of handing it to another app.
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
                    }

                });

                webView.loadUrl(url);
            }

            // With no intent, fromPush stays false and nothing is logged.
            if (fromPush) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.notificationCategory)));
                bundle.putString("mensagem", prepareAnalyticsValue(textoNotificacao));
                getAnalytics().logEvent("abrir_notificacao", bundle);
            }
        }

        /* Tratamento especial para o WebView ao ser inflado (android.view.InflateException). */
        catch (android.view.InflateException e) {
            // Inflation failures whose message mentions "XML" close the screen after a short
            // toast. Other inflation failures are swallowed and the screen stays open.
            if (e.getMessage() != null && e.getMessage().contains("XML")) {

                /* Avise ao usuário */
                Toast.makeText(ExibirSiteActivity.this, StringIds.webViewUnavailable, Toast.LENGTH_SHORT).show();

                /* E feche a tela */
                finish();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed one second after onDestroy, through a Handler posted on the
            // calling thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            }, 1000);
        }
    }

    @Override
    protected void onPause() {
        // The WebView is paused before the activity and resumed after it, following the activity
        // lifecycle.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    public void proximaPagina(View v) {
        webView.goForward();
    }

    public void voltarPagina(View v) {
        webView.goBack();
    }

}
