/*
 * Shows one photo with pinch zoom inside a WebView. It reads the foto_vitrine.html template from
 * assets and replaces its $srcImg marker with either the remote base URL plus the given path or an
 * asset URL. It then loads the result as HTML with JavaScript enabled and hides the loading
 * indicator when the page finishes. An InflateException whose message mentions XML produces a
 * blocking alert that closes the screen. The WebView is destroyed one second after the activity's
 * own onDestroy.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;

import java.io.InputStream;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.request.BaseRequestTask;

public class FotoVitrineZoomActivity extends BaseActivity {
    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(LayoutIds.activity_foto_vitrine_zoom);

            final Intent intent = getIntent();
            if (intent == null) {
                return;
            }
            String caminhoImagem = intent.getStringExtra("urlFoto");
            // This extra defaults to true, so callers that only pass "urlFoto" get the remote base
            // URL prepended.
            boolean ehDaInternet = intent.getBooleanExtra("eh da internet", true);

            // Without a photo path there is nothing to show, so the screen closes at once.
            if (caminhoImagem == null) {
                finish();
                return;
            }
            String template = "";
            try {
                InputStream is = getAssets().open("foto_vitrine.html");
                int tamanho = is.available();
                byte[] buffer = new byte[tamanho];

                is.read(buffer);
                is.close();

                template = new String(buffer);


                if (ehDaInternet) {
                    // The path is appended to the base URL with no separator added, so
                    // caminhoImagem must carry whatever slash the join needs.
                    template = template.replace("$srcImg", BaseRequestTask.getBaseUrl()
                            + caminhoImagem);
                } else {
                    // Local images are addressed through the asset URL scheme, relative to the
                    // assets folder.
                    template = template.replace("$srcImg", "file:///android_asset/" + caminhoImagem);
                }
            } catch (Exception e) {
                Log.e(FilmeActivity.class.getName(), this.getResources().getString(StringIds.erro_ler_template_foto));
                e.printStackTrace();
            }


            webView = findViewById(IdRes.web_view_foto);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDefaultTextEncodingName("utf-8");
            // The template is loaded as data with an empty base URL, in the encoding just set on
            // the settings.
            webView.loadDataWithBaseURL("",
                    template,
                    "text/html",
                    webView.getSettings().getDefaultTextEncodingName(), null);

            //evita do WebView ficar com fundo branco enquanto a imagem está carregando
            webView.setBackgroundColor(Color.TRANSPARENT);

            // switch on zoom gestures
            webView.getSettings().setSupportZoom(true);
            // Built-in zoom gives pinch gestures. The following line hides the on-screen zoom
            // buttons, so zoom is gesture-only.
            webView.getSettings().setBuiltInZoomControls(true);
            // hide zoom buttons
            webView.getSettings().setDisplayZoomControls(false);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // Overview mode together with a wide viewport starts the page zoomed out to fit its
            // width on screen.
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // The loading indicator is hidden as soon as the page load completes.
                    findViewById(IdRes.carregando_foto).setVisibility(View.GONE);
                    super.onPageFinished(view, url);
                }
            });
        } catch (InflateException i) {
            // Only inflate errors whose message contains "XML" show the alert. Any other
            // InflateException is caught and the activity stays open without further action.
            if (i.getMessage() != null && i.getMessage().contains("XML")) {
                AlertDialog.Builder alerta = new AlertDialog.Builder(this);
                alerta.setTitle(StringIds.alerta_titulo_aviso);
                alerta.setCancelable(false);
                alerta.setMessage(getString(StringIds.alerta_erro_exibir_foto));
                alerta.setNeutralButton(StringIds.botao_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();

                        finish();
                    }
                });
                alerta.show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // Destruction of the WebView is posted to run 1000 ms later on the main thread instead
            // of happening inside onDestroy.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.destroy();
                }
            }, 1000);
        }
    }
}
