/*
 * Fills the movie detail layout from the Movie2 passed as the "filme" argument. Empty text fields
 * get a "not available" string, and optional views are hidden. The banner is a YouTube thumbnail
 * built from the trailer id and is shown only once it loads. The host activity must implement
 * FuncoesFilmeListener, which is checked on attach and receives site-button clicks. Sharing builds
 * a text from the movie name, a location phrase and the first available URL, logs an analytics
 * event, and passes the text to the inherited compartilhar(String, String).
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import app.account.IdRes;
import app.account.LayoutIds;
import app.account.StringIds;

import app.model.Movie2;

import app.util.AnalyticsHelper;

public class FilmeFragment extends RalratroPlazaFragment {
    protected Movie2 filme;
    protected FuncoesFilmeListener mListener;
    /**
     * Becomes true in onStop and is reset to false in onCreate.
     */
    private boolean foiParaBackground;
    /**
     * Taken from the "posicao" argument, with -1 when that key is absent.
     */
    private int posicaoNaLista;

    /**
     * URL precedence is share URL, then trailer URL if not empty, then the site URL with "/cinema"
     * appended. For example, a null share URL and an empty trailer URL give url_site + "/cinema".
     */
    private void escolherCompartilhamento() {
        String setor = getString(StringIds.compartilhar_filme_formato, getString(StringIds.nome_local));
        String url;
        if (filme.getShareUrl() != null) {
            url = filme.getShareUrl();
        } else {
            if (!filme.getTrailerUrl().equalsIgnoreCase("")) {
                url = filme.getTrailerUrl();
            } else {
                url = getString(StringIds.url_site) + "/cinema";
            }
        }

        Bundle bundle = new Bundle();
        bundle.putString("categoria", truncarFirebase(getString(StringIds.analytics_filme)));
        bundle.putString("item_nome", truncarFirebase(filme.getName()));
        bundle.putString("meio", truncarFirebase(getString(StringIds.analytics_meio_compartilhar)));
        getmFirebaseAnalytics().logEvent("compartilhar", bundle);

        // Produces "name - location phrase prefix url", with single spaces between the parts.
        String texto = String.format("%s - %s %s %s", filme.getName(), setor, getString(StringIds.compartilhar_link_prefixo), url);

        compartilhar(filme.getName(), texto);
    }

    public void compartilhar() {
        escolherCompartilhamento();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement FuncoesFilmeListener. Otherwise attach fails with a
        // ClassCastException whose message names the context.
        try {
            mListener = (FuncoesFilmeListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar FuncoesFilmeListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments bundle holding "filme", because every
        // fill step dereferences this.filme.
        this.filme = this.getArguments().getParcelable("filme");
        this.posicaoNaLista = this.getArguments().getInt("posicao", -1);
        this.foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_filme, container, false);
        return preencherTelaComFilme(view);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(StringIds.analytics_filme));
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        foiParaBackground = true;
    }

    protected void preencherPaisDoFilme(View view) {
        // preencher o pais
        TextView paisDoFilme = view.findViewById(IdRes.pais_do_filme);

        // The null check lets layouts without a country view reuse this method.
        if (paisDoFilme != null) {
            if (!TextUtils.isEmpty(filme.getCountry())) {
                paisDoFilme.setText(filme.getCountry());
            } else {
                // This passes a string resource id, so the setText(int) overload shows the
                // localized text.
                paisDoFilme.setText(StringIds.texto_indisponivel);
            }
        }
    }

    protected View preencherTelaComFilme(View view) {
        ImageView tela = view.findViewById(IdRes.banner_filme);
        final ImageView banner = tela;
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.BLACK);

        String url;
        if (!TextUtils.isEmpty(this.filme.getTrailerId())) {
            url = "https://img.youtube.com/vi/".
                    concat(this.filme.getTrailerId()).
                    concat("/sddefault.jpg");

            Picasso.get()
                    .load(url)
                    .into(banner, new Callback() {

                        @Override
                        public void onSuccess() {
                            // The banner becomes visible only after a successful load. On error it
                            // keeps the visibility set by the layout.
                            banner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
        } else {
            banner.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.filme.getName())) {
            ((TextView) view.findViewById(IdRes.nome_do_filme)).setText(this.filme.getName());
        } else {
            ((TextView) view.findViewById(IdRes.nome_do_filme)).setText(StringIds.texto_indisponivel);
        }

        TextView nomeOriginalFilme = view.findViewById(IdRes.nome_original_do_filme);
        // The original-name view may be absent from the layout. When present it is hidden instead
        // of filled with placeholder text when the value is empty.
        if (nomeOriginalFilme != null) {
            if (!TextUtils.isEmpty(this.filme.getOriginalName())) {
                nomeOriginalFilme.setText(this.filme.getOriginalName());
            } else {
                nomeOriginalFilme.setVisibility(View.GONE);
            }
        }

        TextView tituloDoFilme = view.findViewById(IdRes.titulo_do_filme);
        // The display title is computed from the activity context and then computed again for the
        // emptiness check; an empty title hides the view.
        tituloDoFilme.setText(this.filme.getDisplayTitle(getActivity()));
        if (TextUtils.isEmpty(this.filme.getDisplayTitle(getActivity()))) {
            tituloDoFilme.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(this.filme.getShowtimes())) {
            ((TextView) view.findViewById(IdRes.horarios_do_filme)).setText(this.filme.getShowtimes());
        } else {
            ((TextView) view.findViewById(IdRes.horarios_do_filme)).setText(StringIds.texto_indisponivel);
        }

        // The site button is made visible and wired only when the cinema URL resource is
        // non-empty. Its clicks go to the host through mListener.
        if (!TextUtils.isEmpty(getString(StringIds.url_site_cinema))) {
            Button siteFilme = view.findViewById(IdRes.botao_site_filme);
            siteFilme.setVisibility(View.VISIBLE);
            siteFilme.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    mListener.onSiteClick();
                }
            });
        }

        if (!TextUtils.isEmpty(this.filme.getSynopsis())) {
            ((TextView) view.findViewById(IdRes.sinopse_do_filme)).setText(this.filme.getSynopsis());
        } else {
            ((TextView) view.findViewById(IdRes.sinopse_do_filme)).setText(StringIds.texto_indisponivel);
        }

        if (!TextUtils.isEmpty(this.filme.getCast())) {
            ((TextView) view.findViewById(IdRes.elenco_do_filme)).setText(this.filme.getCast());
        } else {
            ((TextView) view.findViewById(IdRes.elenco_do_filme)).setText(StringIds.texto_indisponivel);
        }

        if (!TextUtils.isEmpty(this.filme.getDirector())) {
            ((TextView) view.findViewById(IdRes.diretor_do_filme)).setText(this.filme.getDirector());
        } else {
            ((TextView) view.findViewById(IdRes.diretor_do_filme)).setText(StringIds.texto_indisponivel);
        }

        // preencher pais do filme
        preencherPaisDoFilme(view);

        // A duration of 0 counts as unknown and shows the placeholder. Otherwise, for example, 120
        // is inserted into the duration format string as "120".
        if (this.filme.getDuration() != 0) {
            ((TextView) view.findViewById(IdRes.duracao_do_filme)).setText(
                    getString(
                            StringIds.duracao_filme_formato, String.valueOf(this.filme.getDuration())
                    )
            );
        } else {
            ((TextView) view.findViewById(IdRes.duracao_do_filme)).setText(StringIds.texto_indisponivel);
        }

        return view;
    }

    /**
     * Callback contract the host activity must implement to handle the site button.
     */
    public interface FuncoesFilmeListener {
        public void onSiteClick();
    }
}
