/*
 * Shows a single coupon received in the fragment arguments. onCreate reads the coupon, sends a
 * pixel request for it, or shows a snackbar and finishes the activity when the coupon is missing.
 * onCreateView inflates the layout, and preencherTelaComCupom binds every view, then shows or
 * hides sections and adjusts margins based on type, sold-out state, campaign, store and details
 * URL. For ordinary coupons, related coupons are requested after a short delay, and the
 * ConnectionListener callbacks fill a horizontal list with them. The host activity must implement
 * FuncoesLojaListener; the fragment reports redeem clicks, start, destroy and returns from
 * background to it.
 */
package br.com.ralratro.mobitsplaza;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

import app.account.BoolRes;
import app.account.ColorIds;
import app.account.IdRes;
import app.account.LayoutIds;
import app.account.ResourceIds;
import app.account.StringIds;

import app.adapters.FeaturedCouponAdapter;

import app.model.Coupon;
import app.model.Store;

import app.request.BaseRequestTask;
import app.request.ConnectionListener;
import app.request.PixelCouponRequest;
import app.request.RelatedCouponsRequest;

import app.util.ShoppingSession;

public class VerCupomFragment extends RalratroPlazaFragment implements ConnectionListener {

    /**
     * onAttach casts the host activity to this interface and rethrows a ClassCastException with a
     * message when the activity does not implement it.
     */
    public interface FuncoesLojaListener {
        void resgatarCupom(Coupon coupon);
        void onFragmentDestroy();
        void onFragmentStart();
        void onCupomVoltouDoBackground(Coupon resgatado, int posicao);
    }

    private FuncoesLojaListener listener;
    private LinearLayout layoutImgCupomInstantaneo;
    private Fragment frag = this;
    private Coupon cupom;
    /**
     * Read from the "posicao" argument, with -1 when that argument is absent; it is handed back in
     * onCupomVoltouDoBackground so the host can locate the coupon in its list.
     */
    private int posicaoNaLista;
    /**
     * Set in onAttach(Context) and used for the cookie lookup, the related list's layout manager
     * and its adapter.
     */
    protected Context context;
    private LinearLayout layoutImgCupomInstantaneoInfo;
    private ImageView imagemCupomInstantaneo;
    private LinearLayout layoutCupomRelacionado;
    protected RecyclerView relacionadosRecyclerView;
    protected RecyclerView.LayoutManager relacionadosLayoutManager;
    protected FeaturedCouponAdapter relacionadosAdapter;
    private ArrayList<Coupon> cuponsRelacionados;
    private ProgressBar progressRecomendado;
    private ImageView imagemCupomInstantaneoInfo;
    private RelatedCouponsRequest conexaoCuponsRelacionados;

    private Button btTodosCupons;
    private PixelCouponRequest conexaoRelatorioCupom;
    private ImageView imagemCupom, imagemParceiro;
    private TextView nomeLojaCupom;
    private TextView tituloCupom;
    private TextView observacaoCupom;
    private TextView campanhaCupom;
    private Button btResgatarCupom;
    /**
     * Read from the "contador" argument, which gives 0 when absent; related coupons are requested
     * only while it is 3 or less.
     */
    private int contador;
    /**
     * Reset to false in onCreate and set to true in onStop. It is never cleared again, so every
     * onStart after the first stop reports the return, while the very first start does not.
     */
    private boolean foiParaBackground;
    private ProgressBar progressBar;
    private RelativeLayout layoutImgCupom;
    private TextView tituloCupomInstantaneo;
    private TextView descricaoCupomInstantaneo;
    private TextView pontos;
    private TextView tituloCupomRelacionado;
    private LinearLayout divisoria;
    private Button btAbrirDetalhesCupom;
    private LinearLayout layoutCupomEsgotado;
    private LinearLayout layout_btns_cupom;
    protected ScrollView scrollView;

    protected void baixarCuponsRelacionados() {
        // With contador values 0 through 3 the request is scheduled; with 4 or more, nothing is
        // requested and the related section keeps its layout state.
        if (contador <= 3) {
            progressRecomendado.setVisibility(View.VISIBLE);
            // The request is kept in a field so onDestroy can detach it. The delayed runnable
            // checks the field, so a request that onDestroy nulls within the 500 ms delay is never
            // started.
            conexaoCuponsRelacionados = new RelatedCouponsRequest(this, ShoppingSession.getCookie(context));
            conexaoCuponsRelacionados.setCouponId(Integer.toString(cupom.getId()));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (conexaoCuponsRelacionados != null) {
                        conexaoCuponsRelacionados.startRequest();
                    }
                }
            }, 500);

        }
    }

    @Override
    public void conexaoRetornouComErro(BaseRequestTask request) {
        // Only related-coupon failures are handled here: the section is hidden and any earlier
        // list is emptied. Pixel request outcomes are ignored in both callbacks.
        if (request instanceof RelatedCouponsRequest) {
            layoutCupomRelacionado.setVisibility(View.GONE);
            if (cuponsRelacionados != null) {
                cuponsRelacionados.clear();
            }
        }
    }

    @Override
    public void conexaoRetornouComSucesso(BaseRequestTask request) {

        if (request instanceof RelatedCouponsRequest) {
            progressRecomendado.setVisibility(View.GONE);
            // The result is expected to be a map holding an ArrayList of Coupon under "cupons". An
            // empty list hides the section; otherwise the title is shown and a new adapter
            // replaces any earlier one.
            Map<String, Object> map = (Map<String, Object>) request.getResult();
            cuponsRelacionados = (ArrayList<Coupon>) map.get("cupons");
            if (cuponsRelacionados.size() != 0) {
                layoutCupomRelacionado.setVisibility(View.VISIBLE);
                tituloCupomRelacionado.setVisibility(View.VISIBLE);
                relacionadosAdapter = getDestaquesAdapter(cuponsRelacionados);
                relacionadosRecyclerView.setAdapter(relacionadosAdapter);
            } else {
                layoutCupomRelacionado.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Protected so a subclass can supply another adapter; the screen density is passed so the
     * adapter receives it along with the list.
     */
    protected FeaturedCouponAdapter getDestaquesAdapter(ArrayList<Coupon> coupons) {
        return new FeaturedCouponAdapter(context, coupons, getResources().getDisplayMetrics().density);
    }

    /**
     * CLEAR_TOP together with SINGLE_TOP makes an existing list screen in the back stack come to
     * the front, with the activities above it removed, instead of a second instance being created.
     */
    protected void irParaTodosOsCupons() {
        Intent i = new Intent(getContext(), RalratroPlazaApplication.getApiClient().getImplementation(ListarCuponsActivity.class).getClass());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FuncoesLojaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    @SuppressLint("ShowToast")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, because the fragment is always built with a coupon
        // bundle.
        cupom = getArguments().getParcelable("cupom");
        contador = getArguments().getInt("contador");
        if (cupom == null) {
            // The snackbar attaches to the activity's layout_snackbar view. Whenever it is
            // dismissed, for any reason, the activity is finished if the fragment is still
            // attached, and onCreateView hides the empty layout meanwhile.
            Snackbar.make(requireActivity().findViewById(IdRes.layout_snackbar), getString(StringIds.cupom_nao_encontrado), Snackbar.LENGTH_LONG).addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }).show();
        } else {
            posicaoNaLista = getArguments().getInt("posicao", -1);
            foiParaBackground = false;
            // The pixel request is sent once per fragment creation, so a recreated fragment sends
            // it again; the result only reaches the callbacks, which ignore it.
            conexaoRelatorioCupom = new PixelCouponRequest(this, ShoppingSession.getCookie(requireActivity()), cupom.getId());
            conexaoRelatorioCupom.startRequest();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View l = inflater.inflate(LayoutIds.fragment_ver_cupom, container, false);
        // Cupom não encontrado
        if (cupom == null) {
            l.setVisibility(View.GONE);
        } else {
            l = preencherTelaComCupom(l);
        }
        return l;
    }

    @Override
    public void onDestroy() {
        // Both requests are detached and nulled. Nulling conexaoCuponsRelacionados also stops a
        // still-pending delayed runnable from starting it.
        if (conexaoRelatorioCupom != null) {
            conexaoRelatorioCupom.detach();
            conexaoRelatorioCupom = null;
        }
        if (conexaoCuponsRelacionados != null) {
            conexaoCuponsRelacionados.detach();
            conexaoCuponsRelacionados = null;
        }
        super.onDestroy();
        // The host is notified after the framework teardown; listener is set in onAttach, so it is
        // non-null here.
        listener.onFragmentDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        listener.onFragmentStart();
        if (foiParaBackground) {
            listener.onCupomVoltouDoBackground(cupom, posicaoNaLista);
        }
    }

    @Override
    public void onStop() {
        foiParaBackground = true;
        super.onStop();
    }

    /**
     * Expects cupom to be non-null and returns the same view it receives. The view fields are
     * filled here and used later by the request callbacks, so the related request must not answer
     * before this runs, which the 500 ms delay and the call order ensure.
     */
    public View preencherTelaComCupom(View l) {
        scrollView = (ScrollView) l.findViewById(IdRes.scroll_view_cupom);
        imagemCupom = (ImageView) l.findViewById(IdRes.imagem_cupom);
        progressRecomendado = (ProgressBar) l.findViewById(IdRes.progress_recomendado);
        progressBar = (ProgressBar) l.findViewById(IdRes.progress_imagem_cupom);
        imagemParceiro = (ImageView) l.findViewById(IdRes.imagem_parceiro);
        nomeLojaCupom = (TextView) l.findViewById(IdRes.nome_loja_cupom);
        tituloCupom = (TextView) l.findViewById(IdRes.titulo_cupom);
        observacaoCupom = (TextView) l.findViewById(IdRes.observacao_cupom);
        campanhaCupom = (TextView) l.findViewById(IdRes.campanha_cupom);
        btResgatarCupom = (Button) l.findViewById(IdRes.bt_resgatar_cupom);
        btTodosCupons = (Button) l.findViewById(IdRes.bt_todos_cupons);
        layoutImgCupom = (RelativeLayout) l.findViewById(IdRes.layout_img_cupom);
        layoutImgCupomInstantaneo = (LinearLayout) l.findViewById(IdRes.layout_img_cupom_instantaneo);
        imagemCupomInstantaneo = (ImageView) l.findViewById(IdRes.imagem_cupom_instantaneo);
        tituloCupomInstantaneo = (TextView) l.findViewById(IdRes.titulo_cupom_instantaneo);
        layoutImgCupomInstantaneoInfo = (LinearLayout) l.findViewById(IdRes.layout_img_cupom_instantaneo_info);
        imagemCupomInstantaneoInfo = (ImageView) l.findViewById(IdRes.imagem_cupom_instantaneo_info);
        descricaoCupomInstantaneo = (TextView) l.findViewById(IdRes.descricao_cupom_instantaneo);
        layoutCupomEsgotado = (LinearLayout) l.findViewById(IdRes.layout_cupom_esgotado);
        layoutCupomRelacionado = (LinearLayout) l.findViewById(IdRes.layout_cupom_relacionado);
        tituloCupomRelacionado = (TextView) l.findViewById(IdRes.titulo_cupom_relacionado);
        pontos = (TextView) l.findViewById(IdRes.pontos);
        divisoria = (LinearLayout) l.findViewById(IdRes.divisoria);
        relacionadosRecyclerView = (RecyclerView) l.findViewById(IdRes.relacionados_recycler_view);
        layout_btns_cupom = (LinearLayout) l.findViewById(IdRes.layout_btns_cupom);
        btAbrirDetalhesCupom = (Button) l.findViewById(IdRes.bt_abrir_detalhes_cupom);


        relacionadosLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        relacionadosRecyclerView.setLayoutManager(relacionadosLayoutManager);


        imagemParceiro.setImageResource(cupom.getPartnerImage());
        // A partner image resource of 0 means there is none, so the view is hidden.
        if (cupom.getPartnerImage() == 0)
            imagemParceiro.setVisibility(View.GONE);
        // The coupon image URL is relative and is appended to the request base URL. A placeholder
        // background shows while Picasso loads. The progress bar hides on both success and error,
        // and on error the background is cleared. With no URL, the whole image block is hidden.
        if (cupom.getImageUrl() != null && !cupom.getImageUrl().isEmpty()) {
            imagemCupom.setBackgroundResource(android.R.color.transparent);
            imagemCupom.setBackground(ContextCompat.getDrawable(getActivity(), ResourceIds.placeholder_cupom));

            Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + cupom.getImageUrl())).into(imagemCupom, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    imagemCupom.setBackgroundResource(android.R.color.transparent);
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            layoutImgCupom.setVisibility(View.GONE);
        }
        imagemCupomInstantaneo.setImageResource(ResourceIds.icone_cupom_instantaneo);
        tituloCupomInstantaneo.setText(getString(StringIds.titulo_cupom_instantaneo));
        imagemCupomInstantaneoInfo.setImageResource(ResourceIds.icone_cupom_instantaneo);
        descricaoCupomInstantaneo.setText(getString(StringIds.descricao_cupom_instantaneo));

        Store loja = cupom.getStore();
        if (cupom.getStore() != null) {
            nomeLojaCupom.setText(loja.getName());
            nomeLojaCupom.setVisibility(View.VISIBLE);
        } else {
            nomeLojaCupom.setVisibility(View.GONE);

        }
        if (cupom.getObservation() != null && !cupom.getObservation().isEmpty()) {
            observacaoCupom.setText(cupom.getObservation());
        } else {
            observacaoCupom.setVisibility(View.GONE);
        }
        if (cupom.getTitle() != null) {
            tituloCupom.setText(cupom.getTitle());
            tituloCupom.setVisibility(View.VISIBLE);
        } else {
            tituloCupom.setVisibility(View.GONE);
        }
        if (cupom.getCampaign() != null) {
            if (cupom.getCampaign().getName() != null) {
                // The label order follows the device language. For a campaign named "Verão", a
                // "pt" device shows the label before the name, and any other language shows
                // "Verão" followed by the label.
                if (Locale.getDefault().getLanguage().equals("pt")) {
                    campanhaCupom.setText(getString(StringIds.rotulo_campanha) + " " + cupom.getCampaign().getName());
                } else {
                    campanhaCupom.setText(cupom.getCampaign().getName() + " " + getString(StringIds.rotulo_campanha));
                }
                campanhaCupom.setVisibility(View.VISIBLE);
            } else {
                campanhaCupom.setVisibility(View.GONE);
            }
        } else {
            // Without a campaign, the button row's bottom margin becomes 30; layout param margins
            // are in pixels, so the result varies with screen density.
            campanhaCupom.setVisibility(View.GONE);
            if (layout_btns_cupom != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layout_btns_cupom.getLayoutParams();
                marginLayoutParams.bottomMargin = 30;
                layout_btns_cupom.setLayoutParams(marginLayoutParams);
            }
        }
        if (cupom.hasPoints()) {
            // The formato_pontos pattern receives getPoints as its single argument.
            pontos.setText(String.format(getString(StringIds.formato_pontos), cupom.getPoints()));
            pontos.setVisibility(View.VISIBLE);
        } else {
            pontos.setVisibility(View.GONE);
        }
        // getType must be non-null, because equals is called on it here and again below.
        if (cupom.getType().equals("instantaneo")) {
            layoutImgCupomInstantaneo.setVisibility(View.VISIBLE);
            layoutImgCupomInstantaneoInfo.setVisibility(View.VISIBLE);
        }

        // A sold-out coupon hides the redeem button and shows the sold-out block. Otherwise a
        // click hands the coupon to the host through resgatarCupom.
        if (cupom.isSoldOut()) {
            btResgatarCupom.setVisibility(View.GONE);
            layoutCupomEsgotado.setVisibility(View.VISIBLE);
        } else {
            layoutCupomEsgotado.setVisibility(View.GONE);
            btResgatarCupom.setVisibility(View.VISIBLE);
            btResgatarCupom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.resgatarCupom(cupom);

                }
            });
        }

        btTodosCupons.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                irParaTodosOsCupons();
            }
        });

        // Loyalty and instant coupons get the special background with no divider, no all-coupons
        // button and no related section, and no related request is made. Every other type shows
        // the button and schedules the related download.
        if (cupom.getType().equals("fidelidade") || cupom.getType().equals("instantaneo")) {
            scrollView.setBackgroundColor(getResources().getColor(ColorIds.fundo_cupom_especial));
            divisoria.setVisibility(View.GONE);
            btTodosCupons.setVisibility(View.GONE);
            layoutCupomRelacionado.setVisibility(View.GONE);
        } else {
            btTodosCupons.setVisibility(View.VISIBLE);
            baixarCuponsRelacionados();
        }

        // The coupon's own button text wins over the default string. In both cases the text is
        // lowercased when the botoes_em_minusculas flag is true.
        if (cupom.getDetailsButtonText() != null && !cupom.getDetailsButtonText().isEmpty()) {
            if (getResources().getBoolean(BoolRes.botoes_em_minusculas)) {
                btAbrirDetalhesCupom.setText(cupom.getDetailsButtonText().toLowerCase());
            } else {
                btAbrirDetalhesCupom.setText(cupom.getDetailsButtonText());
            }

        } else {
            btAbrirDetalhesCupom.setText(StringIds.texto_abrir_detalhes_cupom);
            if (getResources().getBoolean(BoolRes.botoes_em_minusculas)) {
                btAbrirDetalhesCupom.setText(btAbrirDetalhesCupom.getText().toString().toLowerCase());
            }
        }

        if (cupom.getDetailsUrl() != null && !TextUtils.isEmpty(cupom.getDetailsUrl())) {
            // Each click logs "abrir_navegador" with the category and coupon id, passing every
            // value through truncarFirebase. Open mode "browser" calls abrirUrlNavegador and logs
            // mini_browser "nao"; any other mode, including null, calls abrirUrl and logs "sim".
            btAbrirDetalhesCupom.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", truncarFirebase(getString(StringIds.categoria_cupons)));
                    bundle.putString("item_id", truncarFirebase(String.valueOf(cupom.getId())));
                    if (cupom.getUrlOpenMode() != null && cupom.getUrlOpenMode().equals("browser")) {
                        abrirUrlNavegador(cupom.getDetailsUrl());
                        bundle.putString("mini_browser", truncarFirebase("nao"));
                    } else {
                        abrirUrl(cupom.getDetailsUrl());
                        bundle.putString("mini_browser", truncarFirebase("sim"));
                    }
                    getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                }
            });
            // When the coupon is sold out the redeem button is gone, so the details button's
            // bottom margin is dropped to 0.
            if (cupom.isSoldOut()) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) btAbrirDetalhesCupom.getLayoutParams();
                marginLayoutParams.bottomMargin = 0;
                btAbrirDetalhesCupom.setLayoutParams(marginLayoutParams);
            }
        } else {
            // With no details URL the button is hidden. If the coupon is also sold out, the whole
            // button row is hidden.
            btAbrirDetalhesCupom.setVisibility(View.GONE);
            if (cupom.isSoldOut() && layout_btns_cupom!=null)
                layout_btns_cupom.setVisibility(View.GONE);
        }

        // This is the compact case: no campaign text, no details button, no store name, not sold
        // out and not instant. In that case the button row gets margins of 35 above and below, or,
        // when the layout has no row, a visible redeem button gets a bottom margin of 70.
        if (TextUtils.isEmpty(campanhaCupom.getText()) && btAbrirDetalhesCupom.getVisibility() == View.GONE && TextUtils.isEmpty(nomeLojaCupom.getText()) && !cupom.isSoldOut() && !cupom.getType().equals("instantaneo")) {
            if (layout_btns_cupom != null) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layout_btns_cupom.getLayoutParams();
                marginLayoutParams.topMargin = 35;
                marginLayoutParams.bottomMargin = 35;
                layout_btns_cupom.setLayoutParams(marginLayoutParams);
            } else if (btResgatarCupom.getVisibility() == View.VISIBLE) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) btResgatarCupom.getLayoutParams();
                marginLayoutParams.bottomMargin = 70;
                btResgatarCupom.setLayoutParams(marginLayoutParams);
            }
        }


        return l;
    }

    @Override
    public void onAttach(Context context) {
        // The context is stored before super runs, so it is available to everything that follows
        // attachment.
        this.context = context;
        super.onAttach(context);

    }
}
