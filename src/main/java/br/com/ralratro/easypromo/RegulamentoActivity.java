/*
 * Shows a promotion's rules page in a WebView and lets the user accept them. onCreate builds the
 * toolbar, configures the WebView and then loads the URL from the Promocao passed in the
 * "promocao" extra, routing PDF links through the Google Docs viewer. The WebView callbacks drive
 * a progress bar from 0 to 100 and enable the accept button once a page finishes. Tapping accept
 * logs an analytics event and returns RESULT_OK to the caller. Without the extra the screen shows
 * an error toast and closes.
 */
package br.com.ralratro.easypromo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.InflateException;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;

import app.analytics.BundleBuilder;
import app.analytics.ScreenTracker;
import app.common.AnalyticsActivity;
import app.common.Config;
import app.common.DrawableIds;
import app.common.LayoutIds;
import app.common.ViewIds;

import model.Promocao;

/**
 * 
 * Activity responsável por exibir o regulamento da promoção.
 * 
 */
public class RegulamentoActivity extends AnalyticsActivity{

	/**
	 * Read from the "promocao" intent extra in onCreate and needed by aceitar for the analytics
	 * event name; when the extra is missing the activity finishes before it can be used.
	 */
	private Promocao promocao;

	private WebView webView;
	private ProgressBar progressBar;

	private String url;

    /**
     * Compared case-insensitively with the extension MimeTypeMap derives from the rules URL, so
     * "PDF" and "pdf" both count.
     */
    private static String pdfExtension = "pdf";

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {

		WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        // The progress bar is reset and shown when each page starts and hidden at 100 when it
        // finishes, so every navigation inside the page shows its own progress.
        webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);

                // The accept button is enabled only here, so it becomes usable once a page has
                // loaded.
                findViewById(ViewIds.botaoAceitarRegulamento).setEnabled(true);
            }

			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
			}
			
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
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
        	public void onReceivedTitle(WebView view, String title) {}
        });

        //Limpa os cookies
		CookieManager.getInstance().removeAllCookies(null);
		// flush writes the cleared cookie store to persistent storage straight away.
		CookieManager.getInstance().flush();
	}

	/**
	 * Aceita o regulamento da promoção </p>
	 */
	public void aceitar(View view) {

		BundleBuilder params = BundleBuilder.create(this)
				.putStringResource("categoria", Config.categoriaEventos)
				.putString("item_nome", promocao.getNome());
		getAnalytics().logEvent("aceitar_termos", params.build());

		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(LayoutIds.activityRegulamento);
			
			ToolbarCustomFont toolbar = (ToolbarCustomFont) findViewById(ViewIds.toolbar);
			toolbar.setTitle(Config.tituloRegulamento);
			
			setSupportActionBar(toolbar);

			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);

			getSupportActionBar().setHomeAsUpIndicator(DrawableIds.iconeVoltar);

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});

			progressBar = (ProgressBar) findViewById(ViewIds.progressoRegulamento);
			progressBar.setMax(100);

			webView = (WebView) findViewById(ViewIds.webViewRegulamento);

			configureWebView();

			// The Promocao extra is required: without it the user gets an error toast and the
			// activity finishes.
			if(getIntent() != null && getIntent().getParcelableExtra("promocao") != null) {
				promocao = ((Promocao)getIntent().getParcelableExtra("promocao"));
				url = promocao.getUrlRegulamento();

				if (MimeTypeMap.getFileExtensionFromUrl(url).equalsIgnoreCase(pdfExtension)) {
					url = "https://docs.google.com/gview?embedded=true&url=" + url;
				}

                webView.loadUrl(url);

                // With "somenteLeitura" set to true the whole accept area is hidden, so the rules
                // are shown read-only.
                if (getIntent().getBooleanExtra("somenteLeitura", false)) {
                    findViewById(ViewIds.areaAceitarRegulamento).setVisibility(View.GONE);
                }
			}
			else
			{
				Toast.makeText(this, Config.erroCarregarPromocao, Toast.LENGTH_SHORT).show();
				finish();
			}


		} catch(InflateException e) {
			// Only an InflateException whose message mentions "XML" shows the WebView error and
			// closes the screen; any other InflateException is caught without closing it.
			if (e.getMessage() != null && e.getMessage().contains("XML")) {
				Toast.makeText(this, Config.erroWebView, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		
	}
    @Override
    protected void onResume() {
        super.onResume();
        // Logged on every resume, so returning to this screen counts as another screen view.
        ScreenTracker.logScreenView(this,  getString(Config.telaRegulamento));
    }


}
