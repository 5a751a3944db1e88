/*
 * Builds the screen for one issued Voucher, read from the fragment arguments in onCreate. The host
 * activity must implement FuncoesLojaListener; onAttach casts to it and fails otherwise. Its
 * lifecycle is reported to the host, and the parking and "my coupons" buttons call back to it.
 * onStop sets a flag, so the next onStart also reports a restart with the list position.
 * preencherTelaComCupom binds the views and shows or hides each part based on the coupon's fields:
 * logo, notes, terms button, store, dates, parking or code/QR section, and the "my coupons"
 * button.
 */
package br.com.ralratro.mobitsplaza;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import account.R;
import app.model.Coupon;
import app.model.Store;
import app.model.Voucher;
import app.util.AnalyticsHelper;
import app.util.DateFormatter;

import br.com.ralratro.mobitsplaza.componente.TextViewCustomFont;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

/**
 * Fragment responsável por construir a visualização de um cupom adquirido pelo usuário, contendo
 * informações gerais sobre o cupom e informações básicas sobre o usuário que adquiriu o cupom.
 */
public class CupomFragment extends RalratroPlazaFragment {
    protected Voucher cupomEmitido;
    private boolean isResgate;
    /**
     * Comes from the "posicao" argument and defaults to -1. CupomActivity does not set it, so
     * there it stays -1.
     */
    private int posicaoNaLista;

    private FuncoesLojaListener listener;
    /**
     * Reset in onCreate and set in onStop. It lets onStart tell a first start apart from a return
     * after the fragment was stopped.
     */
    private boolean foiParaBackground;

    private LinearLayout layoutCupom;
    private LinearLayout layoutCupomRedondo;
    private LinearLayout layoutCupomEstacionamento;
    private LinearLayout layoutQrcode;
    private TextView nomeLojaCupom;
    private TextView tituloCupom;
    private TextView dataExpiracaoCupom;
    private TextView dataAdquiridoCupom;
    private TextView idCupomTextView;
    private ImageView qrCodeCupom;
    private TextView observacaoCupom;
    private ImageView imagemParceiro;
    private RelativeLayout qrCodeWrapper;

    private Button btAbrirEstacionamento;
    private Button btVerMeusCupons;
    private Button btAbrirTermosCupom;
    private Button btCopiarCodigo;

    private ProgressBar progressBarQrcode;

    private void exibeInfoCliente(View v) {
        // Exibir as informações exclusivas do cliente de acordo com a campanha
        String clientInfo = cupomEmitido.getClientInfo();
        // The client panel is made visible only for a non-empty string. Otherwise it keeps its
        // layout visibility.
        if (clientInfo != null && !clientInfo.equals("")) {
            LinearLayout info = (LinearLayout) v.findViewById(R.id.layout_info_cliente);
            TextViewCustomFont tv = (TextViewCustomFont) info.findViewById(R.id.texto_info_cliente);

            tv.setText(clientInfo);
            info.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View so it can serve as the parking button's click listener through a method
     * reference.
     */
    public void abrirEstacionamento(View v) {
        listener.iniciarEstacionamento();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement the interface causes a ClassCastException with a
            // clearer message. Every later listener call assumes this cast succeeded.
            listener = (FuncoesLojaListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " deve implementar FuncoesLojaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires non-null arguments. CupomActivity always sets them before adding the fragment.
        cupomEmitido = getArguments().getParcelable("cupomEmitido");
        isResgate = getArguments().getBoolean("paraRestage", false);
        posicaoNaLista = getArguments().getInt("posicao", -1);
        foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return preencherTelaComCupom(inflater.inflate(R.layout.fragment_cupom, container, false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The host is notified after the fragment's own teardown.
        listener.onFragmentDestroyed();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.logScreen(getActivity(), getString(R.string.GA_Cupom));
    }

    @Override
    public void onStart() {
        super.onStart();

        listener.onFragmentStarted();

        // The first onStart only reports a start. Any onStart after an onStop also reports a
        // restart with the list position and the voucher.
        if (foiParaBackground) {
            listener.onFragmentRestarted(posicaoNaLista, cupomEmitido);
        }
    }

    @Override
    public void onStop() {
        // Set before super.onStop so the flag is ready for the next onStart.
        foiParaBackground = true;
        super.onStop();
    }

    /**
     * Preenche dados básicos da tela antes de apresentar o cupom
     * @param v view pai das demais views.
     * @return A view com os dados do cupom preenchidos
     */
    public View preencherTelaComCupom(View v) {
        layoutCupomRedondo = (LinearLayout) v.findViewById(R.id.layout_cupom_redondo);
        layoutCupom = (LinearLayout) v.findViewById(R.id.layout_cupom);;
        layoutQrcode = (LinearLayout)v.findViewById(R.id.layout_qrcode);;
        layoutCupomEstacionamento = (LinearLayout) v.findViewById(R.id.layout_cupom_estacionamento);;
        imagemParceiro = (ImageView) v.findViewById(R.id.imagem_parceiro);;
        nomeLojaCupom = (TextView) v.findViewById(R.id.nome_loja_cupom);;
        tituloCupom = (TextView) v.findViewById(R.id.titulo_cupom);;
        dataExpiracaoCupom = (TextView) v.findViewById(R.id.data_expiracao_cupom);;
        dataAdquiridoCupom = (TextView) v.findViewById(R.id.data_adquirido_cupom);;
        idCupomTextView = (TextView) v.findViewById(R.id.id_cupom);;
        qrCodeCupom = (ImageView) v.findViewById(R.id.qrcode_cupom);;
        btVerMeusCupons = (Button) v.findViewById(R.id.bt_ver_meus_cupons);;
        btAbrirEstacionamento = (Button) v.findViewById(R.id.bt_abrir_estacionamento);
        observacaoCupom = (TextView) v.findViewById(R.id.observacao_cupom);
        progressBarQrcode = v.findViewById(R.id.progress_bar_qrcode);
        btCopiarCodigo = (Button) v.findViewById(R.id.bt_copiar_codigo);
        qrCodeWrapper = v.findViewById(R.id.qrcode_wrapper);

        // Texto termos e condições do cupom (se não houver, remover o botão da tela)
        btAbrirTermosCupom = (Button) v.findViewById(R.id.bt_abrir_termos_cupom);
        // The voucher and its coupon are used without null checks from here on.
        final Coupon coupon = cupomEmitido.getCoupon();

        // Logo da marca da campanha, caso exista
        imagemParceiro.setImageResource(coupon.getLogoResource());
        // A logo resource of 0 means no logo, so the image view is removed from the layout.
        if(coupon.getLogoResource() == 0) {
            imagemParceiro.setVisibility(View.GONE);
        }

        // Observação do cupom
        if (coupon.getObservation() != null && !coupon.getObservation().isEmpty()) {
            observacaoCupom.setText(coupon.getObservation());
        } else {
            observacaoCupom.setVisibility(View.GONE);
        }

        // Preenche o texto do botão de abrir os termos e condições
        if (coupon.getTermsLabel() != null && !coupon.getTermsLabel().isEmpty()) {
            // A boolean resource switches the label to lowercase. The fallback "saibaMais" label
            // below follows the same rule.
            if(getResources().getBoolean(R.bool.isNotUpperCase)) {
                btAbrirTermosCupom.setText(coupon.getTermsLabel().toLowerCase());
            } else {
                btAbrirTermosCupom.setText(coupon.getTermsLabel());
            }
        } else{
            btAbrirTermosCupom.setText(R.string.saibaMais);
            if(getResources().getBoolean(R.bool.isNotUpperCase)) {
                btAbrirTermosCupom.setText(btAbrirTermosCupom.getText().toString().toLowerCase());
            }
        }

        // Configura ação do botão de termos e condições do cupom
        if(coupon.getTermsUrl() != null && !TextUtils.isEmpty(coupon.getTermsUrl()) ){
            // The terms button gets a click action only when a terms URL exists. Otherwise the
            // button is hidden.
            btAbrirTermosCupom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("categoria", truncarFirebase(getString(R.string.categoria_cupom)));
                    bundle.putString("item_id", truncarFirebase(String.valueOf(coupon.getId())));

                    // Only openMode "browser" opens the external browser and logs mini_browser
                    // "nao". Any other value, including null, uses the in-app viewer and logs
                    // "sim".
                    if(coupon.getOpenMode() != null && coupon.getOpenMode().equals("browser")){
                        abrirUrlNavegador(coupon.getTermsUrl());
                        bundle.putString("mini_browser", truncarFirebase("nao"));
                    } else {
                        abrirUrl(coupon.getTermsUrl());
                        bundle.putString("mini_browser", truncarFirebase("sim"));
                    }

                    getmFirebaseAnalytics().logEvent("abrir_navegador", bundle);
                }
            });
        }else{
            btAbrirTermosCupom.setVisibility(View.GONE);
        }

        // Clips the rounded container's children to its outline so content follows the
        // background's shape.
        layoutCupomRedondo.setClipToOutline(true);

        // Nome da loja
        Store loja = coupon.getStore();
        // loja is read before this check, but it is used only when the store is non-null.
        if (coupon.getStore() != null) {
            nomeLojaCupom.setText(loja.getName());
            nomeLojaCupom.setVisibility(View.VISIBLE);
        } else {
            nomeLojaCupom.setVisibility(View.GONE);
        }

        // Título do cupom
        tituloCupom.setText(coupon.getTitle());

        // Data de expiração do cupom
        dataExpiracaoCupom.setText(String.format(getString(R.string.data_expiracao_cupom), DateFormatter.formatDate(cupomEmitido.getEndDate(), getString(R.string.fmt_data_expiracao_cupom)), DateFormatter.formatDate(cupomEmitido.getEndDate(), getString(R.string.fmt_data_expiracao_cupom_mobile))));
        // Builds today's date as MM/dd/yyyy for English and dd/MM/yyyy otherwise. It is compared
        // as text with the end date formatted by fmt_data_expiracao_cupom, so the "expires today"
        // case matches only when both give the same string.
        DateTimeFormatter customFormatter;
        if(Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
            customFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy");
        } else{
            customFormatter = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        }
        String dataAtual = customFormatter.format(LocalDateTime.now());
        // On a match, the expiry text is replaced with the "expires today" wording and turned red.
        if(DateFormatter.formatDate(cupomEmitido.getEndDate(), getString(R.string.fmt_data_expiracao_cupom)).equals(dataAtual)){
            dataExpiracaoCupom.setText(String.format(getString(R.string.data_expira_hoje), DateFormatter.formatDate(cupomEmitido.getEndDate(), getString(R.string.fmt_data_expiracao_cupom_mobile))));
            dataExpiracaoCupom.setTextColor(requireActivity().getColor(R.color.vermelho));
        }

        // Data em que o cupom foi resgatado/adquirido
        dataAdquiridoCupom.setText(String.format(getString(R.string.info_issued_date), DateFormatter.formatDate(cupomEmitido.getIssuedDate(), getString(R.string.fmt_data_expiracao_cupom))));

        // Se cupom for relacionado a estacionamento WPS
        if(coupon.getType() != null && coupon.getType().equals("wps")){
            // "wps" coupons show the parking section and button instead of the code and QR
            // section, and they skip the client info panel.
            layoutCupomEstacionamento.setVisibility(View.VISIBLE);
            layoutQrcode.setVisibility(View.GONE);
            btAbrirEstacionamento.setVisibility(View.VISIBLE);
            btAbrirEstacionamento.setOnClickListener(this::abrirEstacionamento);
        } else {
            layoutCupomEstacionamento.setVisibility(View.GONE);
            layoutQrcode.setVisibility(View.VISIBLE);

            // Every non-parking coupon shows its code centered. The client info panel is also
            // filled only in this branch.
            String idCupom = cupomEmitido.getCode();
            idCupomTextView.setText(idCupom);
            idCupomTextView.setGravity(Gravity.CENTER_HORIZONTAL);

            // A display mode of "texto_com_copia" (case ignored) hides the QR label and image and
            // shows the copy button. Any other value loads the QR image.
            if(cupomEmitido.getDisplayCode().equalsIgnoreCase("texto_com_copia")){
                v.findViewById(R.id.label_qrcode).setVisibility(View.GONE);
                qrCodeWrapper.setVisibility(View.GONE);
                btCopiarCodigo.setVisibility(View.VISIBLE);
            } else {
                qrCodeWrapper.setVisibility(View.VISIBLE);
                btCopiarCodigo.setVisibility(View.GONE);
                qrCodeCupom.setBackgroundResource(android.R.color.transparent);
                Picasso picasso = Picasso.get();
                // The QR image is loaded from the URI stored in the voucher's holder name. Both
                // callbacks whiten the background and hide the spinner. They check getActivity and
                // isAdded because the load can finish after the fragment has left its activity.
                picasso.load(Uri.parse(cupomEmitido.getHolderName())).fit().into(qrCodeCupom, new Callback() {
                    @Override
                    public void onError(Exception e) {
                        if (getActivity() != null && isAdded()) {
                            qrCodeCupom.setBackgroundColor(getResources().getColor(R.color.branco, getActivity().getTheme()));
                            progressBarQrcode.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        if (getActivity() != null && isAdded()) {
                            qrCodeCupom.setBackgroundColor(getResources().getColor(R.color.branco, getActivity().getTheme()));
                            progressBarQrcode.setVisibility(View.GONE);
                        }
                    }
                });
            }

            //Exibir as informações exclusivas do cliente de acordo com a campanha
            exibeInfoCliente(v);
        }

        // Botão que leva o cliente para a tela de visualização dos cupons que ele possui
        if (isResgate) {
            // The "my coupons" button appears only in rescue mode, the "paraRestage" flag. It asks
            // the host to open the list.
            btVerMeusCupons.setVisibility(View.VISIBLE);

            btVerMeusCupons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.abrirMeusCupons();
                }
            });
        }

        // The coupon container is made visible only after every part has been filled.
        layoutCupom.setVisibility(View.VISIBLE);

        return v;
    }

    /*
     * Interface que a Activity que exibe o cupom deve implementar, com os métodos necessários
     * para iniciar o estacionamento do usuário.
     */
    public interface FuncoesLojaListener {
        void onFragmentDestroyed();
        void onFragmentStarted();
        /**
         * pos is posicaoNaLista, which is -1 when no position was given.
         */
        void onFragmentRestarted(int pos, Voucher cuponAtual);
        void iniciarEstacionamento();
        void abrirMeusCupons();
    }
}
