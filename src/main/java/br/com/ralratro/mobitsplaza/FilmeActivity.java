/*
 * Shows the detail screen for one movie. If the intent carries a true "veioDeDeep" flag, it first
 * fetches the movie by key through a MovieRequest while a non-cancelable progress dialog is shown.
 * The fragment is added only when that request succeeds. Otherwise it adds the fragment straight
 * from the "filme" extra on first creation. The activity is the fragment's listener for the site
 * button and serves the share menu item. Trailers open in a player activity only if the system
 * WebView package is enabled, and the pending request is detached when the activity is destroyed.
 */
package br.com.ralratro.mobitsplaza;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.LayoutRes;
import app.account.StringIds;
import app.account.StyleIds;

import app.model.Movie2;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.HeaderRequest;
import app.request.MovieRequest;

import app.util.ShoppingSession;

public class FilmeActivity extends BaseActivity implements FilmeFragment.FuncoesFilmeListener, ConnectionListener {
    /**
     * Read from the "veioDeDeep" extra in onCreate and false when absent; it selects between
     * loading by key and showing the parcelled movie as given.
     */
    protected boolean veioDeDeepLink;
    protected ProgressDialog progressDialog;
    /**
     * Starts as the parcelled "filme" extra and is replaced by the request result on success, so
     * later trailer, browser and share actions use the fully loaded movie.
     */
    private Movie2 filme;
    /**
     * Set when a load starts and cleared only by cancelarConexao.
     */
    private HeaderRequest conexao;

    /**
     * Needs the intent's "filme" to already hold at least a key, because the request is built from
     * this.filme.getKey() before any data has been loaded.
     */
    private void iniciarCarregamento() {
        if (veioDeDeepLink) {
            conexao = new MovieRequest(this, ShoppingSession.getCookie(this), this.filme.getKey());
            progressDialog = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
            // With cancelable false the back key cannot close the dialog, so the cancel listener
            // runs only on an explicit cancel(); dismiss() in the result callbacks does not
            // trigger it.
            progressDialog.setCancelable(false);
            progressDialog.setOnCancelListener(this::cancelarConexao);
            conexao.startRequest();
        }
    }

    /**
     * The dialog argument is ignored so the method fits OnCancelListener and can also be called
     * with null from onDestroy. It does nothing when no request is pending, so repeated calls are
     * harmless.
     */
    private void cancelarConexao(DialogInterface dialog) {
        if (conexao != null) {
            conexao.detach();
            conexao = null;
        }
    }

    /**
     * Used after a load error: closes the alert and then the activity, since there is no movie to
     * show.
     */
    private void sairAposErro(DialogInterface dialog, int which) {
        dialog.cancel();
        finish();
    }

    /**
     * The fragment is built through the API client rather than by constructor, and receives the
     * movie under the "filme" key that FilmeFragment.onCreate reads. The transaction uses add, so
     * each call puts one more fragment into the container.
     */
    protected void mostrarFragmentoFilme() {
        Fragment filmeFragment = RalratroPlazaApplication.getApiClient().createFragment(FilmeFragment.class);
        Bundle args = new Bundle();
        args.putParcelable("filme", filme);
        filmeFragment.setArguments(args);
        FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
        fr.add(IdRes.filme_fragment_container, filmeFragment);
        fr.commit();
    }

    /**
     * Opens the system app-details page for the WebView package so the user can enable it there.
     */
    private void abrirConfiguracoesWebView(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", "com.google.android.webview", null));
        startActivity(intent);
    }

    private static void fecharDialogoNegativo(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    private static void fecharDialogoWebViewAusente(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * A disabled WebView package leads to a dialog offering its settings, and a missing package
     * lands in the NameNotFoundException branch with an error dialog. Only an installed, enabled
     * package starts the player with the trailer id as "videoId".
     */
    public void abrirTrailer(Movie2 filme) {
        try {
            if (getPackageManager().getApplicationInfo("com.google.android.webview", 0).enabled) {
                Intent intent = new Intent(this, YoutubeVideoPlayer.class);
                intent.putExtra("videoId", filme.getTrailerId());
                startActivity(intent);
            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, StyleIds.tema_alerta);
                alertDialogBuilder.setTitle(getString(StringIds.alerta_webview_desativada_titulo));
                alertDialogBuilder.setMessage(getString(StringIds.alerta_webview_desativada_mensagem));
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(android.R.string.yes, this::abrirConfiguracoesWebView);
                alertDialogBuilder.setNegativeButton(android.R.string.no, FilmeActivity::fecharDialogoNegativo);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, StyleIds.tema_alerta);
            alertDialogBuilder.setTitle(getString(StringIds.alerta_erro_titulo));
            alertDialogBuilder.setMessage(getString(StringIds.alerta_webview_ausente_mensagem));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, FilmeActivity::fecharDialogoWebViewAusente);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void onSiteClick() {
        abrirNavegador(getString(StringIds.url_site_cinema));
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (request instanceof MovieRequest) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, StyleIds.tema_alerta);
            alertDialogBuilder.setTitle(getString(StringIds.alerta_erro_titulo));
            alertDialogBuilder.setMessage(getString(StringIds.alerta_erro_carregar_filme));
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton(android.R.string.yes, this::sairAposErro);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (request instanceof MovieRequest) {
            // Keeps the loaded movie before the fragment is built, because mostrarFragmentoFilme
            // parcels this field into the fragment arguments.
            this.filme = (Movie2) request.getResult();
            // The view-item analytics event is tagged with the deep-link category and sent only on
            // the deep-link path.
            if (veioDeDeepLink) {
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_categoria_deep_link)));
                bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.analytics_filme)));
                bundle.putString("item_nome", prepareAnalyticsValue(filme.getName()));
                getAnalytics().logEvent("ver_item", bundle);
            }
            mostrarFragmentoFilme();
        }
    }

    public void executarTrailer(View view) {
        abrirTrailer(filme);
    }

    /**
     * Logs the "abrir_navegador" event with the movie name before handing the URL to openUrl, so
     * this.filme must already be set.
     */
    public void abrirNavegador(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_filme)));
        bundle.putString("url", prepareAnalyticsValue(url));
        bundle.putString("mini_browser", prepareAnalyticsValue(getString(StringIds.analytics_navegador_externo)));
        bundle.putString("item_nome", prepareAnalyticsValue(filme.getName()));
        getAnalytics().logEvent("abrir_navegador", bundle);
        openUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Marks the result as OK before the default back handling finishes the activity, so the
        // caller receives RESULT_OK.
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Detaches any pending request so its callback cannot reach the destroyed activity, and
        // closes a still-showing progress dialog before the window goes away.
        cancelarConexao(null);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_filme);
        Intent intent = getIntent();

        if (intent != null) {
            this.filme = intent.getParcelableExtra("filme");
            this.veioDeDeepLink = intent.getBooleanExtra("veioDeDeep", false);
        }
        // The deep-link path loads again on every creation, including recreation after a
        // configuration change, because savedInstanceState is not checked there.
        if (veioDeDeepLink) {
            iniciarCarregamento();
        } else if (savedInstanceState == null) {
            mostrarFragmentoFilme();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(LayoutRes.menu_filme, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing is delegated to the fragment in the container. While no fragment is there yet,
        // as during a deep-link load, the item is still consumed but nothing happens.
        if (item.getItemId() == IdRes.menu_compartilhar) {
            FilmeFragment filmeFragment = (FilmeFragment) getSupportFragmentManager().findFragmentById(IdRes.filme_fragment_container);
            if (filmeFragment != null) {
                filmeFragment.compartilhar();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
