/*
 * Shows the detail screen for one shopping-mall store, which arrives as a parcelable argument, and
 * wires up its favorite, showcase, floor plan, promotion, coupon, contact and partner-app
 * controls. onCreateView inflates the layout, and preencherTelaComLoja then runs a fixed sequence
 * of initializers that read the store and fill or hide each section. Favorites are kept in a local
 * DAO and pushed to a sync service after each change. The promotion button starts an asynchronous
 * request whose result returns through the ConnectionListener callbacks. Navigation is delegated
 * to the host activity through FuncoesLojaListener, and the start/stop callbacks report a return
 * from background to that host.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.ralratro.mobitsplaza.componente.ButtonCustomFont;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoBuscarEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoExcluirEntidadeException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoListarEntidadesException;
import br.com.ralratro.mobitsplaza.exceptions.ErroAoSalvarEntidadeException;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

import app.account.DimenIds;
import app.account.IdRes;
import app.account.IntegerIds;
import app.account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;

import app.model.ContatoEspecial;
import app.model.Promo;
import app.model.Store;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.StorePromoRequest;

import app.util.AnalyticsHelper;
import app.util.ShoppingSession;

import app.database.Favorito;
import app.database.FavoritosDao;

import sync.FavoritosSync;

/**
 * Used as a Fragment whose host activity must implement FuncoesLojaListener, and as the
 * ConnectionListener for its own promotion request.
 */
public class LojaFragment extends RalratroPlazaFragment implements ConnectionListener {
    /**
     * Store being displayed, read from the "loja" argument in onCreate; nearly every initializer
     * dereferences it, so it must be set before the view is built.
     */
    protected Store loja;
    /**
     * Screen name sent to analytics on each onResume, taken from a string resource rather than
     * from the store.
     */
    protected String tipo_loja;
    /**
     * Assigned only when the store has a phone, so it can stay null; isVisivel tolerates that.
     */
    protected LinearLayout layoutTelefone;
    /**
     * Assigned only when the store has a WhatsApp number, so it can stay null like layoutTelefone.
     */
    protected LinearLayout layoutWhatsapp;
    protected Button emailLoja;
    protected Button siteLoja;
    protected TextView descricaoLoja;
    protected TextView segmentoPisoLoja;
    /**
     * Stays null when the favorites feature is off or the layout has no favorite view.
     */
    private ImageView btFavorito;
    /**
     * Position of this store in the list it was opened from, or -1 when the argument is absent;
     * handed back to the host on return from background.
     */
    private int posicaoNaLista;
    /**
     * The pending promotion request, or null when none is running; cleared on cancel and on
     * destroy so a detached request is not reused.
     */
    private StorePromoRequest conexao;
    /**
     * Whether the store is currently saved as a favorite; it drives the button image and which
     * branch toggleFavorito takes.
     */
    private boolean ehFavorita;
    /**
     * Created in inicializarFavorito even when the favorites feature is disabled.
     */
    private FavoritosDao provider;
    /**
     * Promotion returned by the last successful request and passed to the host in irParaPromocao.
     */
    private Promo promocao;
    /**
     * Set in onStop and read in onStart, so the first start after creation does not notify the
     * host.
     */
    private boolean foiParaBackground;
    /**
     * Loading dialog shown by clickBtPromo; both request callbacks dismiss it if it is still
     * visible.
     */
    private ProgressDialog carregando;
    /**
     * The host activity cast in onAttach; all navigation goes through it.
     */
    protected FuncoesLojaListener mListener;
    protected LinearLayout rodapeOnyoLayout;
    /**
     * Vertical container built in setContatosEspeciaisView and filled with one row per special
     * contact.
     */
    protected LinearLayout contatosEspeciais;

    /**
     * Callbacks the host activity provides so this fragment never navigates by itself; onAttach
     * rejects any host that does not implement them.
     */
    public interface FuncoesLojaListener {
        /**
         * Avisa que os favoritos foram alterados
         * <p/>
         */
        public void onFavoritesChanged();

        /**
         * Chamado quando a tela volta do background, com a posição na lista e a loja exibida
         * <p/>
         *
         * @param position int
         * @param store    {@link Store}
         */
        public void onResumeFromBackground(int position, Store store);

        /**
         * Abre a planta de uma loja
         * <p/>
         *
         * @param store {@link Store}
         */
        public void openPlanta(Store store);

        /**
         * Abre a vitrine de uma loja
         * <p/>
         *
         * @param store       {@link Store}
         * @param showBanners boolean
         */
        public void openVitrine(Store store, boolean showBanners);

        /**
         * Abre a promoção de uma loja específica
         * <p/>
         *
         * @param promocao {@link Promo}
         * @param loja     {@link Store}
         */
        public void openPromocao(Promo promocao, Store loja);

        /**
         * Abre a view de cupons de uma loja específica
         * <p/>
         *
         * @param loja {@link Store}
         */
        public void openCupons(Store loja);
    }

    /**
     * Troca a imagem do botão favorito conforme a loja seja favorita ou não
     * <p/>
     */
    private void decideImagemDoBotaoFavorito() {
        // Called after the initial favorite lookup and after every toggle, so the icon always
        // matches the flag.
        if (ehFavorita) {
            btFavorito.setImageResource(ResourceIds.drawableFavoritoAtivo);
        } else {
            btFavorito.setImageResource(ResourceIds.drawableFavoritoInativo);
        }
    }

    /**
     * Sincroniza a lista de favoritos atual
     * <p/>
     *
     * @param listaDeFavoritos List {@link Favorito}
     */
    private void sincronizarFavoritos(List<Favorito> listaDeFavoritos) {
        // Any exception from the token lookup or the sync call is caught and logged, so a sync
        // failure never interrupts the favorite toggle that called it.
        try {
            // The sync is skipped when there is no push token; the local database change has
            // already been made, so only the remote copy lags.
            if (RalratroPlazaApplication.getGcmToken(getActivity()) != null) {
                FavoritosSync.sincronizar(RalratroPlazaApplication.getGcmToken(getActivity()), listaDeFavoritos, ShoppingSession.getCookie(getActivity()));
            }
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    /**
     * Exibe a janela de progresso e busca a promoção da loja
     */
    public void clickBtPromo() {
        // Indeterminate dialog shown before the request starts, so it exists by the time either
        // callback dismisses it.
        carregando = ProgressDialog.show(this.getActivity(), null, getString(StringIds.stringLoading), true);
        carregando.setCancelable(true);
        // Cancelling the dialog detaches the request and drops the reference, so a late response
        // is no longer delivered to this fragment.
        carregando.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (conexao != null) {
                    conexao.detach();
                    conexao = null;
                }
            }
        });
        // A new request is created on each click and replaces any previous reference; it reports
        // back to this fragment as its listener.
        conexao = new StorePromoRequest(this, loja, ShoppingSession.getCookie(getActivity()));
        conexao.startRequest();
    }

    /**
     * The dialog is dismissed before the snackbar is shown; the request's error text goes only to
     * the log, not to the user.
     */
    @Override
    public void conexaoRetornouComErro(BaseRequestTask requisicao) {
        if (carregando.isShowing())
            carregando.dismiss();
        Snackbar.make(getView(), StringIds.stringErroConexao, Snackbar.LENGTH_LONG).show();
        Log.e(LojaActivity.class.getName(), getResources().getString(StringIds.stringErroRetorno) + requisicao.getError());
    }

    /**
     * Only a StorePromoRequest result is handled, and it is cast to Promo before the host is asked
     * to open it.
     */
    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask requisicao) {
        if (carregando.isShowing())
            carregando.dismiss();
        if (requisicao instanceof StorePromoRequest) {
            this.promocao = (Promo) requisicao.getResult();
            irParaPromocao();
        }
    }

    /**
     * Exibe a imagem padrão da loja e esconde o progresso
     * <p/>
     *
     * @param imagem          ImageView
     * @param progressoImagem ProgressBar
     */
    protected void exibirImagemPadrao(ImageView imagem, ProgressBar progressoImagem) {
        // The alternative-icon flag on the store chooses between two fallback drawables, the same
        // flag that picks the showcase icon.
        if (loja.usaIconeAlternativo()) {
            imagem.setImageResource(ResourceIds.drawableImagemPadraoAlternativa);
        } else {
            imagem.setImageResource(ResourceIds.drawableImagemPadrao);
        }
        // CENTER draws the fallback drawable at its own size instead of scaling it to fill the
        // view.
        imagem.setScaleType(ImageView.ScaleType.CENTER);
        progressoImagem.setVisibility(View.GONE);
    }

    /**
     * Preenche o layout onyo
     * <p/>
     *
     * @param viewPrincipal View
     */
    protected void exibirRodapeOnyo(final View viewPrincipal) {
        // Both views are looked up by resource name at runtime, so a layout that lacks either one
        // simply skips this footer.
        rodapeOnyoLayout = viewPrincipal.findViewById(getResources().getIdentifier("rodape_onyo", "id", getActivity().getPackageName()));
        ButtonCustomFont bt_onyo = viewPrincipal.findViewById(getResources().getIdentifier("botao_onyo", "id", getActivity().getPackageName()));
        if( rodapeOnyoLayout != null && bt_onyo != null) {
            rodapeOnyoLayout.setVisibility(View.VISIBLE);
            bt_onyo.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The app code is an integer resource converted to text and appended to every
                    // link below.
                    String codigo = String.valueOf(getResources().getInteger(IntegerIds.integerCodigoApp));
                    // When the partner app is installed, a deep link is tried with the store link
                    // and a web link as alternatives, and the method returns so the store-only
                    // path below does not also run.
                    if (existePackageApp(getString(StringIds.stringNomePacoteApp))) {
                        Bundle parametrosFirebase = new Bundle();
                        parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                        parametrosFirebase.putString("aplicativo", truncarFirebase(getString(StringIds.stringAppOnyo)));
                        parametrosFirebase.putString("origem", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                        getmFirebaseAnalytics().logEvent("abrir_aplicativo", parametrosFirebase);
                        abrirAppViaDeepLink(getString(StringIds.stringDeepLinkOnyo).concat(codigo), getString(StringIds.stringLinkLojaApp).concat(codigo), getString(StringIds.stringDeepLinkWeb).concat(codigo));
                        return;
                    }
                    // Reached only when the app package is missing, so the click just opens the
                    // app store listing, logged under a different app name.
                    Bundle parametrosFirebase = new Bundle();
                    parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    parametrosFirebase.putString("aplicativo", truncarFirebase(getString(StringIds.stringAppLojaAlt)));
                    parametrosFirebase.putString("origem", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", parametrosFirebase);
                    abrirAppLoja(getString(StringIds.stringLinkLojaApp).concat(codigo), getString(StringIds.stringLinkLojaApp).concat(codigo));
                }
            });
        }
    }

    /**
     * Inicializa o botão de cupons, se ele existir no layout
     * <p/>
     *
     * @param view View
     */
    protected void inicializarBotaoCupom(View view) {
        // Resolves the coupon button id by name; a result of 0 means the resource does not exist,
        // so the whole section is skipped.
        int idBotaoPromo = getActivity().getResources().getIdentifier("bt_ir_cupons", "id", getActivity().getPackageName());
        ImageView bt;
        if (idBotaoPromo != 0 && view.findViewById(idBotaoPromo) != null) {
            bt = view.findViewById(IdRes.idBotaoCupons);
            // With coupons enabled the button is always shown, but it is clickable only for stores
            // that have coupons; with coupons disabled it is hidden.
            if (RalratroPlazaApplication.isCuponsHabilitado()) {
                if (loja.temCupons()) {
                    bt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            irParaCupons();
                        }
                    });
                } else {
                    bt.setEnabled(false);
                }
                bt.setVisibility(View.VISIBLE);
            } else {
                bt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Inicializa o botão planta da loja, habilitado apenas se a loja tiver coordenadas na planta
     *
     * @param view View
     */
    protected void inicializarBotaoPlanta(View view) {
        // Enabled only when both plan coordinates are non-zero; for example X 120 and Y 0 leaves
        // the button disabled.
        ImageView bt = view.findViewById(IdRes.idBotaoPlanta);
        if (loja.getPlantaX() != 0 && loja.getPlantaY() != 0) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irParaPlanta();
                }
            });
        } else {
            bt.setEnabled(false);
        }
    }

    /**
     * Inicializa o botão promo da loja, habilitado apenas se a loja tiver promoção
     * <p/>
     *
     * @param view View
     */
    protected void inicializarBotaoPromo(View view) {
        ImageView bt = view.findViewById(IdRes.idBotaoPromo);
        // The promotion is not fetched here; a click starts the request through clickBtPromo.
        if (loja.temPromocao()) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBtPromo();
                }
            });
        } else {
            bt.setEnabled(false);
        }
    }

    /**
     * Verifica se a loja é favorita e configura o botão de favorito, caso ele exista na tela
     * <p/>
     *
     * @param view View
     */
    protected void inicializarFavorito(View view) {
        // Uses the application context so the DAO does not hold a reference to the activity.
        provider = new FavoritosDao(getActivity().getApplicationContext());
        if (RalratroPlazaApplication.isFeatureEnabled("favoritos")) {
            // VERIFICO SE É FAVORITA
            try {
                // A store is a favorite when the DAO finds a record for its id; if the lookup
                // throws, ehFavorita keeps its previous value, which is false for a new fragment.
                if (provider.buscarPorLoja(loja.getId()) == null) {
                    ehFavorita = false;
                } else {
                    ehFavorita = true;
                }
            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroFavoritoBuscar));
                e.printStackTrace();
            }

            // The view may be missing from the layout, in which case no image or click handler is
            // set.
            btFavorito = view.findViewById(IdRes.idFavorito);
            if (btFavorito != null) {
                decideImagemDoBotaoFavorito();

                btFavorito.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleFavorito();
                    }
                });
            }
        }
    }

    /**
     * Carrega a imagem da loja ou exibe a imagem padrão
     * <p/>
     *
     * @param view View que contém a imagem da loja
     */
    protected void inicializarImagem(final View view) {
        final ImageView imagem = view.findViewById(IdRes.idImagemLoja);
        final ProgressBar progresso = view.findViewById(IdRes.idProgressoImagem);

        // Only a non-empty image path triggers a network load; otherwise the fallback image is
        // shown at once.
        if (!TextUtils.isEmpty(loja.getUrlImagem())) {
            ImageView imgPlaceholder = view.findViewById(IdRes.idImagemPlaceholder);
            imgPlaceholder.setImageResource(ResourceIds.drawableFundoImagem);

            // The stored path is relative, so it is appended to the request base URL to build the
            // full address.
            Uri uri = Uri.parse(BaseRequestTask.getBaseUrl() + loja.getUrlImagem());
            // A transparent placeholder lets the background drawable set just above show through
            // while loading.
            Picasso.get().load(uri)
                    .placeholder(android.R.color.transparent)
                    .into(imagem, new Callback() {
                        @Override
                        public void onError(Exception e) {
                            // On a failed load the fallback image replaces the empty view and the
                            // progress bar is hidden.
                            progresso.setVisibility(View.GONE);
                            exibirImagemPadrao(imagem, progresso);
                        }

                        @Override
                        public void onSuccess() {
                            progresso.setVisibility(View.GONE);
                        }
                    });
        } else {
            exibirImagemPadrao(imagem, progresso);
        }
    }

    /**
     * Inicializa o botão vitrine da loja, habilitado apenas se a loja tiver vitrine
     * <p/>
     *
     * @param view View
     */
    protected void inicializarVitrine(View view) {
        // The icon is set on every store, but the click handler only when the store has a
        // showcase.
        ImageView bt = view.findViewById(IdRes.idVitrine);
        if (loja.usaIconeAlternativo()) {
            bt.setImageResource(ResourceIds.drawableVitrineAlternativa);
        } else {
            bt.setImageResource(ResourceIds.drawableVitrine);
        }
        if (loja.temVitrine()) {
            bt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    irParaVitrine();
                }
            });
        } else {
            bt.setEnabled(false);
        }
    }

    /**
     * Inicia a view de cupons de uma loja
     * <p/>
     */
    protected void irParaCupons() {
        // The irParaX methods only forward the current store (and the last promotion) to the host.
        mListener.openCupons(loja);
    }

    /**
     * Inicia a view de planta de uma loja
     * <p/>
     */
    protected void irParaPlanta() {
        mListener.openPlanta(loja);
    }

    /**
     * Inicia a view de promoções de uma loja
     * <p/>
     */
    protected void irParaPromocao() {
        mListener.openPromocao(promocao, loja);
    }

    /**
     * Inicia a view de vitrines de uma loja
     * <p/>
     */
    protected void irParaVitrine() {
        mListener.openVitrine(loja, (loja.usaIconeAlternativo() ? true : true));
    }

    /**
     * Verifica a visiblidade da View
     *
     * @param v View cuja visibilidade será auferida
     * @return true se visivel, falso caso contrário
     */
    protected boolean isVisivel(View v) {
        // Null-safe because the phone and WhatsApp layouts are only assigned when the store has
        // those contacts.
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Check if parent activity implemented the listener
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // naming the activity.
            mListener = (FuncoesLojaListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments containing a parcelable "loja"; getArguments() must not be null when
        // this runs.
        loja = getArguments().getParcelable("loja");
        tipo_loja = getString(StringIds.stringCategoriaLoja);
        // Defaults to -1 when the caller passed no position.
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewPrincipal = inflater.inflate(LayoutIds.layoutLoja, container, false);
        // All view wiring happens in preencherTelaComLoja, which depends on loja from onCreate.
        return preencherTelaComLoja(viewPrincipal);
    }

    @Override
    public void onDestroy() {
        // Detaches a request still running so its callbacks do not reach a destroyed fragment.
        if (conexao != null) {
            conexao.detach();
            conexao = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), tipo_loja);
    }

    @Override
    public void onStart() {
        super.onStart();

        // True only after a previous onStop, so the host is told about the position and store only
        // when the screen returns from the background.
        if (foiParaBackground) {
            mListener.onResumeFromBackground(posicaoNaLista, loja);
        }

    }

    @Override
    public void onStop() {
        // Set before the superclass call so the next onStart sees the flag.
        foiParaBackground = true;
        super.onStop();
    }

    /**
     * Preenche a view com a lista de contatos especiais, adicionando clique para cada um deles
     * <p/>
     *
     * @param view View
     */
    protected void preencherContatosEspeciais(final View view) {
        // Does nothing when the store has no special contacts, so no empty container is added.
        if (loja.getContatosEspeciais() != null && !loja.getContatosEspeciais().isEmpty()) {
            boolean visivel = true;

            LinearLayout layout = view.findViewById(IdRes.idContatosEspeciais);
            LayoutInflater inflater = LayoutInflater.from(getActivity());

            // Builds a new container on each call, so contacts are not duplicated if this runs
            // again.
            setContatosEspeciaisView();
            // The first row shows its divider when hasDivisoriaPrimeiraView returns true; with
            // three contacts, only the first row gets one because the flag is cleared after use.
            visivel = hasDivisoriaPrimeiraView();

            for (final ContatoEspecial contato : loja.getContatosEspeciais()) {
                // Inflated with no parent, so the row's layout params are replaced when it is
                // added to the container.
                final View layoutContatoEspecial = inflater.inflate(LayoutIds.layoutContatoEspecial, null);

                if (visivel) {
                    layoutContatoEspecial.findViewById(IdRes.idDivisoriaContato).setVisibility(View.VISIBLE);
                    visivel = false;
                }

                Button btContatoEspecial = layoutContatoEspecial.findViewById(IdRes.idBotaoContato);
                btContatoEspecial.setText(contato.getNome());
                btContatoEspecial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle parametrosFirebase = new Bundle();
                        parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                        parametrosFirebase.putString("item_nome", truncarFirebase(getString(StringIds.stringNomeContato)));
                        parametrosFirebase.putString("url", truncarFirebase(contato.getUrl()));
                        // The contact type picks the in-app web view or the external browser; any
                        // other type logs nothing and opens nothing.
                        switch (contato.getTipo()) {
                            case "webview":
                                parametrosFirebase.putString("mini_browser", truncarFirebase(getString(StringIds.stringWebview)));
                                getmFirebaseAnalytics().logEvent("abrir_navegador", parametrosFirebase);
                                abrirUrl(contato.getUrl(), contato.getNome());
                                break;
                            case "browser":
                                parametrosFirebase.putString("mini_browser", truncarFirebase(getString(StringIds.stringBrowser)));
                                getmFirebaseAnalytics().logEvent("abrir_navegador", parametrosFirebase);
                                abrirUrlNavegador(contato.getUrl());
                                break;
                        }
                    }
                });

                contatosEspeciais.addView(layoutContatoEspecial);
            }

            // Inserted at index 0 so the special contacts appear above the rest of that layout.
            layout.addView(contatosEspeciais, 0);

        }
    }

    /**
     * Preenche a view com a descrição se houver, caso contrário a descrição fica invisível
     * <p/>
     *
     * @param view View
     */
    protected void preencherDescricao(View view) {
        descricaoLoja = (TextView) view.findViewById(IdRes.idDescricaoLoja);

        // The description view is hidden rather than left empty when the store has no text.
        if (!TextUtils.isEmpty(loja.getDescricao())) {
            descricaoLoja.setText(loja.getDescricao());
        } else {
            descricaoLoja.setVisibility(View.GONE);
        }
    }

    /**
     * Preenche o botão emailLoja com loja.getEmail() e abre o envio de email no clique
     * <p/>
     *
     * @param view View que contém o botão de email
     */
    protected void preencherEmail(View view) {
        emailLoja = (Button) view.findViewById(IdRes.idBotaoEmail);

        // Without an email the button is hidden, and the divider below copies that visibility.
        if (!TextUtils.isEmpty(loja.getEmail())) {
            emailLoja.setText(loja.getEmail());
            emailLoja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle parametrosFirebase = new Bundle();
                    parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    parametrosFirebase.putString("item_nome", truncarFirebase(loja.getNome()));
                    parametrosFirebase.putString("aplicativo", truncarFirebase(getString(StringIds.stringAppEmail)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", parametrosFirebase);
                    // Empty subject and body, so only the recipient is filled in.
                    enviarEmail(loja.getEmail(), "", "");
                }
            });
        } else {
            emailLoja.setVisibility(View.GONE);
        }

        // The divider mirrors the button: visible with an email, gone without one.
        view.findViewById(IdRes.idDivisoriaEmail).setVisibility(emailLoja.getVisibility());
    }

    /**
     * Combines segment and floor into one line: "Moda" and "Piso 2" give "Moda - Piso 2", only a
     * floor gives "Piso 2", and neither hides the view.
     */
    protected void preencherSegmentoPiso(final View view) {
        segmentoPisoLoja = (TextView) view.findViewById(IdRes.idSegmentoPiso);

        if (!TextUtils.isEmpty(loja.getSegmento())) {
            segmentoPisoLoja.setText(loja.getSegmento());
        }

        if (!TextUtils.isEmpty(loja.getPiso())) {
            // When the segment is empty the floor is set alone, so there is no leading separator.
            segmentoPisoLoja.setText(TextUtils.isEmpty(loja.getSegmento()) ? loja.getPiso() : segmentoPisoLoja.getText() + " - " + loja.getPiso());
        }

        if (TextUtils.isEmpty(loja.getSegmento()) && TextUtils.isEmpty(loja.getPiso())) {
            segmentoPisoLoja.setVisibility(View.GONE);
        }
    }

    /**
     * Preenche o botão siteLoja com o site da loja e abre o navegador no clique
     * <p/>
     *
     * @param view View que contém o botão do site
     */
    protected void preencherSite(View view) {
        siteLoja = (Button) view.findViewById(IdRes.idBotaoSite);

        // The same show-or-hide pattern as the email, with the site divider following the button.
        if (!TextUtils.isEmpty(loja.getSite())) {
            siteLoja.setText(loja.getSite());
            siteLoja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle parametrosFirebase = new Bundle();
                    parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    parametrosFirebase.putString("item_nome", truncarFirebase(loja.getNome()));
                    parametrosFirebase.putString("mini_browser", truncarFirebase(getString(StringIds.stringBrowser)));
                    parametrosFirebase.putString("url", truncarFirebase(loja.getSite()));
                    getmFirebaseAnalytics().logEvent("abrir_navegador", parametrosFirebase);
                    abrirUrlNavegador(loja.getSite());
                }
            });
        } else {
            siteLoja.setVisibility(View.GONE);
        }

        view.findViewById(IdRes.idDivisoriaSite).setVisibility(siteLoja.getVisibility());
    }

    /**
     * The order matters: the email, site, phone and WhatsApp fields must be filled before
     * resolveDivisorias reads them at the end.
     */
    protected View preencherTelaComLoja(View viewPrincipal) {
        inicializarFavorito(viewPrincipal);
        inicializarVitrine(viewPrincipal);
        inicializarBotaoPlanta(viewPrincipal);
        inicializarBotaoPromo(viewPrincipal);
        inicializarImagem(viewPrincipal);
        inicializarBotaoCupom(viewPrincipal);

        TextView nomeLoja = (TextView) viewPrincipal.findViewById(IdRes.idNomeLoja);
        // The store name is shown when present and hidden otherwise.
        if (!TextUtils.isEmpty(loja.getNome()))
            nomeLoja.setText(loja.getNome());
        else
            nomeLoja.setVisibility(View.GONE);
        preencherSegmentoPiso(viewPrincipal);
        preencherTelefones(viewPrincipal);
        preencherWhatsapps(viewPrincipal);
        preencherSite(viewPrincipal);
        preencherEmail(viewPrincipal);
        preencherDescricao(viewPrincipal);
        preencherContatosEspeciais(viewPrincipal);
        // The partner footer is filled only for an active partner; otherwise it is hidden if a
        // reference to it is already held.
        if( loja.getOnyo() != null && loja.getOnyo().isActive() ) {
            exibirRodapeOnyo(viewPrincipal);
        } else if( rodapeOnyoLayout != null ) {
            rodapeOnyoLayout.setVisibility(View.GONE);
        }

        // O separador pode não existir no layout
        try {
            View v = viewPrincipal.findViewById(IdRes.loja_separador);
            if ( v != null ) {
                // The separator starts hidden and is shown again only when at least one contact
                // field is visible.
                v.setVisibility(View.GONE);
                resolveDivisorias(viewPrincipal, v);
            }
        } catch (NoSuchFieldError e) {
        }

        return viewPrincipal;
    }

    /**
     * Preenche os telefones da loja, se houver
     * <p/>
     *
     * @param view View
     */
    protected void preencherTelefones(View view) {
        // The guard checks the single phone field, while the overload iterates the phone list.
        if (!TextUtils.isEmpty(loja.getTelefone())) {
            preencherTelefones(loja, view);
        }
    }

    protected void preencherWhatsapps(View view) {
        // Same guard as the phone section, applied to the WhatsApp field.
        if (!TextUtils.isEmpty(loja.getWhatsapp())) {
            preencherWhatsapps(loja, view);
        }
    }

    /**
     * Torna a divisória visível se algum dos contatos da loja estiver visível
     * <p/>
     *
     * @param viewPrincipal View
     * @param divisoria     View
     */
    protected void resolveDivisorias(View viewPrincipal, View divisoria) {
        // Shows the divider if any of the four contact areas is visible; areas never created count
        // as hidden.
        if ( isVisivel(emailLoja) || isVisivel(siteLoja) || isVisivel(layoutTelefone) || isVisivel(layoutWhatsapp) ) {
            divisoria.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cria o layout dos contatos especiais da loja
     * <p/>
     */
    protected void setContatosEspeciaisView() {
        int margemDeBaixo;
        ViewGroup.MarginLayoutParams params;

        // Child views are stacked vertically, and the bottom margin comes from a dimension
        // resource converted to whole pixels.
        contatosEspeciais = new LinearLayout(getActivity());
        contatosEspeciais.setOrientation(LinearLayout.VERTICAL);
        margemDeBaixo = (int) getResources().getDimension(DimenIds.margemContatosEspeciais);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, margemDeBaixo);
        contatosEspeciais.setLayoutParams(params);
    }

    /**
     * Se a loja é favorita, remove dos favoritos, caso contrário favorita a loja
     * <p/>
     */
    protected void toggleFavorito() {
        // Removal path: the record is looked up and deleted if found, then the flag is cleared and
        // the listener is told. Adding below does not call onFavoritesChanged.
        if (ehFavorita) {
            // REMOVE DA BASE DE DADOS E ATUALIZA A IMAGEM DO BOTÃO
            try {
                Bundle parametrosFirebase = new Bundle();
                parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                parametrosFirebase.putString("item_nome", truncarFirebase(loja.getNome()));
                parametrosFirebase.putString("acao", truncarFirebase(getString(StringIds.stringBrowser)));
                getmFirebaseAnalytics().logEvent("favoritar", parametrosFirebase);
                Favorito favorito = provider.buscarPorLoja(loja.getId());
                if (favorito != null) {
                    // If the record is already gone, the delete is skipped, but the flag is still
                    // cleared.
                    provider.excluir(favorito.getId());
                }
                Snackbar.make(getView(), StringIds.stringFavoritoRemovido, Snackbar.LENGTH_SHORT).show();
                ehFavorita = false;
                // The full current list is sent, not just the changed store.
                sincronizarFavoritos(provider.listar());
                mListener.onFavoritesChanged();
            } catch (ErroAoBuscarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroFavoritoBuscar));
                e.printStackTrace();
            } catch (ErroAoExcluirEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroExcluir));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroListar));
                e.printStackTrace();
            }
        } else {
            //ADICIONA À BASE DE DADOS E ATUALIZA A IMAGEM DO BOTÃO
            try {
                Bundle parametrosFirebase = new Bundle();
                parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                parametrosFirebase.putString("item_nome", truncarFirebase(loja.getNome()));
                parametrosFirebase.putString("acao", truncarFirebase(getString(StringIds.stringWebview)));
                getmFirebaseAnalytics().logEvent("favoritar", parametrosFirebase);
                // Builds the record from the store's id, name, image path and alternative-icon
                // flag, stored as 1 or 0.
                Favorito favorito = new Favorito();
                favorito.setIdLoja(loja.getId());
                favorito.setNome(loja.getNome());
                favorito.setUrlImagem(loja.getUrlImagem());
                favorito.setIconeAlternativo(loja.usaIconeAlternativo() ? 1 : 0);
                provider.salvar(favorito);
                // The snackbar and the flag change follow only a successful save; a save failure
                // skips them.
                Snackbar.make(getView(), StringIds.stringFavoritoAdicionado, Snackbar.LENGTH_SHORT).show();
                ehFavorita = true;
                sincronizarFavoritos(provider.listar());
            } catch (ErroAoSalvarEntidadeException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroSalvar));
                e.printStackTrace();
            } catch (ErroAoListarEntidadesException e) {
                Log.e(LojaFragment.class.getName(), getResources().getString(StringIds.stringErroListar));
                e.printStackTrace();
            }
        }
        // Runs after either branch, even on failure, so the icon shows whatever value ehFavorita
        // reached.
        decideImagemDoBotaoFavorito();
    }

    /**
     * Cria um botão para cada telefone da loja
     * <p/>
     *
     * @param loja Store
     * @param view View
     */
    protected void preencherTelefones(Store loja, View view) {
        // Made visible here, which is what later makes isVisivel and resolveDivisorias treat the
        // phone section as shown.
        layoutTelefone = (LinearLayout) view.findViewById(IdRes.idLayoutTelefone);
        layoutTelefone.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // One button per phone; the label is trimmed, but the untrimmed string is what gets
        // dialed.
        for (String telefone : loja.getTelefones()) {
            View layoutBotaoTelefone = inflater.inflate(LayoutIds.layoutBotaoTelefone, null);
            Button botaoTelefone = (Button) layoutBotaoTelefone.findViewById(IdRes.idBotaoTelefone);
            botaoTelefone.setText(telefone.trim());
            botaoTelefone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle parametrosFirebase = new Bundle();
                    parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    // Uses the field via LojaFragment.this because the parameter named loja hides
                    // it.
                    parametrosFirebase.putString("item_nome", truncarFirebase(LojaFragment.this.loja.getNome()));
                    parametrosFirebase.putString("aplicativo", truncarFirebase(getString(StringIds.stringAppTelefone)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", parametrosFirebase);
                    ligarParaNumero(telefone);
                }
            });
            layoutTelefone.addView(layoutBotaoTelefone);
        }
    }

    protected void preencherWhatsapps(Store loja, View view) {
        layoutWhatsapp = (LinearLayout) view.findViewById(IdRes.idLayoutWhatsapp);
        layoutWhatsapp.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // One button per number; the label is trimmed, while the raw number goes to abrirWhatsApp.
        for (final String numero : loja.getWhatsapps()) {
            View layoutBotaoWhatsapp = inflater.inflate(LayoutIds.layoutBotaoWhatsapp, null);
            Button botaoWhatsapp = (Button) layoutBotaoWhatsapp.findViewById(IdRes.idBotaoWhatsapp);
            botaoWhatsapp.setText(numero.trim());
            botaoWhatsapp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle parametrosFirebase = new Bundle();
                    parametrosFirebase.putString("categoria", truncarFirebase(getString(StringIds.stringCategoriaLoja)));
                    parametrosFirebase.putString("item_nome", truncarFirebase(LojaFragment.this.loja.getNome()));
                    parametrosFirebase.putString("aplicativo", truncarFirebase(getString(StringIds.stringAppWhatsapp)));
                    getmFirebaseAnalytics().logEvent("abrir_aplicativo", parametrosFirebase);
                    abrirWhatsApp(numero);
                }
            });
            layoutWhatsapp.addView(layoutBotaoWhatsapp);
        }
    }

    /**
     * Método auxiliar para a exibição da divisória na primeira view
     *
     * @return true se a primeira view de contato especial exibe a divisória
     */
    protected boolean hasDivisoriaPrimeiraView() {
        // Returns true here; subclasses can override it to return false so no special-contact row
        // shows a divider.
        return true;
    }
}
