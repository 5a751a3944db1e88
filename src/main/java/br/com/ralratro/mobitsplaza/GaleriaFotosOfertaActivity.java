/*
 * Hosts GaleriaFotosOfertaFragment for the Offer2 given in the "oferta" extra and implements its
 * listener with empty callbacks. The site button action either opens the offer URL externally,
 * when the URL mode is "browser", or hands it to showMessage. In both cases it logs an
 * "abrir_navegador" analytics event tagged with the chosen mode. Home navigation goes back when
 * the screen was opened from the offer list, and otherwise starts that list for the offer's store.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Offer2;

public class GaleriaFotosOfertaActivity extends BaseActivity implements GaleriaFotosOfertaFragment.FuncoesGaleriaFotosListener {
    private Offer2 oferta;
    /**
     * Read from the "veioDaListaOfertas" extra and false when absent; it decides what the home
     * button does.
     */
    private boolean veioDaListaOfertas;

    /**
     * The list activity class is resolved through the API client, and the offer's store is passed
     * under "loja". This screen finishes so it does not stay under the list.
     */
    private void voltarParaListaOfertas() {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createActivity(ListarOfertasActivity.class).getClass());
        intent.putExtra("loja", oferta.getStore());
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onGaleriaFechada() {
    }

    @Override
    public void onGaleriaRetomada(int posicaoImagemVisivel) {
    }

    /**
     * The analytics bundle records which opening mode was used. The event is logged after the URL
     * has been handed off, whichever branch ran.
     */
    public void onClickOfertaSite(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_oferta)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(oferta.getId())));

        String url = oferta.getUrl();

        if (oferta.getUrlMode().equals("browser")) {
            bundle.putString("mini_browser", prepareAnalyticsValue(getString(StringIds.analytics_navegador_externo)));
            openUrl(url);
        } else {
            bundle.putString("mini_browser", prepareAnalyticsValue(getString(StringIds.analytics_mini_browser)));
            showMessage(url);
        }
        getAnalytics().logEvent("abrir_navegador", bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_galeria_fotos_oferta);

        final Intent intent = getIntent();

        // The fragment is added only when an intent is present and there is no saved state, and it
        // receives the same "oferta" extra.
        if (intent != null) {
            // Both values stay at their defaults when the intent is null, so no fragment is added
            // and oferta stays null in that case.
            this.oferta = intent.getParcelableExtra("oferta");
            this.veioDaListaOfertas = intent.getBooleanExtra("veioDaListaOfertas", false);

            if (savedInstanceState == null) {
                Fragment imagensOfertaFragment = RalratroPlazaApplication.getApiClient().createFragment(br.com.ralratro.mobitsplaza.GaleriaFotosOfertaFragment.class);

                Bundle args = new Bundle();
                args.putParcelable("oferta", this.oferta);
                imagensOfertaFragment.setArguments(args);

                FragmentTransaction fr = getSupportFragmentManager().beginTransaction();
                fr.add(IdRes.galeria_fotos_oferta_container, imagensOfertaFragment);
                fr.commit();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Coming from the list, home behaves like back and returns RESULT_OK. Otherwise it opens
        // the store's offer list as a new screen.
        if (id == android.R.id.home) {
            if (this.veioDaListaOfertas) {
                onBackPressed();
            } else {
                voltarParaListaOfertas();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
