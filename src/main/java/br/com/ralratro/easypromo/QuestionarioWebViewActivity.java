/*
 * Loads the questionnaire URL of the Promocao passed in the "promocao" extra into this screen's
 * WebView, with JavaScript and DOM storage enabled, and closes when the up arrow is tapped.
 */
package br.com.ralratro.easypromo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.common.AnalyticsActivity;
import br.com.ralratro.mobitsplaza.R;
import model.Promocao;

/**
 * Abre o questionário da promoção (url_questionario) dentro do app.
 */
public class QuestionarioWebViewActivity extends AnalyticsActivity {

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easypromo_questionario);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Requires the "promocao" extra, because getUrlQuestionario is called on this object
        // without a null check.
        Promocao promocao = getIntent().getParcelableExtra("promocao");
        WebView webView = findViewById(R.id.questionarioWebView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(promocao.getUrlQuestionario());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate finishes this screen rather than starting a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
