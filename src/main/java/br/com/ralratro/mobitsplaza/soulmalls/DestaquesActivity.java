/*
 * Shows the mall's highlights screen and sends taps on its items, banners and shortcuts to other
 * screens. onCreate builds a DestaquesBuilder, starts a DestaqueRequest and shows a blocking
 * progress dialog. The request reports back through conexaoRetornouComSucesso or
 * conexaoRetornouComErro, which dismiss the dialog and then either load the returned map into the
 * builder or update its visibility. The abrir methods that take an Object and a Boolean share one
 * pattern: cast the item, log an analytics event whose name depends on whether the tap came from a
 * banner, and start the detail activity with the item as an extra. The irPara methods take a View
 * and delegate to navigation methods of the superclass.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import br.com.ralratro.mobitsplaza.EspetaculoActivity;
import br.com.ralratro.mobitsplaza.EventoActivity;
import br.com.ralratro.mobitsplaza.FilmeActivity;
import br.com.ralratro.mobitsplaza.GaleriaFotosOfertaActivity;
import br.com.ralratro.mobitsplaza.LojaActivity;
import br.com.ralratro.mobitsplaza.RalratroPlazaApplication;
import br.com.ralratro.mobitsplaza.PromocaoActivity;
import br.com.ralratro.mobitsplaza.VerCupomActivity;

import app.account.StringIds;

import app.destaque.DestaqueRequest;

import app.model.Coupon;
import app.model.Customer;
import app.model.Event;
import app.model.Movie;
import app.model.Movie2;
import app.model.Offer2;
import app.model.Promo;
import app.model.Store;

import app.request.BaseRequestTask;

import app.util.ShoppingSession;

import res.Strings;

import app.banner.Banner;

import java.util.Map;

import app.helper.AppStateHelper;

public class DestaquesActivity extends br.com.ralratro.mobitsplaza.DestaquesActivity {

    /**
     * Renders the highlights; created in onCreate before the request starts, so both request
     * callbacks can use it.
     */
    private DestaquesBuilder destaquesView;
    /**
     * Loading dialog shown while the highlights load; dismissed by both request callbacks and
     * again in onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Pending highlights request; set to null only by the dialog's cancel listener, after it has
     * been detached.
     */
    private DestaqueRequest consultaDestaques;

    @Override
    protected boolean usaMenuBusca() {
        return true;
    }

    /**
     * Casts item to Coupon, so any other type throws ClassCastException, and logs the coupon id as
     * item_id. The event is abrir_banner when banner is true and ver_item when it is false. banner
     * is a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
     */
    protected void abrirCupom(Object item, Boolean banner) {

        Coupon cupom = (Coupon)item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemCupom)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        // The target is the runtime class of the instance the API client creates for
        // VerCupomActivity, so a subclass it returns is the one opened; the other abrir methods
        // use the same lookup.
        it = new Intent(this,
                RalratroPlazaApplication.getApiClient().createActivity(VerCupomActivity.class).getClass());
        it.putExtra("cupom", cupom);
        startActivity(it);
    }

    /**
     * Same flow as abrirCupom for a Movie: logs its name as item_nome rather than an id, and opens
     * the resolved EspetaculoActivity with the espetaculo extra.
     */
    protected void abrirEspetaculo(Object item, Boolean banner) {

        Movie espetaculo = (Movie)item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemEspetaculo)));
        bundle.putString("item_nome", prepareAnalyticsValue(espetaculo.getName()));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        it = new Intent(this,
                RalratroPlazaApplication.getApiClient().createActivity(EspetaculoActivity.class).getClass());
        it.putExtra("espetaculo", espetaculo);
        startActivity(it);

    }

    /**
     * Same flow for an Event, logged by id, opening the resolved EventoActivity with the evento
     * extra; distinct from the abrirEvento(Event) override below, which takes no banner flag.
     */
    protected void abrirEvento(Object item, Boolean banner) {

        Event evento = (Event)item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemEvento)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(evento.getId())));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        it = new Intent(this,
                RalratroPlazaApplication.getApiClient().createActivity(EventoActivity.class).getClass());
        it.putExtra("evento", evento);
        startActivity(it);

    }

    @Override
    protected void abrirEvento(Event evento) {
        super.abrirEvento(evento);
    }

    /**
     * Same flow for a Movie2, logged by name, opening the resolved FilmeActivity with the filme
     * extra; abrirEspetaculo expects a Movie instead.
     */
    protected void abrirFilme(Object item, Boolean banner) {

        Movie2 filme = (Movie2) item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemFilme)));
        bundle.putString("item_nome", prepareAnalyticsValue(filme.getName()));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        it = new Intent(this,
                RalratroPlazaApplication.getApiClient().createActivity(FilmeActivity.class).getClass());
        it.putExtra("filme", filme);
        startActivity(it);
    }

    /**
     * Same flow for a Store, logged by name, opening the resolved LojaActivity with the loja
     * extra.
     */
    protected void abrirLoja(Object item, Boolean banner) {

        Store loja = (Store) item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemLoja)));
        bundle.putString("item_nome", prepareAnalyticsValue(loja.getName()));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        it = new Intent(this,
                RalratroPlazaApplication.getApiClient().createActivity(LojaActivity.class).getClass());
        it.putExtra("loja", loja);
        startActivity(it);

    }

    /**
     * Same flow for an Offer2, logged by name, opening the resolved GaleriaFotosOfertaActivity
     * with the oferta extra.
     */
    protected void abrirOferta(Object item, Boolean banner) {

        Offer2 oferta = (Offer2) item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemOferta)));
        bundle.putString("item_nome", prepareAnalyticsValue(String.valueOf(oferta.getName())));

        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        Intent it;
        // Built with the application context rather than this activity; the extra
        // veioDaListaOfertas is sent as false.
        it = new Intent(getApplicationContext(),
                RalratroPlazaApplication.getApiClient().createActivity(GaleriaFotosOfertaActivity.class).getClass());
        it.putExtra("oferta", oferta);
        it.putExtra("veioDaListaOfertas", false);
        startActivity(it);

    }

    /**
     * Logs by id like the others, then chooses between an external flow and the internal
     * PromocaoActivity screen.
     */
    protected void abrirPromocao(Object item, Boolean banner) {

        Promo promocao = (Promo) item;
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemPromocao)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(promocao.getId())));
        if (banner) {
            getAnalytics().logEvent("abrir_banner", bundle);
        } else {
            getAnalytics().logEvent("ver_item", bundle);
        }

        // The external flow needs both AppStateHelper.isAvailable() and promocao.isExternal(); if
        // either is false, the internal screen opens with the promocao extra.
        if (AppStateHelper.isAvailable() && promocao.isExternal()) {
            // Fluxo externo: abre a tela e aguarda o resultado (request code 1)
            Customer customer = new Customer(this);
            // Passes the promotion's external id, the session cookie and the customer's CPF, which
            // is read through a Customer built on this activity.
            Intent intent = AppStateHelper.buildPromoIntent(this, promocao.getExternalId(), true, ShoppingSession.getCookie(this), customer.getCpf());
            startActivityForResult(intent, 1);
        } else {
            Intent it;
            it = new Intent(this,
                    RalratroPlazaApplication.getApiClient().createActivity(PromocaoActivity.class).getClass());
            it.putExtra("promocao", promocao);
            startActivity(it);
        }

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the request starts, so it exists when a callback arrives.
        destaquesView = new DestaquesBuilder(this);

        consultaDestaques = new DestaqueRequest(this);
        consultaDestaques.startRequest();

        // Shown after the request starts. It is indeterminate, and setCancelable(false) stops the
        // back key from dismissing it.
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
        progressDialog.setCancelable(false);
        // Runs only if the dialog is cancelled from code, since the user cannot cancel it. It
        // detaches the request and clears the field, so onDestroy does not detach it a second
        // time.
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (consultaDestaques != null) {
                    consultaDestaques.detach();
                    consultaDestaques = null;
                }
            }
        });
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (task instanceof DestaqueRequest) {
            Map destaques = (Map) task.getResult();
            destaquesView.loadDestaques(destaques);
        } else {
            super.conexaoRetornouComSucesso(task);
        }
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask task) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (task instanceof DestaqueRequest) {
            destaquesView.refreshVisibility(true);
        } else {
            super.conexaoRetornouComErro(task);
        }
    }

    @Override
    protected void onDestroy() {

        // Dismissing here keeps the dialog's window from outliving the activity if it is destroyed
        // while loading.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Detaches a request that is still pending; skipped when the cancel listener has already
        // cleared the field.
        if (consultaDestaques != null) {
            consultaDestaques.detach();
        }

        super.onDestroy();
    }

    /**
     * Adds nothing here; the result of the external promotion flow started with request code 1 is
     * left to the superclass.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void abrirPromocoes() {
        super.abrirPromocoes();
    }

    @Override
    protected void abrirPromocao(Promo promocao) {
        super.abrirPromocao(promocao);
    }

    @Override
    protected void abrirNoticias() {
        super.abrirNoticias();
    }

    @Override
    protected void abrirCupons() {
        super.abrirCupons();
    }

    @Override
    protected void abrirEventos() {
        super.abrirEventos();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Logs an abrir_banner event with the banner's id and URL, plus a mini_browser label that
     * records how the link was opened: openUrl when tipoAbertura is "browser", and showMessage
     * with the URL otherwise.
     */
    protected void abrirBannerLink(Banner banner, Boolean deBanner) {
        final String tipoAbertura = banner.getTipoAbertura();
        final String url = banner.getUrl();

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("item_tipo", prepareAnalyticsValue(getString(StringIds.itemBanner)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(banner.getId())));
        bundle.putString("url", prepareAnalyticsValue(banner.getUrl()));

        // tipoAbertura must not be null, since equals is called on it; the comparison is
        // case-sensitive.
        if (tipoAbertura.equals("browser")) {
            bundle.putString("mini_browser", prepareAnalyticsValue(getString(Strings.browserExterno)));
            openUrl(url);
        } else {
            bundle.putString("mini_browser", prepareAnalyticsValue(getString(Strings.miniBrowser)));
            showMessage(url);
        }

        // Logged after the link is handled, so both branches share one event.
        getAnalytics().logEvent("abrir_banner", bundle);
    }

    /**
     * These click handlers take the View only to match the handler signature; most ignore it and
     * call a superclass navigation method.
     */
    public void irParaEstacionamento(View view) {
        abrirEstacionamento();
    }

    public void irParaGuardarVaga(View view) {
        abrirGuardarVaga();

    }

    public void irParaPromocoes(View view) {
        abrirPromocoes();
    }

    public void irParaCupons(View view) {
        abrirCupons();
    }

    public void irParaLojas(View v) {
        abrirLojas();
    }

    public void irParaFidelidade(View view) {
        abrirFidelidade();
    }

    /**
     * Calls the superclass method directly, so an override of abrirFavoritos added in this class
     * would be bypassed.
     */
    public void irParaFavoritos(View view) {
        super.abrirFavoritos();
    }

    public void irParaNoticias(View view) {
        abrirNoticias();
    }

    public void irParaServicos(View view) {
        abrirServicos();
    }

    /**
     * The clicked view's tag gives the store tag to filter by; a view with no tag throws
     * NullPointerException here.
     */
    public void irParaLojasComTag(View view) {
        abrirLojasComTag(view.getTag().toString());
    }

    public void irParaCinema(View v) {
        abrirFilmes();
    }

    public void irParaEventos(View view) {
        abrirEventos();
    }

    public void irParaAlimentacao(View v) {
        abrirAlimentacao();
    }

    public void irParaPlanta(View v) {
        abrirPlanta();
    }

    public void abrirWhatsapp(View v) {

        // The app shortcuts log abrir_aplicativo with the highlights category and an app label
        // before acting.
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.appWhatsapp)));
        getAnalytics().logEvent("abrir_aplicativo", bundle);

        showLoading(getString(Strings.whatsapp));
    }

    public void irParaFacebook(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.appFacebook)));
        getAnalytics().logEvent("abrir_aplicativo", bundle);

        openSession();
    }

    public void irParaInstagram(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.appInstagram)));
        getAnalytics().logEvent("abrir_aplicativo", bundle);

        closeSession();
    }

    public void irParaLinkedin(View view) {

        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaDestaques)));
        bundle.putString("aplicativo", prepareAnalyticsValue(getString(StringIds.appInstagram)));
        getAnalytics().logEvent("abrir_aplicativo", bundle);

        showMessage("");
    }

}
