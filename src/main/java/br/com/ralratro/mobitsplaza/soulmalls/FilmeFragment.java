/*
 * Extends the movie screen with showtime rows, category, age-rating icon and a cinema site button.
 * preencherTelaComFilme lets the superclass fill the screen first. It then parses the showtimes
 * JSON into FilmeInfo items through parseItens and inflates one row per item with criarItemView,
 * each row holding an upper-cased tag for every type. A missing or unparsable showtimes string
 * hides the showtimes header instead.
 */
package br.com.ralratro.mobitsplaza.soulmalls;

import res.Drawables;
import res.Ids;
import res.Layouts;
import res.Strings;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.account.IdRes;

import br.com.ralratro.mobitsplaza.componente.FlexboxLayout;

import info.FilmeInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FilmeFragment extends br.com.ralratro.mobitsplaza.FilmeFragment {

    /**
     * Upper-cases with the default locale, so the result can depend on the device language.
     */
    private String toUpperText(String desc) {
        String title = desc.toUpperCase();
        return title;
    }

    /**
     * Returns null for a null string or invalid JSON, and an empty list for "[]". Every array
     * element must be a JSON object, or the whole parse fails.
     */
    private List<FilmeInfo> parseItens(String jsonStr) {
        try {
            if (jsonStr==null) {
                return null;
            }

            JSONArray jsonArray = new JSONArray(jsonStr);
            List<FilmeInfo> itens = new ArrayList<FilmeInfo>();
            for(int i=0; i<jsonArray.length(); i++) {
                itens.add(new FilmeInfo(jsonArray.getJSONObject(i)));
            }

            return itens;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inflates one showtime row: room name, schedule text, a warning line shown only when getAviso
     * is non-empty, and one tag view per type added to the flexbox.
     */
    private View criarItemView(FilmeInfo item) {
        View rootView = LayoutInflater.from(getActivity()).inflate(Layouts.itemSessaoFilme, null);
        TextView nome_sala = (TextView) rootView.findViewById(Ids.nomeSala);
        TextView horarios = (TextView) rootView.findViewById(Ids.horarios);
        TextView nao_vende = (TextView) rootView.findViewById(Ids.naoVende);
        FlexboxLayout tags = (FlexboxLayout) rootView.findViewById(Ids.tags);

        nome_sala.setText(item.getSala());
        horarios.setText(item.getHorarios());

        if (TextUtils.isEmpty(item.getAviso())) {
            nao_vende.setVisibility(View.GONE);
        } else {
            nao_vende.setVisibility(View.VISIBLE);
            nao_vende.setText(item.getAviso());
        }

        LayoutInflater inflater = getActivity().getLayoutInflater();
        // getTipos may be null; in that case the row has no tags.
        if (item.getTipos()!=null) {
            for (String tipo : item.getTipos()) {
                View view = inflater.inflate(Layouts.itemTag, null);
                TextView tag = (TextView) view.findViewById(Ids.tag);
                // Each tag stays on one line and is cut with an ellipsis at the end when it does
                // not fit.
                tag.setMaxLines(1);
                tag.setEllipsize(TextUtils.TruncateAt.END);
                tag.setText(toUpperText(tipo));
                tags.addView(view);
            }
        }
        return rootView;
    }


    @Override
    protected View preencherTelaComFilme(View rootView) {
        View view = super.preencherTelaComFilme(rootView);

        // The showtimes container and the site button are looked up in the view returned by super,
        // while the header, category and rating views come from rootView.
        LinearLayout secao = (LinearLayout) view.findViewById(Ids.secaoHorarios);

        List<FilmeInfo> itens = parseItens(filme.getShowtimes());
        // An empty list keeps the header visible with no rows; only a null result hides it.
        if (itens!=null) {
            for(FilmeInfo item : itens) {
                secao.addView(criarItemView(item));
            }
        } else {
            TextView cabecalho = (TextView) rootView.findViewById(Ids.cabecalhoHorarios);
            cabecalho.setVisibility(View.GONE);
        }

        TextView categoria = (TextView) rootView.findViewById(IdRes.categoria);
        categoria.setText(filme.getCategory());
        // The text is set before the emptiness check, so an empty or null category only hides the
        // view.
        if (TextUtils.isEmpty(filme.getCategory())) {
            categoria.setVisibility(View.GONE);
        }

        ImageView imageView = (ImageView) rootView.findViewById(Ids.classificacao);
        // getRating is nullable and is unboxed for each comparison. Ratings 10, 12, 14, 16 and 18
        // get their own icon, and any other value, such as 0 or 13, falls back to
        // classificacaoPadrao.
        if (filme.getRating()!=null) {
            imageView.setVisibility(View.VISIBLE);
            if (filme.getRating() == 10) {
                imageView.setImageResource(Drawables.classificacao10);
            } else if (filme.getRating() == 12) {
                imageView.setImageResource(Drawables.classificacao12);
            } else if (filme.getRating() == 14) {
                imageView.setImageResource(Drawables.classificacao14);
            } else if (filme.getRating() == 16) {
                imageView.setImageResource(Drawables.classificacao16);
            } else if (filme.getRating() == 18) {
                imageView.setImageResource(Drawables.classificacao18);
            } else {
                imageView.setImageResource(Drawables.classificacaoPadrao);
            }
        } else {
            imageView.setVisibility(View.GONE);
        }

        Button btn_visit = (Button) view.findViewById(Ids.botaoSite);
        // The button appears only when the siteCinema string resource is non-empty; its click goes
        // to mListener.onSiteClick.
        if (!TextUtils.isEmpty(getString(Strings.siteCinema))) {
            btn_visit.setVisibility(View.VISIBLE);
            btn_visit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mListener.onSiteClick();
                }
            });

        } else {
            btn_visit.setVisibility(View.GONE);
        }

        return view;
    }

}
