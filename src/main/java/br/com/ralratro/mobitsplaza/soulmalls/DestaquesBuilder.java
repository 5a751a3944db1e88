/*
 * Builds the mall highlights screen from a map of section lists. The constructor installs the
 * layout. loadDestaques then stores the map, and setupViews looks up every section's views and
 * sends each map key to its build method. A build method shows its section only when the list is
 * non-empty and the container was found, wiring a tap listener, an animator and an adapter over
 * the same list. Taps are routed back to the activity's abrir methods. Last, refreshVisibility
 * toggles the payment, primary text and menu-link areas from resources and manifest meta-data.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import adapters.FeaturedAdapter;
import adapters.HorizontalCardAdapter;
import adapters.NewsAdapter;
import adapters.OfferAdapter;
import adapters.PhotoAdapter;
import adapters.ReceiptAdapter;
import adapters.ShopAdapter;

import app.util.RecyclerItemTouchListener;

import app.banner.Banner;

import decoration.BannerItemDecoration;

import java.util.ArrayList;
import java.util.Map;

import app.account.IntegerIds;

import mallres.Ids;
import mallres.Layouts;
import mallres.Strings;

import app.model.Coupon;
import app.model.Event;
import app.model.Movie2;
import app.model.Offer2;
import app.model.Promo;
import app.model.Store;

class DestaquesBuilder {

    private RelativeLayout bannersContainer;

    private RecyclerView bannersRecycler;

    private ImageView bannersPlaceholder;

    private LinearLayoutManager bannersLayoutManager;

    /**
     * Owning activity; it supplies the views and resources, and every tap handler calls one of its
     * abrir navigation methods.
     */
    private DestaquesActivity activity;

    private ConstraintLayout cuponsContainer;

    private RecyclerView cuponsRecycler;

    private ConstraintLayout vitrineContainer;

    private RecyclerView vitrineRecycler;

    private ConstraintLayout cardapioContainer;

    private RecyclerView cardapioRecycler;

    private ConstraintLayout promosContainer;

    private RecyclerView promosRecycler;

    private ConstraintLayout eventosContainer;

    private RecyclerView eventosRecycler;

    private ConstraintLayout lojasContainer;

    private RecyclerView lojasRecycler;

    private ConstraintLayout filmesContainer;

    private RecyclerView filmesRecycler;

    private HorizontalCardAdapter cuponsAdapter;

    private FeaturedAdapter vitrineAdapter;

    private FeaturedAdapter cardapioAdapter;

    private OfferAdapter promosAdapter;

    private ReceiptAdapter eventosAdapter;

    private NewsAdapter lojasAdapter;

    private ShopAdapter filmesAdapter;

    private PhotoAdapter bannersAdapter;

    /**
     * Banner type values compared with Banner.getTipo in onBannerClick; being compile-time
     * constants, they can serve as switch case labels.
     */
    private final String cupomType = "cupom";

    private final String espetaculoType = "espetaculo";

    private final String eventoType = "evento";

    private final String filmeType = "filme";

    private final String promoType = "promo";

    private final String siteType = "site";

    private final String vitrineType = "vitrine";

    /**
     * Section lists keyed by the *Key names below; set by loadDestaques and read only in
     * setupViews, where each value is cast to the list type its key implies.
     */
    private Map<String, Object> dados;

    private final String vazio = "";

    /**
     * Map keys matched by the switch in setupViews; a key with no case there is skipped by the
     * default branch.
     */
    private final String bannersKey = "banners";

    private final String eventosKey = "eventos";

    private final String filmesKey = "filmes";

    private final String servicosKey = "servicos";

    private final String promosKey = "promos";

    private final String lojasKey = "lojas";

    private final String cuponsKey = "cupons";

    private final String vitrineKey = "vitrine";

    private final String cardapioKey = "cardapio";

    /**
     * Sets the content view immediately so the lookups in setupViews, which run later from
     * loadDestaques, find the layout's views.
     */
    DestaquesBuilder(DestaquesActivity activity) {
        activity.setContentView(Layouts.activityDestaques);
        this.activity = activity;
    }

    /**
     * Shows the stores section only when the list has items and its container exists; otherwise
     * the section keeps whatever visibility the layout gives it. The touch listener captures the
     * same list given to the adapter, so a tap at position n opens lojas.get(n).
     */
    private void buildLojas(ArrayList<Store> lojas) {

        if (lojas.size() > 0 && lojasContainer != null) {
            lojasContainer.setVisibility(View.VISIBLE);
            lojasRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onLojaClick(lojas, view, position)));

            lojasRecycler.setItemAnimator(createItemAnimator());

            lojasAdapter = new NewsAdapter(activity, lojas);
            lojasRecycler.setAdapter(lojasAdapter);
        }
    }

    /**
     * Same pattern as buildLojas for promotions; a tap opens the Promo at that position.
     */
    private void buildPromos(ArrayList<Promo> promos) {

        if (promos.size() > 0 && promosContainer != null) {
            promosContainer.setVisibility(View.VISIBLE);
            promosRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onPromoClick(promos, view, position)));

            promosRecycler.setItemAnimator(createItemAnimator());

            promosAdapter = new OfferAdapter(activity, promos);
            promosRecycler.setAdapter(promosAdapter);
        }
    }

    /**
     * Same pattern for the showcase; the adapter gets false as its third argument, where
     * buildCardapio passes true to the same adapter type.
     */
    private void buildVitrine(ArrayList<Offer2> vitrine) {

        if (vitrine.size() > 0 && vitrineContainer != null) {
            vitrineContainer.setVisibility(View.VISIBLE);
            vitrineRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onVitrineClick(vitrine, view, position)));

            vitrineRecycler.setItemAnimator(createItemAnimator());

            vitrineAdapter = new FeaturedAdapter(activity, vitrine, false);
            vitrineRecycler.setAdapter(vitrineAdapter);
        }
    }

    /**
     * Creates a fresh animator on every call so each recycler gets its own instance; additions and
     * removals animate over 1000 ms.
     */
    private RecyclerView.ItemAnimator createItemAnimator() {
        RecyclerView.ItemAnimator itemAnimator;
        itemAnimator = new DefaultItemAnimator();
        itemAnimator.setAddDuration(1000L);
        itemAnimator.setRemoveDuration(1000L);
        return itemAnimator;
    }

    /**
     * Runs once data is in dados. It resolves every section's recycler and container, then builds
     * each section whose key appears, in the map's iteration order, and finishes with
     * refreshVisibility(false).
     */
    private void setupViews() {

        bannersRecycler = activity.findViewById(Ids.bannersRecyclerView);
        bannersPlaceholder = activity.findViewById(Ids.bannersPlaceholder);
        bannersContainer = activity.findViewById(Ids.bannersContainer);
        // The banners area is always shown; the banners case below decides whether it holds the
        // placeholder or the carousel.
        bannersContainer.setVisibility(View.VISIBLE);

        // Section containers are resolved by resource name at runtime instead of through Ids
        // constants; the build methods skip any section whose container lookup returned null.
        int idLojas = activity.getResources().getIdentifier("destaques_lojas", "id", activity.getPackageName());
        lojasContainer = activity.findViewById(idLojas);
        lojasRecycler = activity.findViewById(Ids.lojasRecyclerView);

        promosRecycler = activity.findViewById(Ids.promosRecyclerView);
        int idPromos = activity.getResources().getIdentifier("destaques_promos", "id", activity.getPackageName());
        promosContainer = activity.findViewById(idPromos);

        eventosRecycler = activity.findViewById(Ids.eventosRecyclerView);
        int idEventos = activity.getResources().getIdentifier("destaques_eventos", "id", activity.getPackageName());
        eventosContainer = activity.findViewById(idEventos);

        vitrineRecycler = activity.findViewById(Ids.vitrineRecyclerView);
        int idVitrine = activity.getResources().getIdentifier("destaques_vitrine", "id", activity.getPackageName());
        vitrineContainer = activity.findViewById(idVitrine);

        cardapioRecycler = activity.findViewById(Ids.cardapioRecyclerView);
        int idCardapio = activity.getResources().getIdentifier("destaques_cardapio", "id", activity.getPackageName());
        cardapioContainer = activity.findViewById(idCardapio);

        filmesRecycler = activity.findViewById(Ids.filmesRecyclerView);
        int idFilmes = activity.getResources().getIdentifier("destaques_filmes", "id", activity.getPackageName());
        filmesContainer = activity.findViewById(idFilmes);

        cuponsRecycler = activity.findViewById(Ids.cuponsRecyclerView);
        int idCupons = activity.getResources().getIdentifier("destaques_cupons", "id", activity.getPackageName());
        cuponsContainer = activity.findViewById(idCupons);

        // Keys absent from the map leave their section untouched. The casts are unchecked, so the
        // map must hold a list of the matching model type under each key.
        for (String key : dados.keySet()) {
            switch (key) {
                case eventosKey:
                    this.buildEventos((ArrayList<Event>) dados.get(eventosKey));
                    break;
                case cuponsKey:
                    this.buildCupons((ArrayList<Coupon>) dados.get(cuponsKey));
                    break;
                case filmesKey:
                    this.buildFilmes((ArrayList<Movie2>) dados.get(filmesKey));
                    break;
                case cardapioKey:
                    this.buildCardapio((ArrayList<Offer2>) dados.get(cardapioKey));
                    break;
                case vitrineKey:
                    this.buildVitrine((ArrayList<Offer2>) dados.get(vitrineKey));
                    break;
                case promosKey:
                    this.buildPromos((ArrayList<Promo>) dados.get(promosKey));
                    break;
                case lojasKey:
                    this.buildLojas((ArrayList<Store>) dados.get(lojasKey));
                    break;
                case bannersKey:

                    // Altura dos banners na proporção 16:9 da largura da tela
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                    // Integer math truncates: on a 1080 px wide screen, 1080 * 9 = 9720, and 9720
                    // / 16 gives 607 px. This height stays for zero or one banner; buildBanners
                    // replaces it when there are more.
                    bannersContainer.getLayoutParams().height = (int) (displayMetrics.widthPixels * 9 / 16);
                    bannersContainer.setLayoutParams(bannersContainer.getLayoutParams());

                    ArrayList<Banner> banners = (ArrayList<Banner>) dados.get(bannersKey);
                    // An empty list keeps the placeholder visible in the reserved space; otherwise
                    // the placeholder is hidden and the carousel is built.
                    if (!banners.isEmpty()) {
                        bannersPlaceholder.setVisibility(View.GONE);
                        this.buildBanners((ArrayList<Banner>) dados.get(bannersKey));
                    } else {
                        bannersPlaceholder.setVisibility(View.VISIBLE);
                    }

                    break;
                default:
                    break;
            }
        }

        refreshVisibility(false);
    }

    /**
     * Reads the integer meta-data PAGAMENTO_DISPONIVEL from the app's manifest entry, falling back
     * to the pagamentoPadrao resource when the key is absent. It returns true only when the value
     * equals that default. For example, with a default of 1, a meta-data value of 0 returns false,
     * and refreshVisibility then shows the payment view.
     */
    private boolean isPagamentoDisponivel() {
        int defaultPagamento = activity.getResources().getInteger(IntegerIds.pagamentoPadrao);
        ApplicationInfo appInfo = null;
        try {
            appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo.metaData.getInt("PAGAMENTO_DISPONIVEL", defaultPagamento) == defaultPagamento;
    }

    /**
     * True when the primary text string resource is non-empty; refreshVisibility uses it to show
     * the primary text view.
     */
    private boolean hasPrimaryText() {
        return !activity.getString(Strings.textoPrincipal).isEmpty();
    }

    /**
     * Dispatches on the banner's type string. The item value goes to the matching abrir method, a
     * site banner passes the whole Banner to abrirBannerLink, and vitrine or any unrecognised type
     * does nothing. Banner taps pass true as the second argument, whereas the section list taps
     * pass false.
     */
    private void onBannerClick(ArrayList<Banner> banners, View view, int position) {
        String tipo = banners.get(position).getTipo();
        Object id = banners.get(position).getItem();
        switch (tipo) {
            case cupomType:
                activity.abrirCupom(id, true);
                break;
            case espetaculoType:
                activity.abrirEspetaculo(id, true);
                break;
            case eventoType:
                activity.abrirEvento(id, true);
                break;
            case filmeType:
                activity.abrirFilme(id, true);
                break;
            case promoType:
                activity.abrirPromocao(id, true);
                break;
            case siteType:
                activity.abrirBannerLink(banners.get(position), true);
                break;
            case vitrineType:
            default:
                break;
        }
    }

    /**
     * Each list-tap handler opens lista.get(position) directly. The position comes from the touch
     * listener on the recycler that shows that same list, and view is not used.
     */
    private void onCardapioClick(ArrayList<Offer2> lista, View view, int position) {
        activity.abrirOferta(lista.get(position), false);
    }

    private void onCupomClick(ArrayList<Coupon> lista, View view, int position) {
        activity.abrirCupom(lista.get(position), false);
    }

    private void onEventoClick(ArrayList<Event> lista, View view, int position) {
        activity.abrirEvento(lista.get(position), false);
    }

    private void onFilmeClick(ArrayList<Movie2> lista, View view, int position) {
        activity.abrirFilme(lista.get(position), false);
    }

    private void onLojaClick(ArrayList<Store> lista, View view, int position) {
        activity.abrirLoja(lista.get(position), false);
    }

    private void onPromoClick(ArrayList<Promo> lista, View view, int position) {
        activity.abrirPromocao(lista.get(position), false);
    }

    /**
     * Showcase and menu taps both go to abrirOferta, because both sections hold Offer2 items.
     */
    private void onVitrineClick(ArrayList<Offer2> lista, View view, int position) {
        activity.abrirOferta(lista.get(position), false);
    }

    /**
     * Always shows the footer, then handles the two menu links. Each link needs both its text and
     * its link string to be non-empty. If neither qualifies, the whole links container is hidden;
     * otherwise only the qualifying views are shown, and the others keep their layout visibility.
     */
    private void updateDividers() {
        activity.findViewById(Ids.destaquesRodape).setVisibility(View.VISIBLE);
        boolean hasCardapio = !activity.getString(Strings.cardapioTexto).isEmpty() && !activity.getString(Strings.cardapioLink).isEmpty();
        boolean hasCardapioSemana = !activity.getString(Strings.cardapioSemanaTexto).isEmpty() && !activity.getString(Strings.cardapioSemanaLink).isEmpty();
        if (!hasCardapio && !hasCardapioSemana) {
            activity.findViewById(Ids.cardapiosContainer).setVisibility(View.GONE);
        } else {
            if (hasCardapio) {
                activity.findViewById(Ids.cardapioView).setVisibility(View.VISIBLE);
            }
            if (hasCardapioSemana) {
                activity.findViewById(Ids.cardapioSemanaView).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Turns the banner list into a horizontal carousel; a null list leaves the area as setupViews
     * configured it. The tap listener and the adapter use the application context rather than the
     * activity.
     */
    private void buildBanners(final ArrayList<Banner> banners) {

        if (banners == null) {
            return;
        }

        bannersLayoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        bannersRecycler.setLayoutManager(bannersLayoutManager);

        bannersRecycler.setVisibility(View.VISIBLE);

        bannersRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity.getApplicationContext(), (view, position) -> {
            onBannerClick(banners, view, position);
        }));

        bannersRecycler.setItemAnimator(createItemAnimator());

        bannersAdapter = new PhotoAdapter(activity.getApplicationContext(), banners);
        bannersRecycler.setAdapter(bannersAdapter);

        // A single banner fills the container with no paging. Several banners get the extra
        // height, the item decoration and a PagerSnapHelper, so a swipe settles on exactly one
        // banner. With a 1080 px width the height becomes 607 + 20 = 627 px.
        if (banners.size() > 1) {
            // Altura na proporção 16:9 da largura da tela, mais 20px
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            bannersContainer.getLayoutParams().height = (int) (displayMetrics.widthPixels * 9 / 16 + 20);
            bannersContainer.setLayoutParams(bannersContainer.getLayoutParams());

            bannersRecycler.addItemDecoration(new BannerItemDecoration());
            new PagerSnapHelper().attachToRecyclerView(bannersRecycler);
        }
    }

    /**
     * Same pattern for the menu section, passing true to FeaturedAdapter where the showcase passes
     * false.
     */
    private void buildCardapio(ArrayList<Offer2> cardapio) {

        if (cardapio.size() > 0 && cardapioContainer != null) {
            cardapioContainer.setVisibility(View.VISIBLE);

            cardapioRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onCardapioClick(cardapio, view, position)));

            cardapioRecycler.setItemAnimator(createItemAnimator());

            cardapioAdapter = new FeaturedAdapter(activity, cardapio, true);
            cardapioRecycler.setAdapter(cardapioAdapter);
        }

    }

    /**
     * Coupons section, same pattern, shown through a HorizontalCardAdapter.
     */
    private void buildCupons(ArrayList<Coupon> cupons) {

        if (cupons.size() > 0 && cuponsContainer != null) {
            cuponsContainer.setVisibility(View.VISIBLE);

            cuponsRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onCupomClick(cupons, view, position)));

            cuponsRecycler.setItemAnimator(createItemAnimator());

            cuponsAdapter = new HorizontalCardAdapter(activity, cupons);
            cuponsRecycler.setAdapter(cuponsAdapter);
        }
    }

    /**
     * Movies section, same pattern, shown through a ShopAdapter.
     */
    protected void buildFilmes(ArrayList<Movie2> filmes) {

        if (filmes.size() > 0 && filmesContainer != null) {

            filmesContainer.setVisibility(View.VISIBLE);

            filmesRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onFilmeClick(filmes, view, position)));

            filmesRecycler.setItemAnimator(createItemAnimator());

            filmesAdapter = new ShopAdapter(activity, filmes);
            filmesRecycler.setAdapter(filmesAdapter);
        }
    }

    /**
     * Entry point after construction: it stores the section map, then builds the screen. The map
     * is a raw type, so the per-key casts in setupViews are unchecked, and it must not be null
     * because setupViews iterates its keys.
     */
    void loadDestaques(Map destaques) {
        dados = destaques;
        setupViews();
    }

    /**
     * With true, it re-resolves the banner views and makes both the container and the placeholder
     * visible; setupViews passes false so the banner state it just set is kept. Either way it then
     * applies the payment, primary text and footer rules, which only make views visible or hide
     * the menu links container.
     */
    public void refreshVisibility(Boolean buildBanners) {

        if (buildBanners) {
            bannersPlaceholder = activity.findViewById(Ids.bannersPlaceholder);
            bannersContainer = activity.findViewById(Ids.bannersContainer);
            bannersContainer.setVisibility(View.VISIBLE);
            bannersPlaceholder.setVisibility(View.VISIBLE);
        }

        if (!isPagamentoDisponivel()) {
            activity.findViewById(Ids.pagamentoView).setVisibility(View.VISIBLE);
        }

        if (hasPrimaryText()) {
            activity.findViewById(Ids.textoPrincipalView).setVisibility(View.VISIBLE);
        }

        updateDividers();
    }

    /**
     * Events section, same pattern as the others, shown through a ReceiptAdapter; it is protected
     * like buildFilmes.
     */
    protected void buildEventos(ArrayList<Event> eventos) {

        if (eventos.size() > 0 && eventosContainer != null) {

            eventosContainer.setVisibility(View.VISIBLE);

            eventosRecycler.addOnItemTouchListener(new RecyclerItemTouchListener(activity,
                    (view, position) -> onEventoClick(eventos, view, position)));

            eventosRecycler.setItemAnimator(createItemAnimator());

            eventosAdapter = new ReceiptAdapter(activity, eventos);
            eventosRecycler.setAdapter(eventosAdapter);
        }
    }

}
