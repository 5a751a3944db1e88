/*
 * Shows the terms of use in a WebView and reports whether the user accepted them. The URL comes
 * from the "URL" extra, and "VERTERMO" hides the accept button for a view-only display. Page load
 * events drive a progress bar and enable the accept button once a page finishes. Accepting returns
 * RESULT_OK; back, the toolbar navigation and the home item all return RESULT_CANCELED.
 */
package br.com.ralratro.easypromo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.ralratro.easypromo.componente.ToolbarCustomFont;

import app.common.AnalyticsActivity;
import app.common.Config;
import app.common.DrawableIds;
import app.common.LayoutIds;
import app.common.ViewIds;

public class TermoDeUsoActivity extends AnalyticsActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private Button aceitarButton;
	
	/**
	 * Stays empty unless the "URL" extra holds a non-empty string, in which case that value
	 * replaces it.
	 */
	private String  url = "";

	/**
	 * Bound to the accept button; returns RESULT_OK with an empty Intent and closes the screen.
	 */
	public void aceitarTermo(View view) {
		
		Intent intent = new Intent();
		
		setResult(Activity.RESULT_OK, intent);
		
		finish();
		
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED, new Intent());
		finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			setContentView(LayoutIds.activityTermoDeUso);

			ToolbarCustomFont toolbar = (ToolbarCustomFont) findViewById(ViewIds.toolbar);
			toolbar.setTitle(Config.tituloTermoDeUso);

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
			
			aceitarButton = (Button) findViewById(ViewIds.botaoAceitarTermo);

			Intent intent = getIntent();
			
			if(intent != null) {
				// In view-only mode the accept button is hidden, and onPageFinished then leaves it
				// alone.
				if(intent.getBooleanExtra("VERTERMO", false)) {
					aceitarButton.setVisibility(View.GONE);	
				}
				
				if(intent.getExtras() != null &&!intent.getExtras().getString("URL", "").equalsIgnoreCase("")) {
					url = intent.getExtras().getString("URL", "");
				}
			}
			
			progressBar = (ProgressBar) findViewById(ViewIds.progressoTermo);
			progressBar.setMax(100);
			
			webView = (WebView) findViewById(ViewIds.webViewTermo);

			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);
			webSettings.setSupportZoom(true);
			webView.getSettings().setSupportZoom(true); 
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false); 
			webView.getSettings().setLoadWithOverviewMode(true);
			// Together with overview mode, a wide viewport scales the page to fit the screen width
			// at first load.
			webView.getSettings().setUseWideViewPort(true);
			
			webView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					progressBar.setProgress(100);
					progressBar.setVisibility(View.GONE);
					
					// The button is enabled only when it is visible, so in view-only mode it stays
					// hidden.
					if (aceitarButton.getVisibility() == View.VISIBLE) {
						aceitarButton.setEnabled(true);
					}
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
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);

					progressBar.setProgress(progress);
				}

				@Override
				public void onReceivedTitle(WebView view, String title) {}
			});
			
			// Loading starts only after the clients are installed, so the first page also drives
			// the progress bar.
			webView.loadUrl(url);
			
		} catch(InflateException e) {
			// Only an InflateException whose message mentions "XML" shows the WebView error and
			// closes the screen; other messages are caught without closing it.
			if (e.getMessage() != null && e.getMessage().contains("XML")) {
				Toast.makeText(this, Config.erroWebView, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home item cancels just as back does, returning RESULT_CANCELED.
		if (item.getItemId() == android.R.id.home) {
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
