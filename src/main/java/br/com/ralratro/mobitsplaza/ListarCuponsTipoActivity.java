/*
 * Lists coupons for one filter taken from the launching intent: a campaign, a category or a store,
 * checked in that order for the title, the screen name and the analytics category. onCreate reads
 * the intent extras before super.onCreate, so the fields are already set while the parent is
 * created. Every load builds a new CouponListRequest with the session cookie. carregarCupons can
 * combine all three filters, while the search and paging loads send only the first one present
 * plus the search term. Each coupon is opened with the "veioDeCampanha" extra set.
 */
package br.com.ralratro.mobitsplaza;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import account.ViewIds;
import app.account.StringIds;

import app.model.Campaign;
import app.model.Coupon;
import app.model.NamedItem;
import app.model.Store;

import app.request.CouponListRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

public class ListarCuponsTipoActivity extends ListarCuponsActivity {

    private NamedItem categoria;
    /**
     * Kept so selecionarCategoria can read the campaign extra again.
     */
    private Intent intent;
    private CouponListRequest conexaoCupons;
    private Campaign modalidade;
    private Store loja;
    private boolean veioDaLoja;
    /**
     * Last name filter; null means no filter is active, which restaurarConteudo checks.
     */
    private String nomeFiltro;

    /**
     * Logs only the first filter present; with none of the three set, no screen is logged.
     */
    @Override
    protected void registrarNomeDaTela() {
        if (modalidade != null) {
            AnalyticsHelper.logScreen(this, (getString(StringIds.telaCuponsCampanha)));
        } else if (categoria != null) {
            AnalyticsHelper.logScreen(this, (getString(StringIds.telaCuponsCategoria)));
        } else if (loja != null) {
            AnalyticsHelper.logScreen(this, (getString(StringIds.telaCuponsLoja)));
        }
    }

    @Override
    protected String getTituloCategoria() {
        return getString(StringIds.categoriaCupons);
    }

    @Override
    public boolean usaAbas() {
        return false;
    }

    @Override
    public void registrarFiltro() {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaCupons)));
        params.putString("item_nome", prepareAnalyticsValue(nomeFiltro));
        getAnalytics().logEvent("filtrar_lista", params);
    }

    /**
     * With no filter set, the event is sent without a "categoria" parameter.
     */
    @Override
    protected void registrarSelecaoCupom(Coupon cupom) {
        Bundle params = new Bundle();

        if (modalidade != null) {
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaCupons)));
        } else if (categoria != null) {
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaCuponsCategoria)));
        } else if (loja != null) {
            params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaCuponsLoja)));
        }

        params.putString("item_id", prepareAnalyticsValue(String.valueOf(cupom.getId())));
        params.putString("item_nome", prepareAnalyticsValue(cupom.getName()));
        getAnalytics().logEvent("selecionar_item_na_lista", params);
    }

    /**
     * Logs the filter event and stores the term for restaurarConteudo; it starts no request
     * itself.
     */
    @Override
    public void filtrarPorNome(String filtro) {
        Bundle params = new Bundle();
        params.putString("categoria", prepareAnalyticsValue(getString(StringIds.categoriaCupons)));
        params.putString("item_nome", prepareAnalyticsValue(filtro));
        getAnalytics().logEvent("filtrar_lista", params);

        nomeFiltro = filtro;
    }

    /**
     * Takes the category at that position in the parent's categorias list and reads the campaign
     * from the intent again before reloading.
     */
    @Override
    public void selecionarCategoria(int position) {
        categoria = categorias.get(position);
        modalidade = (Campaign) intent.getParcelableExtra(Campaign.campaignKey);
        carregarCupons();
    }

    @Override
    protected void abrirCupom(Coupon cupom) {
        Intent intent = new Intent(getApplicationContext(), RalratroPlazaApplication.getApiClient().resolverActivity(VerCupomActivity.class).getClass());
        intent.putExtra("cupom", cupom);
        intent.putExtra("veioDeCampanha", true);

        startActivity(intent);
    }

    /**
     * Unlike the search and paging loads, this sends every filter that is set. A category load
     * hides the list and uses the inline progress. Without a category, a cancelable progress
     * dialog is shown instead, and cancelling it detaches the request. The all-categories entry,
     * matched by name ignoring case, sends an empty category.
     */
    @Override
    protected void carregarCupons() {
        conexaoCupons = new CouponListRequest(this, ShoppingSession.getCookie(this));
        if (modalidade != null) {
            conexaoCupons.setCampaign(modalidade.getId());
        }
        if (loja != null) {
            conexaoCupons.setStore(String.valueOf(loja.getId()));
        }
        if (categoria != null) {
            findViewById(android.R.id.list).setVisibility(View.GONE);
            mostrarProgresso();
            if (categoria.getName().equalsIgnoreCase(getString(StringIds.todasCategorias))) {
                conexaoCupons.setCategory("");
            } else {
                conexaoCupons.setCategory(String.valueOf(categoria.getId()));
            }
        }
        conexaoCupons.startRequest();
        if (categoria == null) {
            progressDialog = ProgressDialog.show(this, null, getString(StringIds.mensagemCarregando), true);
            progressDialog.setCancelable(true);
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    if (conexaoCupons != null) {
                        conexaoCupons.detach();
                        conexaoCupons = null;
                    }
                }
            });
        }
    }

    /**
     * Sends the search term plus only the first filter set, in the order campaign, store,
     * category, and hides the empty-list view first.
     */
    @Override
    protected void carregarCuponsComFiltro() {
        conexaoCupons = new CouponListRequest(this, ShoppingSession.getCookie(this));
        conexaoCupons.setSearch(termoBusca);
        findViewById(ViewIds.lista_vazia).setVisibility(View.GONE);
        if (modalidade != null) {
            conexaoCupons.setCampaign(modalidade.getId());
        } else if (loja != null) {
            conexaoCupons.setStore(String.valueOf(loja.getId()));
        } else if (categoria != null) {
            conexaoCupons.setCategory(categoria.getName().equalsIgnoreCase(getString(StringIds.todasCategorias))
                    ? "" : String.valueOf(categoria.getId()));

        }
        conexaoCupons.startRequest();
    }

    /**
     * Same filter choice as carregarCuponsComFiltro, plus the page number sent as text; page 2
     * becomes "2".
     */
    @Override
    protected void carregarCuponsPagina(int page) {
        conexaoCupons = new CouponListRequest(this, ShoppingSession.getCookie(this));
        conexaoCupons.setPage(String.valueOf(page));

        conexaoCupons.setSearch(termoBusca);
        if (modalidade != null) {
            conexaoCupons.setCampaign(modalidade.getId());
        } else if (loja != null) {
            conexaoCupons.setStore(String.valueOf(loja.getId()));
        } else if (categoria != null) {
            conexaoCupons.setCategory(categoria.getName().equalsIgnoreCase(getString(StringIds.todasCategorias))
                    ? "" : String.valueOf(categoria.getId()));
        }
        conexaoCupons.startRequest();
    }

    @Override
    protected void iniciarCarregamento() {
        super.iniciarCarregamento();
    }

    /**
     * Refreshes the list before the parent hides the progress.
     */
    @Override
    protected void ocultarProgresso() {
        atualizarLista();

        super.ocultarProgresso();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The filters must be read before super.onCreate so they are already set while the parent
        // is created.
        intent = getIntent();
        if (intent != null) {
            modalidade = (Campaign) intent.getParcelableExtra(Campaign.campaignKey);
            categoria = intent.getParcelableExtra("categoria");
            loja = intent.getParcelableExtra("loja");
            veioDaLoja = intent.getBooleanExtra("veioDaLoja", false);
        }
        super.onCreate(savedInstanceState);

        if (modalidade != null) {
            setMenuTitle(modalidade.getName());
        } else if (categoria != null) {
            setMenuTitle(categoria.getName());
        } else if (loja != null) {
            setMenuTitle(loja.getNome());
        }
        // Coming from a store replaces any title set above with the store-coupons title.
        if (veioDaLoja) {
            setMenuTitle(getString(StringIds.tituloCuponsDaLoja));
        }
    }

    @Override
    protected void restaurarConteudo() {
        // As in the parent, the search cursor is reset. Without an active filter, the current list
        // is refreshed. Otherwise the filtered search runs again. This screen has no other
        // sections to show again.
        paginaBusca = 1;
        conteudoEscondido = false;
        if (nomeFiltro == null) {
            atualizarLista();
        } else {
            carregarCuponsComFiltro();
            findViewById(ViewIds.lista_vazia).setVisibility(View.GONE);
        }
    }

    /**
     * Returns null because this screen has no tabs, which matches usaAbas returning false.
     */
    @Override
    protected ViewPager obterViewPager() {
        return null;
    }
}
