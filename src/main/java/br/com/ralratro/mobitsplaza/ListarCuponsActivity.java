/*
 * Drives a coupon listing screen. It sends CouponListRequest calls and turns each reply into
 * either a campaign pager, category, store and featured-coupon strips and an endless coupon list,
 * or an empty-state view. onCreate binds every view and then calls iniciarCarregamento. Replies
 * come back through conexaoRetornouComSucesso or conexaoRetornouComErro, which branch on the
 * request's page, store, category, campaign and search values. The search box, scroll paging and
 * reply handlers share several fields: termoBusca, the two page counters, the two has-more flags,
 * carregandoPagina and the current requisicao. Most user actions also log an analytics event
 * before they navigate.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import app.account.ColorIds;
import account.DrawableIds;
import app.account.IntegerIds;
import app.account.LayoutIds;
import account.MenuIds;
import app.account.StringIds;
import account.ViewIds;

import app.adapters.CouponAdapter;
import app.adapters.FeaturedCouponAdapter;

import app.navigation.BaseCardAdapter;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.CouponListRequest;

import app.model.Campaign;
import app.model.Coupon;
import app.model.NamedItem;
import app.model.Store;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

/**
 * Receives request results as a ConnectionListener and featured-coupon taps as the
 * FeaturedCouponAdapter listener. Many members are protected or empty hooks (usaAbas,
 * prepararBusca, prepararRestauracao, registrarFiltro) so that a subclass can change which
 * sections appear.
 */
public class ListarCuponsActivity  extends BaseActivity implements ConnectionListener, FeaturedCouponAdapter.OnCategorySelectedListener {

    /**
     * Set to true only when a page-1 store or category reply has an empty category.
     * criarCuponsAdapter reads it, so it must be set before montarListaCupons runs.
     */
    protected boolean semCategoria = false;
    /**
     * An empty string means no active search. The search box sets it only once the text reaches
     * three characters. It selects which page counter and has-more flag scroll paging uses, and it
     * is sent as the search value on filtered and paged requests.
     */
    protected String termoBusca = "";
    /**
     * This and the next lists are replaced wholesale from the reply map on an unfiltered page-1
     * load. cupons is also cleared, refilled or appended in place by searches and later pages.
     */
    protected ArrayList<Campaign> campanhas;
    protected ArrayList<NamedItem> categorias;
    protected ArrayList<Coupon> cuponsDestaque;
    protected ArrayList<Coupon> cupons;
    protected ArrayList<Store> lojas;
    protected LayoutInflater layoutInflater = null;
    /**
     * Set to false when a later page comes back empty, which stops further scroll paging for the
     * unfiltered list. iniciarCarregamento sets it back to true.
     */
    protected boolean temMaisPaginas = true;
    /**
     * The search counterpart of temMaisPaginas. It is reset only by iniciarCarregamento, not by
     * restaurarConteudo.
     */
    protected boolean temMaisPaginasBusca = true;
    /**
     * Set back to true by reiniciarMenu. In the campaign branch of the success handler it decides
     * whether the list is rebuilt for the first load and whether a completed campaign search is
     * logged.
     */
    protected boolean deveRegistrarAnalytics = true;
    /**
     * The last page requested for the unfiltered list. It is bumped before a page request and
     * lowered again when that page fails or returns nothing, so it always names the last page that
     * actually loaded.
     */
    private int paginaAtual = 1;
    /**
     * Same role as paginaAtual, but for search results. restaurarConteudo resets it to 1 when the
     * query drops below three characters.
     */
    protected int paginaBusca = 1;
    /**
     * A loading row inflated once in onCreate. It is added as the list footer while a page is
     * pending and removed when the reply or error arrives.
     */
    protected View footerLoading;
    /**
     * The latest values reported by onScroll, which onScrollStateChanged reads to decide whether
     * the end of the list has been reached.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    /**
     * True from the moment a page load is scheduled until its reply arrives, so repeated scroll
     * gestures cannot queue a second request for the same page.
     */
    private boolean carregandoPagina = false;
    protected ListView listaCupons;
    protected CouponAdapter cuponsAdapter;
    /**
     * Marks that esconderConteudo has hidden the sections for a search. restaurarConteudo re-shows
     * them only while this is true, and onStop skips reiniciarMenu while it is true.
     */
    protected boolean conteudoEscondido;

    /**
     * The request currently in flight. Cancelling the dialog, typing in the search box and
     * onDestroy all detach it and set it to null, so a newer request or shutdown drops the older
     * one.
     */
    protected CouponListRequest requisicao;
    protected RecyclerView recyclerCuponsDestaque, recyclerCategorias, recyclerLojas;
    protected StoreCardAdapter lojasAdapter;
    protected CategoryCardAdapter categoriasAdapter;
    protected FeaturedCouponAdapter cuponsDestaqueAdapter;
    protected CampaignPagerAdapter campanhasAdapter;
    protected RecyclerView.LayoutManager managerCategorias, managerCuponsDestaque, managerLojas;
    private View secaoCategorias, secaoLojas;
    protected ViewPager viewPager;
    protected TextView tituloCampanhas, tituloCategorias, tituloCuponsDestaque, tituloCupons, tituloLojas;
    /**
     * The category selection passed to the card adapters. It is restored from the
     * "CategoriasClicado" key that onSaveInstanceState writes.
     */
    private int categoriaClicada;
    private ProgressBar progressBar;
    protected RelativeLayout headerContainer;
    protected LinearLayout layoutAuxiliar;
    protected AppBarLayout appBarLayout;
    protected Activity activity;
    /**
     * Read from the "loja" intent extra. A non-null value makes search analytics report the store
     * tab instead of the category tab.
     */
    protected Store loja;
    /**
     * Read from the "veioDaLoja" extra. When true it changes the screen title, the analytics
     * labels and the navigation type, and it suppresses the campaign, featured, category and store
     * sections.
     */
    protected boolean veioDaLoja;
    /**
     * Only carregarCupons shows this dialog. Both reply handlers and onDestroy dismiss it if it is
     * still showing.
     */
    protected ProgressDialog progressDialog;

    protected void ocultarProgresso() {
        // Both reply handlers call this for every CouponListRequest, which hides the bar that
        // mostrarProgresso shows while a search is pending.
        progressBar.setVisibility(View.GONE);
    }

    protected void atualizarLista() {
        // The adapter exists only after montarListaCupons has run, so calls made before the first
        // successful load do nothing.
        if (cuponsAdapter != null) {
            cuponsAdapter.notifyDataSetChanged();
        }
    }

    private void reiniciarMenu(){
        // invalidateOptionsMenu makes the framework rebuild the options menu, so
        // onCreateOptionsMenu runs again and re-inflates both menus and all their listeners.
        deveRegistrarAnalytics = true;
        // reconstruir o menu do topo
        invalidateOptionsMenu();
    }

    private static int compararPorNome(Store a, Store b)
    {
        // Case-insensitive comparison used to sort lojas after an unfiltered load. For example,
        // "banana" versus "Apple" returns a positive value, so "Apple" sorts first.
        return a.getName().compareToIgnoreCase(b.getName());
    }

    private void exibirCabecalhoCampanhas(){
        // Shows the campaign title and pager only when campaigns exist. An empty or null list
        // leaves both hidden.
        if ((campanhas != null && campanhas.size() > 0)) {
            tituloCampanhas.setVisibility(View.VISIBLE);
            if(viewPager != null){
                viewPager.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void mostrarProgresso(){
        progressBar.setVisibility(View.VISIBLE);

    }

    public void selecionarCupom(Coupon pCupom){
        // The selection is logged before the coupon screen starts, so the event is recorded even
        // though the new activity takes focus immediately.
        registrarSelecaoCupom(pCupom);
        abrirCupom(pCupom);
    }

    protected void registrarNomeDaTela(){
        // Runs from onResume, so the screen name is logged on every return to this activity, with
        // a different label when it was opened from a store.
        if(veioDaLoja) {
            AnalyticsHelper.logScreen(this, getString(StringIds.analytics_cupons_da_loja));
        }
        else {
            AnalyticsHelper.logScreen(this, getString(StringIds.analytics_cupons));
        }
    }

    public void registrarBuscaConcluida(String pTermo, String pCategoria, boolean pSucesso){
        // registrar a busca concluida
        Bundle bundle = new Bundle();

        // Maps the caller's tab key to a translated label. Any key other than the four listed
        // leaves "categoria" out of the bundle. For example, ("pizza", "loja", true) yields
        // categoria = the analytics_aba_lojas text, sucesso = the analytics_sim text and termo =
        // "pizza".
        switch (pCategoria){
            case "campanha": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_campanhas)));    //aba campanhas
                break;
            case "loja": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_lojas)));        //aba lojas
                break;
            case "cupom": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_cupons)));
                break;
            case "categoria": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_categoria)));
                break;
        }

        if (pSucesso){
            bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_sim)));                //encontrou conteudo atrelado à busca
        }
        else{
            bundle.putString("sucesso", prepareAnalyticsValue(getString(StringIds.analytics_nao)));            //não encontrou conteudo atrelado à busca
        }
        bundle.putString("termo", prepareAnalyticsValue(pTermo));

        getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
    }

    protected void registrarSelecaoCupom(Coupon cupom) {
        // Both branches log the same event with the same id and name fields. They differ only in
        // the "categoria" label: the store label when opened from a store, otherwise the coupons
        // tab label.
        if(veioDaLoja) {
            // registrar o clique no cupom
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_cupons_da_loja)));
            bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
            bundle.putString("item_nome", prepareAnalyticsValue(cupom.getName()));
            getAnalytics().logEvent("selecionar_item_na_lista", bundle);
        }
        else {
            // registrar o clique no cupom
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_cupons)));
            bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
            bundle.putString("item_nome", prepareAnalyticsValue(cupom.getName()));
            getAnalytics().logEvent("selecionar_item_na_lista", bundle);
        }
    }

    /**
     * Empty here. The campaign branch of conexaoRetornouComSucesso calls it after rebuilding a
     * category-filtered list.
     */
    public void registrarFiltro(){
    }

    /**
     * Empty here. CategoryCardAdapter.onLabelClick calls it with the tapped label.
     */
    public void filtrarPorNome(String pNome){
    }

    /**
     * Empty here. StoreCardAdapter.onLabelClick calls it with the tapped label.
     */
    public void registrarTituloLojas(String pNome){
    }

    public void registrarBuscaPaginada(String pPagina, String pCategoria){
        // registrar busca paginada
        Bundle bundle = new Bundle();

        // Uses the same tab mapping as registrarBuscaConcluida, and an unknown key leaves
        // "categoria" unset. The bundle carries the page number as "pagina" instead of a success
        // flag and search term.
        switch (pCategoria){
            case "campanha": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_campanhas)));    //aba campanhas
                break;
            case "loja": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_lojas)));        //aba lojas
                break;
            case "cupom": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_cupons)));
                break;
            case "categoria": bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_categoria)));
                break;
        }

        bundle.putString("pagina", prepareAnalyticsValue(pPagina));
        getAnalytics().logEvent("buscar_conteudo_concluido", bundle);
    }

    protected void registrarSelecaoDestaque(Coupon cupom){
        // registrar o clique no cupom
        Bundle bundle = new Bundle();
        // Always labelled with the coupons tab, whatever veioDaLoja is, and logged under its own
        // event name for featured taps.
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_cupons)));
        bundle.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
        bundle.putString("item_nome", prepareAnalyticsValue(cupom.getName()));
        getAnalytics().logEvent("selecionar_item_destaque", bundle);
    }

    public void selecionarCategoria(int pPosicao){
        // The target class is the runtime class of the object that the API client creates for
        // ListarCuponsTipoActivity. The chosen category travels as the "categoria" extra. pPosicao
        // indexes categorias directly, so it must be in range.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(ListarCuponsTipoActivity.class).getClass());
        intent.putExtra("categoria", categorias.get(pPosicao));
        // registrar ver lista
        Bundle bundle = new Bundle();
        bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_categorias)));   //aba categorias
        bundle.putString("item_nome", prepareAnalyticsValue(categorias.get(pPosicao).getName())); //categoria clicada
        getAnalytics().logEvent("ver_lista_de_itens", bundle);

        startActivity(intent);
    }

    protected void abrirCupom(Coupon pCupom){
        // Uses the same class lookup as selecionarCategoria, with the coupon passed as the "cupom"
        // extra.
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", pCupom);
        startActivity(intent);
    }

    protected void iniciarCarregamento(){
        // Resets both page counters and both has-more flags before the first request, so a reload
        // from the menu starts paging over from page 1. onCreate and the reload menu item both
        // call this method.
        showPrimaryView(android.R.id.list);
        hideContentView();
        paginaAtual = 1;
        paginaBusca = 1;
        temMaisPaginasBusca = true;
        temMaisPaginas = true;
        carregarCupons();
    }

    protected void carregarCupons (){
        // Clears the paging guard, then starts the request before showing a blocking dialog. The
        // user can cancel the dialog, which detaches and drops the request.
        carregandoPagina = false;
        requisicao = new CouponListRequest(this, ShoppingSession.getCookie(this));
        requisicao.startRequest();
        progressDialog = ProgressDialog.show(this, null, getString(StringIds.carregando), true);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (requisicao != null) {
                    requisicao.detach();
                    requisicao = null;
                }
            }
        });
    }

    protected void carregarCuponsComFiltro (){
        // Unlike carregarCupons, this sends the current termoBusca and shows no dialog, because
        // search typing shows the progress bar instead. An empty termoBusca makes it a plain
        // reload without a dialog.
        carregandoPagina = false;
        requisicao = new CouponListRequest(this, ShoppingSession.getCookie(this));
        requisicao.setSearch(termoBusca);
        requisicao.startRequest();
    }

    protected void carregarCuponsPagina (int pagina){
        // Does not touch carregandoPagina. The scroll listener sets it before scheduling this
        // call, and the reply handlers clear it. Both the page number and the current search are
        // sent, so search results page independently of the unfiltered list.
        requisicao = new CouponListRequest(this, ShoppingSession.getCookie(this));
        requisicao.setPage(String.valueOf(pagina));
        requisicao.setSearch(termoBusca);
        requisicao.startRequest();
    }

    protected void esconderConteudo(){
        // Hides every section and the list while a search is running. The conteudoEscondido flag
        // lets restaurarConteudo bring them back when the query gets short again.
        hideContentView();
        ocultarSecaoLojas();
        ocultarLayoutAuxiliar();
        ocultarCuponsDestaque();
        ocultarCampanhas();
        ocultarCategorias();
        tituloCupons.setVisibility(View.GONE);
        findViewById(android.R.id.list).setVisibility(View.GONE);
        conteudoEscondido = true;
    }

    protected void montarCampanhas (){
        appBarLayout.setExpanded(true);
        tituloCampanhas.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        DisplayMetrics dimension = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        Log.i("Tamanho", String.valueOf(dimension.widthPixels));
        // Gives the pager a 16:9 height based on the screen width minus 20 px. For example, a
        // width of 1080 gives (1060 × 9) / 16 = 596 px after integer division.
        viewPager.getLayoutParams().height = ((dimension.widthPixels - 20) * 9) / 16;
        viewPager.setLayoutParams(viewPager.getLayoutParams());
        campanhasAdapter = new CampaignPagerAdapter(this, campanhas);
        campanhasAdapter.notifyDataSetChanged();
        viewPager.setAdapter(campanhasAdapter);
        if(viewPager != null){
            // Keeps every campaign page alive off screen, so swiping never re-inflates pages or
            // reloads their images.
            viewPager.setOffscreenPageLimit(campanhas.size());
        }
        // With two or more campaigns, the padding plus clipToPadding(false) lets the neighbouring
        // pages show at the sides, separated by a 20 px margin. A single campaign gets the same
        // padding without the peeking setup.
        if(campanhas.size() > 1) {
            viewPager.setClipToPadding(false);
            viewPager.setPageMargin(20);
            viewPager.setPadding(30, 0, 30, 0);
        }
        else {
            viewPager.setPadding(30, 0, 30, 0);
        }
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float v, int pixels) {
                // When the last page is dragged further (positive pixel offset), the pager is
                // snapped back to that page.
                if (position == campanhasAdapter.getCount() - 1 && pixels > 0) {
                    viewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (position > campanhasAdapter.getCount() - 1) {
                    viewPager.setCurrentItem(position - 1);
                }
            }
        });
    }

    protected void montarCategorias (){
        // Builds a new adapter each time from the current categorias and saved selection. The
        // constructor flags select a card style without a highlight and with the "all" option.
        secaoCategorias.setVisibility(View.VISIBLE);
        tituloCategorias.setVisibility(View.VISIBLE);
        categoriasAdapter = new CategoryCardAdapter(categorias, categoriaClicada, false, true);
        recyclerCategorias.setAdapter(categoriasAdapter);
    }

    protected void montarLojas (){
        secaoLojas.setVisibility(View.VISIBLE);
        tituloLojas.setVisibility(View.VISIBLE);
        // The store strip is rebuilt from lojas, which has already been sorted by name in the
        // success handler.
        lojasAdapter = new StoreCardAdapter(lojas, categoriaClicada, true);
        recyclerLojas.setAdapter(lojasAdapter);
    }

    protected void montarCuponsDestaque(){
        tituloCuponsDestaque.setVisibility(View.VISIBLE);
        recyclerCuponsDestaque.setVisibility(View.VISIBLE);
        // Uses the criarCuponsDestaqueAdapter factory, so a subclass can supply a different
        // featured-coupon adapter.
        cuponsDestaqueAdapter = criarCuponsDestaqueAdapter(cuponsDestaque);
        recyclerCuponsDestaque.setAdapter(cuponsDestaqueAdapter);
    }

    protected void montarListaCupons (){
        tituloCupons.setVisibility(View.VISIBLE);
        // Each call creates a fresh adapter over the current cupons list and reattaches the scroll
        // and click listeners. Later appends only need notifyDataSetChanged, not another call
        // here.
        listaCupons = (ListView)findViewById(android.R.id.list);
        listaCupons.setVisibility(View.VISIBLE);
        listaCupons.setScrollingCacheEnabled(false);
        cuponsAdapter = criarCuponsAdapter(cupons);
        listaCupons.setAdapter(cuponsAdapter);
        cuponsAdapter.notifyDataSetChanged();
        listaCupons.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int pFirstVisibleItem, int pVisibleItemCount, int pTotalItemCount) {
                firstVisibleItem = pFirstVisibleItem;
                visibleItemCount = pVisibleItemCount;
                totalItemCount = pTotalItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Pages only when the last row is visible (first + visible == total), the user is
                // touch-scrolling, the list is not at its top and no page is pending. For example,
                // first 10, visible 8, total 18 triggers a load. A list short enough to fit on
                // screen never pages because firstVisibleItem stays at 0.
                if (((firstVisibleItem + visibleItemCount) == totalItemCount) && scrollState == SCROLL_STATE_TOUCH_SCROLL && firstVisibleItem != 0 && !carregandoPagina) {
                    // Chooses the unfiltered or the search counter based on termoBusca and bumps
                    // it before the request. When the chosen has-more flag is false, the method
                    // returns without loading anything.
                    if ((termoBusca.equals("")) && (temMaisPaginas)) {
                        paginaAtual++;
                        // The footer is added only if none is present, so repeated triggers never
                        // stack loading rows.
                        if (listaCupons.getFooterViewsCount() == 0) {
                            listaCupons.addFooterView(footerLoading);
                        }
                    }
                    else if (! (termoBusca.equals("")) && (temMaisPaginasBusca)) {
                        paginaBusca++;
                        if (listaCupons.getFooterViewsCount() == 0) {
                            listaCupons.addFooterView(footerLoading);
                        }
                    }
                    else {
                        return;
                    }

                    carregandoPagina = true;
                    // Waits 500 ms before requesting, so the loading footer shows first.
                    // termoBusca is read again when the delay ends, so the counter used matches
                    // the current search state at that moment.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(termoBusca.equals(""))
                            {
                                carregarCuponsPagina(paginaAtual);
                            }
                            else{
                                carregarCuponsPagina(paginaBusca);
                            };
                        }
                    }, 500);
                }
            }
        });
        listaCupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posicao, long id) {
                // The tapped position is taken from cuponsAdapter, and the item is opened through
                // selecionarCupom, which logs the tap first.
                Coupon item = (Coupon)cuponsAdapter.getItem(posicao);
                selecionarCupom(item);
            }
        });
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {

        // fechar a janela de loading
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only coupon list requests are handled. Any request whose page is not "1" counts as a
        // scroll page: its footer is removed, the paging guard is cleared and the counter bumped
        // by the scroll listener is lowered back, chosen by whether the request carried a search.
        if (request instanceof CouponListRequest) {
            ocultarProgresso();
            CouponListRequest requisicaoErro = ((CouponListRequest)request);
            if (! requisicaoErro .getPage().equals("1")) { //requisicao não é página 1
                listaCupons.removeFooterView(footerLoading);
                carregandoPagina = false;
                if (! requisicaoErro.getSearch().isEmpty())    //foi por busca
                {
                    paginaBusca = paginaBusca - 1;
                }
                else
                {
                    paginaAtual = paginaAtual - 1;
                }
            }
            else {
                // On a first-page failure, error codes -1000 and -1002 hide every section and the
                // list. Any other code keeps the layout and shows a short connection-error
                // Snackbar anchored on the featured strip.
                if (request.getError().getCode() != -1000
                        && request.getError().getCode() != -1002) {
                    Snackbar.make(recyclerCuponsDestaque, StringIds.erro_conexao, Snackbar.LENGTH_SHORT).show();
                }
                else{
                    hideSecondaryView(android.R.id.list);
                    hideContentView();
                    ocultarSecaoLojas();
                    ocultarLayoutAuxiliar();
                    ocultarCuponsDestaque();
                    ocultarCampanhas();
                    ocultarCategorias();
                    tituloCupons.setVisibility(View.GONE);
                    findViewById(android.R.id.list).setVisibility(View.GONE);
                }
                // For every first-page failure, the header is collapsed, the categories section is
                // hidden, all three lists are emptied in place and the adapters are notified, so
                // no stale rows remain.
                appBarLayout.setExpanded(false);
                secaoCategorias.setVisibility(View.GONE);
                if(cupons != null) {
                    cupons.clear();
                }
                if(categorias != null) {
                    categorias.clear();
                }
                if(campanhas != null){
                    campanhas.clear();
                }
                if(cuponsAdapter != null) {
                    cuponsAdapter.notifyDataSetChanged();
                }
                if(campanhasAdapter != null) {
                    campanhasAdapter.notifyDataSetChanged();
                }
                // A failed search is logged only when the request carried a search term. The tab
                // is chosen like this: no store, category or campaign means the coupons tab; no
                // campaign means the store or category tab, depending on loja; a campaign with a
                // search means the campaign tab.
                if ((((CouponListRequest)request).getPage().equals("1")) && (((CouponListRequest)request).getStore().isEmpty() && ((CouponListRequest)request).getCategory().isEmpty() && ((CouponListRequest)request).getCampaign().isEmpty())) {
                    if (! ((CouponListRequest)request).getSearch().isEmpty()) // busca feita na aba cupons
                    {
                        registrarBuscaConcluida(termoBusca, "cupom", false);
                    }
                }
                else if ((((CouponListRequest)request).getPage().equals("1")) && (((CouponListRequest)request).getCampaign().isEmpty())) {
                    if (! ((CouponListRequest)request).getSearch().isEmpty()) // busca feita na aba loja
                    {
                        if (loja != null){
                            registrarBuscaConcluida(termoBusca, "loja", false);
                        }
                        else{
                            registrarBuscaConcluida(termoBusca, "categoria", false);
                        }
                    }
                }
                else if ((((CouponListRequest)request).getPage().equals("1")) && !(((CouponListRequest)request).getCampaign().isEmpty()) && (! ((CouponListRequest)request).getSearch().isEmpty())) {
                    registrarBuscaConcluida(termoBusca, "campanha", false);
                }
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {
        // Four cases, in order: an unfiltered page 1; a page 1 with a store or category but no
        // campaign; a page 1 with a campaign; and any later page. Each case has its own search
        // handling. The progress dialog is dismissed at the end except on the empty-result
        // returns.
        if (request instanceof CouponListRequest) {
            ocultarProgresso();
            @SuppressWarnings("unchecked")
            Map<String, Object> resultado = (Map<String, Object>)request.getResult();
            // An unfiltered first page. With a search, only the coupon list is refilled. Without
            // one, every list is taken from the reply map.
            if ((((CouponListRequest)request).getPage().equals("1")) && (((CouponListRequest)request).getStore().isEmpty() && ((CouponListRequest)request).getCategory().isEmpty() && ((CouponListRequest)request).getCampaign().isEmpty())) {
                @SuppressWarnings("unchecked")
                ArrayList<Coupon> arrayCupons = ((ArrayList<Coupon>) resultado.get("cupons"));
                if (! ((CouponListRequest)request).getSearch().isEmpty()){
                    // An empty search result shows the secondary empty view in place of the list
                    // and stops here.
                    if (arrayCupons.size() == 0) {
                        showPrimaryView(null);
                        showSecondaryView(android.R.id.list, null);
                        return;
                    }
                    else{
                        hideContentView();
                        exibirListaCupons();
                        registrarBuscaConcluida(termoBusca, "cupom", true);
                        // cupons is cleared and refilled in place rather than replaced, and
                        // notificarListaCupons builds the list if it did not exist yet.
                        cupons.clear();
                        cupons.addAll(arrayCupons);
                        notificarListaCupons();
                    }
                }
                else {
                    hideContentView();
                    // All five lists are taken from the reply map under fixed keys. Stores are
                    // sorted by name before any section is built.
                    cupons = (ArrayList<Coupon>) resultado.get("cupons");
                    campanhas = (ArrayList<Campaign>) resultado.get("campanhas");
                    categorias = (ArrayList<NamedItem>) resultado.get("categorias");
                    cuponsDestaque = (ArrayList<Coupon>) resultado.get("cuponsDestaque");
                    lojas = (ArrayList<Store>) resultado.get("lojas");
                    if (lojas != null) {
                        lojas.sort((o1, o2) -> compararPorNome(o1, o2));
                    }
                    // Sections are built only if no search has started since the request was sent.
                    // Otherwise the search keeps the sections hidden.
                    if (termoBusca.equals("")){
                        this.exibirResultados();
                    }
                }
            }
            else if ((((CouponListRequest)request).getPage().equals("1")) && (((CouponListRequest)request).getCampaign().isEmpty())) {
                @SuppressWarnings("unchecked")
                ArrayList<Coupon> arrayCupons = ((ArrayList<Coupon>) resultado.get("cupons"));
                if (! (((CouponListRequest)request).getSearch().isEmpty())){
                    if (arrayCupons.size() == 0) {
                        showPrimaryView(null);
                        showSecondaryView(android.R.id.list, null);
                        return;
                    }
                    else{
                        hideContentView();
                        exibirListaCupons();
                        // Unlike the unfiltered search case, this one also re-shows the primary
                        // list view before refilling.
                        showPrimaryView(android.R.id.list);
                        if (loja != null){
                            registrarBuscaConcluida(termoBusca, "loja", true);
                        }
                        else{
                            registrarBuscaConcluida(termoBusca, "categoria", true);
                        }
                        cupons.clear();
                        cupons.addAll(arrayCupons);
                        notificarListaCupons();
                    }
                }
                else {
                    // Without a search, cupons and categorias are replaced from the reply. A
                    // missing category filter sets semCategoria before the list, and therefore the
                    // adapter, is built.
                    cupons = (ArrayList<Coupon>) resultado.get("cupons");
                    categorias = (ArrayList<NamedItem>) resultado.get("categorias");
                    if (cupons.size() == 0) {
                        showPrimaryView(null);
                        showSecondaryView(android.R.id.list, null);
                        return;
                    }
                    else {
                        hideContentView();
                        if (((CouponListRequest)request).getCategory().isEmpty()){
                            semCategoria = true;
                        }
                        montarListaCupons();
                        ocultarTituloCupons();
                    }
                }
            }
            else if ((((CouponListRequest)request).getPage().equals("1")) && (!((CouponListRequest)request).getCampaign().isEmpty())) {
                @SuppressWarnings("unchecked")
                ArrayList<Coupon> arrayCupons = ((ArrayList<Coupon>) resultado.get("cupons"));
                CouponListRequest temp = ((CouponListRequest)request);
                if (arrayCupons.size() == 0) {
                    showPrimaryView(null);
                    showSecondaryView(android.R.id.list, null);
                    return;
                }
                else {
                    hideContentView();
                    findViewById(android.R.id.list).setVisibility(View.GONE);
                    // Without a search, and while deveRegistrarAnalytics is true, the list is
                    // rebuilt. A category-filtered request refills and rebuilds the list. An
                    // unfiltered campaign request also builds the category strip.
                    if (temp.getSearch().isEmpty() && deveRegistrarAnalytics) {
                        if (! ((CouponListRequest)request).getCategory().isEmpty()){
                            cupons.clear();
                            cupons.addAll(arrayCupons);
                            cuponsAdapter.notifyDataSetChanged();
                            montarListaCupons();
                            ocultarTituloCupons();
                            registrarFiltro();
                        }
                        else{
                            cupons = (ArrayList<Coupon>) resultado.get("cupons");
                            categorias = (ArrayList<NamedItem>) resultado.get("categorias");
                            if (cupons.size() == 0) {
                                showPrimaryView(null);
                                showSecondaryView(android.R.id.list, null);
                                return;
                            }
                            else {
                                montarListaCupons();
                                if (categorias.size() > 1 && !veioDaLoja) {
                                    NamedItem todasCategorias = new NamedItem();
                                    todasCategorias.setName(getResources().getString(StringIds.todas_as_categorias));
                                    // reverter a lista e incluir a categoria na primeira posição da lista e depois reverter a lista novamente
                                    Collections.reverse(categorias);
                                    categorias.add(todasCategorias);
                                    Collections.reverse(categorias);

                                    secaoCategorias.setVisibility(View.VISIBLE);
                                    secaoCategorias.setBackgroundColor(getResources().getColor(ColorIds.fundo_secao_categorias));
                                    tituloCategorias.setVisibility(View.GONE);
                                    // This card variant highlights the selection and hides its
                                    // title. The adapter's own "all" option is switched off
                                    // because the entry was already added to the list.
                                    categoriasAdapter = new CategoryCardAdapter(categorias, categoriaClicada, true, false);
                                    categoriasAdapter.setAdicionarOpcaoTodos(false);
                                    recyclerCategorias.setAdapter(categoriasAdapter);
                                    ocultarTituloCupons();
                                } else {
                                    ocultarCategorias();
                                    ocultarTituloCupons();
                                }
                            }
                        }
                    }
                    else{
                        // A campaign search refills the list in place and logs success only while
                        // deveRegistrarAnalytics is true.
                        hideContentView();
                        findViewById(android.R.id.list).setVisibility(View.VISIBLE);
                        if (deveRegistrarAnalytics) {
                            registrarBuscaConcluida(termoBusca, "campanha", true);
                        }
                        cupons.clear();
                        cupons.addAll(arrayCupons);
                        notificarListaCupons();
                    }
                }
            }
            else{
                @SuppressWarnings("unchecked")
                ArrayList<Coupon> arrayCupons = ((ArrayList<Coupon>) resultado.get("cupons"));
                // A later page. An empty reply lowers the counter that requested it and sets its
                // has-more flag to false, so scrolling stops asking for pages. A non-empty reply
                // is appended and logged with its page number and tab.
                if (arrayCupons.isEmpty()){
                    if (! ((CouponListRequest)request).getSearch().isEmpty()) {
                        paginaBusca = paginaBusca - 1;
                        temMaisPaginasBusca = false;
                    }
                    else{
                        paginaAtual = paginaAtual - 1;
                        temMaisPaginas = false;
                    }
                }
                else{
                    cupons.addAll(arrayCupons);
                    cuponsAdapter.notifyDataSetChanged();
                    CouponListRequest temp = ((CouponListRequest)request);
                    if (temp.getStore().isEmpty() && temp.getCategory().isEmpty() && temp.getCampaign().isEmpty()) {
                        registrarBuscaPaginada(temp.getPage(), "cupom");
                    } else if (temp.getCampaign().isEmpty()) {
                        if (loja != null){
                            registrarBuscaPaginada(temp.getPage(), "loja");
                        }
                        else{
                            registrarBuscaPaginada(temp.getPage(), "categoria");
                        }
                    } else if (!temp.getCampaign().isEmpty()) {
                        registrarBuscaPaginada(temp.getPage(), "campanha");
                    }
                }
                // The footer and guard are cleared for both empty and filled pages, so the list is
                // ready for the next scroll.
                listaCupons.removeFooterView(footerLoading);
                carregandoPagina = false;
            }
        }

        // fechar a janela de loading
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void ocultarCampanhas() {
        tituloCampanhas.setVisibility(View.GONE);
        if(viewPager != null) {
            viewPager.setVisibility(View.GONE);
        }
    }

    protected void ocultarCategorias() {
        secaoCategorias.setVisibility(View.GONE);
        tituloCategorias.setVisibility(View.GONE);
    }

    @Override
    public void onFeaturedCouponSelected(Coupon coupon) {
        selecionarCupomDestaque(coupon);
    }

    protected void ocultarSecaoLojas() {
        secaoLojas.setVisibility(View.GONE);
        tituloLojas.setVisibility(View.GONE);
    }

    protected void ocultarCuponsDestaque() {
        tituloCuponsDestaque.setVisibility(View.GONE);
        recyclerCuponsDestaque.setVisibility(View.GONE);
    }

    protected void ocultarLayoutAuxiliar() {
        layoutAuxiliar.setVisibility(View.GONE);
    }
    protected void ocultarTituloCupons() {
        tituloCupons.setVisibility(View.GONE);
    }

    public void exibirListaCupons()
    {
        // Shows the list and hides the lista_vazia view, which is used for empty results.
        findViewById(android.R.id.list).setVisibility(View.VISIBLE);
        findViewById(ViewIds.lista_vazia).setVisibility(View.GONE);
    }

    protected ViewPager obterViewPager() {
        // Looks the pager up on every call. exibirResultados checks for null, so a layout without
        // the pager simply skips campaigns.
        return (ViewPager) findViewById(ViewIds.pager_campanhas);
    }


    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller
        // receives RESULT_OK.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view must be bound before iniciarCarregamento at the end, because the reply
        // handlers touch most of them.
        setContentView(LayoutIds.activity_listar_cupons);
        activity = this;
        headerContainer = (RelativeLayout)findViewById(ViewIds.container_cabecalho);
        appBarLayout = (AppBarLayout)findViewById(ViewIds.app_bar);
        layoutAuxiliar = (LinearLayout)findViewById(ViewIds.layout_auxiliar);
        tituloCampanhas = (TextView)findViewById(ViewIds.titulo_campanhas);
        tituloCategorias = (TextView)findViewById(ViewIds.titulo_categorias);
        tituloLojas = (TextView)findViewById(ViewIds.titulo_lojas);
        tituloCuponsDestaque = (TextView)findViewById(ViewIds.titulo_cupons_destaque);
        tituloCupons = (TextView) findViewById(ViewIds.titulo_cupons);
        progressBar = (ProgressBar)findViewById(ViewIds.progress_bar);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerLoading = layoutInflater.inflate(LayoutIds.footer_carregando, null, false);
        secaoCategorias = (View)findViewById(ViewIds.secao_categorias);
        viewPager = (ViewPager)obterViewPager();
        secaoLojas = (View)findViewById(ViewIds.secao_lojas);
        recyclerCategorias = (RecyclerView) findViewById(ViewIds.recycler_categorias);
        recyclerCuponsDestaque = (RecyclerView) findViewById(ViewIds.recycler_cupons_destaque);
        recyclerLojas = (RecyclerView) findViewById(ViewIds.recycler_lojas);
        // All three strips scroll horizontally, and each has its own layout manager.
        managerCuponsDestaque = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        recyclerCuponsDestaque.setLayoutManager(managerCuponsDestaque);
        managerCategorias = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        recyclerCategorias.setLayoutManager(managerCategorias);
        managerLojas = new LinearLayoutManager(this, RecyclerView.HORIZONTAL,false);
        recyclerLojas.setLayoutManager(managerLojas);

        if (savedInstanceState != null) {
            categoriaClicada = savedInstanceState.getInt("CategoriasClicado");
        }
        // Created before the first load because the search branches clear and refill this list in
        // place instead of replacing it.
        cupons = new ArrayList<Coupon>();

        bindHeader();

        Intent intent = getIntent();
        if (intent != null) {
            // loja and veioDaLoja are read before loading starts, so analytics labels and section
            // visibility are already correct when the first reply arrives.
            this.loja = intent.getParcelableExtra("loja");
            this.veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
        }
        if(veioDaLoja) {
            setMenuTitle(getString(StringIds.titulo_veio_da_loja));
        }

        conteudoEscondido = false;

        DisplayMetrics dimension = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dimension);
        int height = dimension.heightPixels;
        ViewGroup.LayoutParams layoutParams = headerContainer.getLayoutParams();
        // The collapsing header takes half the screen height. For example, 1920 px gives 960 px.
        layoutParams.height = height / 2;
        headerContainer.setLayoutParams(layoutParams);
        iniciarCarregamento();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Inflates the reload menu and then the search menu into the same Menu, and configures the
        // SearchView in the search item.
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(MenuIds.recarregar, menu);
        MenuInflater inflate = getMenuInflater();
        inflate.inflate(MenuIds.busca, menu);
        MenuItem menuItem = menu.findItem(ViewIds.menu_busca);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setQueryHint(getString(StringIds.dica_busca));
        searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the prepararBusca hook, then logs the search start under the label that
                // getTituloCategoria returns.
                prepararBusca();
                //registrar a pesquisa
                Bundle bundle = new Bundle();
                bundle.putString("categoria", prepareAnalyticsValue(getTituloCategoria()));
                getAnalytics().logEvent("buscar_conteudo", bundle);
            }
        });
        menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Closing the search clears the term, shows the reload item again and calls
                // reiniciarMenu, which rebuilds the whole menu.
                menu.findItem(ViewIds.menu_recarregar).setVisible(true);    // exibir o botão de recarregar a coleção
                termoBusca = "";
                hideContentView();
                reiniciarMenu();
                secaoCategorias.setVisibility(View.VISIBLE);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                menu.findItem(ViewIds.menu_recarregar).setVisible(false);  // ocultar o botão de recarregar a coleção
                return true;
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener()
        {
            @Override
            public boolean onQueryTextChange(String text) {
                // Each keystroke first drops the request in flight, so only a request started by
                // this change is kept in requisicao.
                if( requisicao != null) {
                    // desfazendo a conexãoo com o representante
                    requisicao.detach();
                    requisicao = null;
                }

                // Fewer than three characters count as no search. For example, "ab" clears
                // termoBusca, restores the hidden sections and reloads the unfiltered list
                // straight away.
                if (text.length() < 3){
                    termoBusca = "";
                    restaurarConteudo();
                    showPrimaryView(android.R.id.list);
                    exibirListaCupons();
                    hideContentView();
                    carregarCuponsComFiltro();
                }
                else {
                    // Three or more characters store the term, hide every section, show the
                    // progress bar and send the search after 500 ms. For example, "abc" sets
                    // termoBusca to "abc".
                    termoBusca = text;
                    exibirListaCupons();
                    showPrimaryView(android.R.id.list);
                    hideContentView();
                    esconderConteudo();
                    mostrarProgresso();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            carregarCuponsComFiltro();
                        }
                    }, 500);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String text) {
                // Returning false lets SearchView handle submit itself. Searching is driven by
                // onQueryTextChange.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    // A search result that brings coupons builds the list when the first load left none.
    private void notificarListaCupons() {
        // Callers refill cupons before calling this method. When the adapter already exists, only
        // a refresh is needed.
        if (cuponsAdapter == null) {
            montarListaCupons();
            ocultarTituloCupons();
        }
        cuponsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // fechar a conexão atual
        if( requisicao != null) {
            // desfazendo a conexãoo com o representante
            requisicao.detach();
            requisicao = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Reload logs its own event and restarts from page 1 through iniciarCarregamento.
        if (menuItem.getItemId() == ViewIds.menu_recarregar) {
            //registrar ação
            Bundle bundle = new Bundle();
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_aba_cupons)));
            getAnalytics().logEvent("recarregar_lista", bundle);
            iniciarCarregamento();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // registrar a tela
        registrarNomeDaTela();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (categoriasAdapter != null) {
            // The adapter's live selection takes priority. Without an adapter, the value restored
            // in onCreate is saved again unchanged.
            outState.putInt("CategoriasClicado", categoriasAdapter.getSelectedPosition());
        } else {
            outState.putInt("CategoriasClicado", categoriaClicada);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // When the sections are showing (no search is active), leaving the screen rebuilds the
        // menu and sets deveRegistrarAnalytics back to true.
        if(!conteudoEscondido)
        {
            reiniciarMenu();
        }
        super.onStop();
    }

    protected String getTituloCategoria(){
        // Supplies the "categoria" label for the search-start event. Protected so that a subclass
        // can report its own tab.
        return getString(StringIds.analytics_aba_cupons);
    }

    protected void selecionarCupomDestaque(Object item){
        // The item must be a Coupon, otherwise the cast throws a ClassCastException. The tap is
        // logged as a featured selection, then the coupon screen opens with the "cupom" extra.
        Coupon cupom = (Coupon)item;
        registrarSelecaoDestaque(cupom);
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupom);
        startActivity(intent);
    }

    @Override
    protected int getHeaderBackgroundRes() {
        // The header background drawable for the header that BaseActivity binds in bindHeader.
        return DrawableIds.fundo_cabecalho_cupons;
    }

    @Override
    protected int getHeaderTitleRes() {
        // The title string for the same header.
        return StringIds.titulo_cupons;
    }

    @Override
    public int getNavigationType() {
        // Reads "veioDaLoja" straight from the intent, not from the field. When it is true, the
        // store navigation type from the integer resource is returned.
        if (getIntent() != null) {
            boolean veioDaLoja = getIntent().getBooleanExtra("veioDaLoja", false);
            if (veioDaLoja) {
                return getResources().getInteger(IntegerIds.navegacao_loja);
            }
        }
        return super.getNavigationType();
    }

    protected void restaurarConteudo(){
        // The search page counter always returns to 1. The sections are re-shown only if
        // esconderConteudo hid them, with the prepararRestauracao hook run between the campaign
        // header and the category title.
        paginaBusca = 1;

        if (conteudoEscondido) {
            exibirCabecalhoCampanhas();
            this.prepararRestauracao();
            exibirTituloCategorias();
            exibirCuponsDestaque();
            exibirLojas();
            tituloCupons.setVisibility(View.VISIBLE);
            conteudoEscondido = false;
        }
    }

    protected void exibirResultados(){
        // With no coupons, the empty view is shown and no section is built at all.
        if (cupons.size() == 0) {   // verificar se a lista de cupons está vazia e emitir alerta
            showPrimaryView(null);
            showSecondaryView(android.R.id.list, null);
            return;
        }

        montarListaCupons();

        // Campaigns need a pager in the layout, a non-empty list and not coming from a store.
        // Otherwise their title and pager are hidden.
        if ((obterViewPager() != null) && (campanhas != null && campanhas.size() > 0) && !veioDaLoja) {
            montarCampanhas();
        } else {
            ocultarCampanhas();
        }

        if (cuponsDestaque != null) {
            // A null list leaves that section untouched. A list is hidden when it is empty, when
            // the screen came from a store, or when usaAbas returns false.
            if ((cuponsDestaque.size() > 0 && recyclerCuponsDestaque != null) && !veioDaLoja && this.usaAbas()) { // escondendo caso não exista nada ou for modo de carrossel
                montarCuponsDestaque();
            } else {
                ocultarCuponsDestaque();
            }
        }


        if (categorias != null) {
            if ((categorias.size() >= 1) && !veioDaLoja && this.usaAbas()) {
                montarCategorias();
            } else {
                ocultarCategorias();
            }
        }


        if (lojas != null) {
            if ((lojas.size() >= 1) && !veioDaLoja && this.usaAbas()) {
                montarLojas();
            } else {
                ocultarSecaoLojas();
            }
        }
    }

    protected void exibirTituloCategorias(){
        // Re-shows the category title only with more than two categories, while montarCategorias
        // builds the strip with just one. For example, two categories restore no title here.
        if(categorias != null && categorias.size() > 2){
            tituloCategorias.setVisibility(View.VISIBLE);
            secaoCategorias.setVisibility(View.VISIBLE);
        }
    }

    protected void exibirLojas(){
        // Shown without checking lojas, unlike montarLojas.
        secaoLojas.setVisibility(View.VISIBLE);
        tituloLojas.setVisibility(View.VISIBLE);
    }

    protected void exibirCuponsDestaque() {
        tituloCuponsDestaque.setVisibility(View.VISIBLE);
        recyclerCuponsDestaque.setVisibility(View.VISIBLE);
    }

    protected CouponAdapter criarCuponsAdapter(ArrayList<Coupon> cupons){
        // The adapter receives veioDaLoja and the current semCategoria value. Protected so that a
        // subclass can supply its own adapter.
        return new CouponAdapter(this, cupons, veioDaLoja, semCategoria);
    }

    protected FeaturedCouponAdapter criarCuponsDestaqueAdapter(ArrayList<Coupon> cupons){
        // The screen density is passed to the adapter.
        FeaturedCouponAdapter adapter = new FeaturedCouponAdapter(this, cupons, this.getResources().getDisplayMetrics().density);
        return adapter;
    }

    protected void prepararBusca(){
    }

    protected void prepararRestauracao(){
    }

    protected boolean usaAbas(){
        // Returning false hides the featured, category and store sections in exibirResultados.
        return true;
    }

    ////////////////classe internas---------------------- ////////////////classe internas---------------------- ////////////////classe internas---------------------- ////////////////classe internas---------------------- ////////////////classe internas----------------------

    protected class CategoryCardAdapter extends BaseCardAdapter {

        /**
         * Builds the cards from the activity's categorias field and the saved selection, with the
         * last flag fixed at true.
         */
        CategoryCardAdapter(ArrayList<NamedItem> categorias, int posicaoSelecionada, boolean destacarSelecao, boolean mostrarTodas) {
            super(ListarCuponsActivity.this.categorias, ListarCuponsActivity.this.getResources().getDisplayMetrics().density, posicaoSelecionada, true);
        }

        @Override
        protected boolean setAdicionarOpcaoTodos(boolean adicionarOpcaoTodos) {
            return super.setAdicionarOpcaoTodos(adicionarOpcaoTodos);
        }

        @Override
        protected void onItemClick(int posicao) {
            // The card position is passed to selecionarCategoria, which indexes the activity's
            // categorias list.
            selecionarCategoria(posicao);
        }

        @Override
        protected void onLabelClick(String label) {
            // A label tap is forwarded to the filtrarPorNome hook.
            filtrarPorNome(label);
        }

    }

    /**
     * Store cards that open the typed coupon list for the tapped store.
     */
    protected class StoreCardAdapter extends BaseCardAdapter {
        private int posicaoSelecionada;

        StoreCardAdapter(ArrayList<Store> lojas, int posicaoSelecionada, boolean destacarSelecao) {
            super(lojas, ListarCuponsActivity.this.getResources().getDisplayMetrics().density, true);
        }

        @Override
        protected void onItemClick(int posicao) {
            // Stores the tapped position, then opens the typed coupon list with the store from the
            // base adapter's itens as the "loja" extra.
            posicaoSelecionada = posicao;

            Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(ListarCuponsTipoActivity.class).getClass());
            intent.putExtra("loja", itens.get(posicao));

            // registrar ver lista
            Bundle bundle = new Bundle();
            // Logged with the store label and the store's name before the new screen starts.
            bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_cupons_da_loja)));
            bundle.putString("item_nome", prepareAnalyticsValue(itens.get(posicao).getName()));
            getAnalytics().logEvent("ver_lista_de_itens", bundle);

            startActivity(intent);
        }

        @Override
        protected void onLabelClick(String label) {
            registrarTituloLojas(label);
        }

    }

    /**
     * A pager whose pages are plain inflated views, one per campaign. Each page loads its image
     * from the server and opens that campaign's coupon list on tap.
     */
    protected class CampaignPagerAdapter extends PagerAdapter {

        Context ctx;
        LayoutInflater inflater;
        ArrayList<Campaign> campanhas;

        public CampaignPagerAdapter(Context ctx, ArrayList<Campaign> campanhas){
            this.ctx = ctx;
            this.campanhas = campanhas;
            inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count comes from the activity's campanhas field.
            return ListarCuponsActivity.this.campanhas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the view itself, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view the pager no longer needs.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem (ViewGroup container, final int position) {
            View itemView = inflater.inflate(LayoutIds.item_campanha, container, false);

            RelativeLayout container2 = (RelativeLayout) itemView.findViewById(ViewIds.container_campanha);
            final ImageView imageView = (ImageView) itemView.findViewById(ViewIds.imagem_campanha);
            final LinearLayout fallbackView = (LinearLayout) itemView.findViewById(ViewIds.fallback_campanha);

            // Clips the image to the container's outline, so it follows the container's background
            // shape.
            container2.setClipToOutline(true);
            // The image path from the campaign is appended to the base request URL.
            Uri uri = Uri.parse(BaseRequestTask.getBaseUrl() + campanhas.get(position).getImage());
            // When the image fails to load, the image view is swapped for the fallback layout. On
            // success the image is shown and the fallback hidden, so a recycled state never shows
            // both.
            Picasso.get().load(uri).into(imageView, new Callback() {
                @Override
                public void onError(Exception ex) {
                    imageView.setVisibility(View.GONE);
                    fallbackView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSuccess() {
                    imageView.setVisibility(View.VISIBLE);
                    fallbackView.setVisibility(View.GONE);
                }
            });


            container2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap opens the typed coupon list with the campaign stored under
                    // Campaign.campaignKey, after logging the campaign name under the
                    // campaign-list label.
                    Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().createInstance(ListarCuponsTipoActivity.class).getClass());
                    intent.putExtra(Campaign.campaignKey, campanhas.get(position));

                    // registrar ver lista
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", prepareAnalyticsValue(getString(StringIds.analytics_lista_campanha)));
                    bundle.putString("item_nome", prepareAnalyticsValue(campanhas.get(position).getName()));
                    getAnalytics().logEvent("ver_lista_de_itens", bundle);
                    startActivity(intent);
                }
            });
            // PagerAdapter requires instantiateItem to add the page to the container itself. The
            // returned view is the key that isViewFromObject and destroyItem receive.
            container.addView(itemView);
            return itemView;
        }
    }
}
