/*
 * Fills the offer layout from the Offer2 passed as the "oferta" argument: store name, offer name,
 * formatted price, description, a Gallery of photo paths and an optional site button. Tapping a
 * photo opens FotoVitrineZoomActivity with that photo's path. The host must implement
 * FuncoesGaleriaFotosListener, which is checked on attach. It is told when the fragment is
 * destroyed, and when the fragment starts again after having been stopped, with the "posicao"
 * argument or -1.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import adapters.FotosOfertaAdapter;

import app.model.Offer2;

import app.util.AnalyticsHelper;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.Locale;

public class GaleriaFotosOfertaFragment extends RalratroPlazaFragment {
    protected Gallery galeria;
    protected Offer2 oferta;
    protected FuncoesGaleriaFotosListener mListener;

    private FotosOfertaAdapter adapter;
    private boolean foiParaBackground;
    private int posicaoNaLista;

    /**
     * The wrapper may be missing from a layout, so its absence is tolerated.
     */
    protected void escondeDescricao(View view) {
        LinearLayout wrapper = view.findViewById(IdRes.oferta_descricao_wrapper);
        if (wrapper != null) {
            wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Overridable factory so subclasses can supply a different adapter for the same photo list.
     */
    protected FotosOfertaAdapter getFotosOfertasAdapter(Context context, ArrayList<String> photos) {
        return new FotosOfertaAdapter(context, photos);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mListener = (FuncoesGaleriaFotosListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesGaleriaFotosListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.oferta = this.getArguments().getParcelable("oferta");
        this.posicaoNaLista = this.getArguments().getInt("posicao", -1);
        this.foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_galeria_fotos_oferta, container, false);
        return preencherTelaComGaleriaOferta(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mListener was set in onAttach, so the host is notified after the fragment's own
        // teardown.
        mListener.onGaleriaFechada();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(StringIds.analytics_oferta));
    }

    @Override
    public void onStart() {
        super.onStart();
        // foiParaBackground is false on the first start and true after any stop, so only restarts
        // report. For example, onStart (no call), then onStop, then onStart calls
        // onGaleriaRetomada(posicaoNaLista).
        if (foiParaBackground) {
            mListener.onGaleriaRetomada(posicaoNaLista);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    protected void preencherGaleria(View view) {
        galeria = view.findViewById(IdRes.oferta_galeria);
        adapter = getFotosOfertasAdapter(getActivity(), this.oferta.getPhotos());
        galeria.setAdapter(adapter);
        galeria.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> arg0, final View v,
                                    final int position, final long id) {

                // The tapped position indexes the same photo list given to the adapter, so
                // position and path stay aligned.
                String urlFotoSelecionada = oferta.getPhotos().get(position);

                // The intent carries no "eh da internet" extra, so the zoom screen uses its
                // default and treats the path as remote under the base URL.
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        RalratroPlazaApplication.getApiClient().createActivity(FotoVitrineZoomActivity.class).getClass());
                intent.putExtra("urlFoto", urlFotoSelecionada);

                startActivity(intent);
            }
        });
    }

    protected void preencherNomeDaLoja(Offer2 oferta, View view) {
        TextView nomeDaLoja = view.findViewById(IdRes.oferta_nome_loja);
        if (nomeDaLoja != null) {
            nomeDaLoja.setText(oferta.getStore().getName());
        }
    }

    protected View preencherTelaComGaleriaOferta(View view) {
        preencherNomeDaLoja(this.oferta, view);

        ((TextView) view.findViewById(IdRes.oferta_nome)).setText(this.oferta.getName());

        TextView precoOferta;
        precoOferta = view.findViewById(IdRes.oferta_preco);
        // A null price hides the view, and a non-null price is formatted as currency by
        // StringUtils.
        if (this.oferta.getPrice() != null) {
            precoOferta.setText(StringUtils.formatCurrency(this.oferta.getPrice()));
        } else {
            precoOferta.setVisibility(View.GONE);
        }

        ((TextView) view.findViewById(IdRes.oferta_descricao)).setText(this.oferta.getDescription());

        preencherGaleria(view);

        // Only a null description hides its wrapper. An empty string leaves the wrapper visible
        // with empty text.
        if (this.oferta.getDescription() == null) {
            escondeDescricao(view);
        }

        // The site button is shown only for a non-empty URL. It keeps the layout's label unless a
        // non-empty URL title is present.
        if (this.oferta.getUrl() != null && !this.oferta.getUrl().isEmpty()) {
            Button siteOferta = view.findViewById(IdRes.oferta_site);
            siteOferta.setVisibility(View.VISIBLE);

            if (this.oferta.getUrlTitle() != null && !this.oferta.getUrlTitle().isEmpty()) {
                // Locale.ROOT keeps the lowercasing independent of the device language, for
                // example Turkish dotted and dotless i rules.
                siteOferta.setText(this.oferta.getUrlTitle().toLowerCase(Locale.ROOT));
            }
        }

        return view;
    }

    /**
     * Callback contract for the host: gallery destroyed, and gallery restarted with a position
     * value.
     */
    public interface FuncoesGaleriaFotosListener {
        public void onGaleriaFechada();

        public void onGaleriaRetomada(final int posicaoImagemVisivel);
    }
}
