/*
 * Plays a YouTube video whose id arrives as the "videoId" intent extra. It builds the page from
 * the trailer.html asset, with the $videoId placeholder replaced by the URL-encoded id, and loads
 * it into a JavaScript-enabled WebView. When the id is missing, the asset cannot be read or there
 * is no network, a non-cancelable error dialog is shown instead, and its OK button finishes the
 * activity.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URLEncoder;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;
import app.account.StyleIds;

public class YoutubeVideoPlayer extends BaseActivity {

    private WebView webView;

    /**
     * Returns null on any exception, and onCreate treats null as "cannot play". The id is
     * URL-encoded before substitution, so an id of "a b" becomes "a+b".
     */
    private String buildTrailerHtml(String videoId){
        String string = null;

        try {
            // Open trailer file from the app's assets.
            InputStream file = getAssets().open("trailer.html");
            // Get the number of bytes on file.
            int size = file.available();
            // Prepare buffer and read file in it.
            byte[] buffer = new byte[size];
            file.read(buffer);
            file.close();
            // Parse buffer into a string.
            string = new String(buffer);
            // Replace placeholder with the actual video ID.
            string = string.replace("$videoId", URLEncoder.encode(videoId, "UTF-8"));
        }
        catch(Exception e){
            e.printStackTrace();
            string=null;
        }

        return string;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_youtube_video_player);
        webView = (WebView)findViewById(IdRes.web_view_trailer);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // This is opaque black in ARGB form, so the area behind the player is black while the page
        // loads.
        webView.setBackgroundColor(0xFF000000);

        boolean canPlay = false;

        // Get intent.
        Intent intent = getIntent();

        if(intent != null && intent.getStringExtra("videoId") != null){
            String html = buildTrailerHtml(intent.getStringExtra("videoId"));
            if(html!=null && RalratroPlazaApplication.isNetworkConnected()){
                canPlay = true;
                // The YouTube base URL makes relative references in the page resolve against that
                // host and gives the page that origin.
                webView.loadDataWithBaseURL("https://www.youtube.com", html, "text/html", "UTF-8", null);
            }
        }

        // This is reached when there is no id, the HTML could not be built, or there is no
        // network. Because the dialog cannot be cancelled, the user must press OK, which finishes
        // the activity.
        if(!canPlay){
            AlertDialog.Builder b = new AlertDialog.Builder(this, StyleIds.tema_alerta);
            b.setTitle(getString(StringIds.titulo_erro_video));
            b.setMessage(getString(StringIds.mensagem_erro_video));
            b.setCancelable(false);
            b.setPositiveButton("OK", (dialog, which) -> {
                dialog.cancel();
                finish();
            }
            );

            AlertDialog alert = b.create();
            alert.show();
        }
    }
}
