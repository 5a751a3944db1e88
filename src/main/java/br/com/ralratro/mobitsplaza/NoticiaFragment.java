/*
 * Renders one news item into fragment_noticia. onAttach takes the host as NoticiaListener before
 * onCreate reads the item from the arguments, so the listener is ready when onCreateView needs it.
 * onCreateView fills the title, date, subtitle, image and HTML body, and hides each optional view
 * whose value is empty. When no item was passed, the host is told through onDataEmpty and the
 * layout is returned unfilled. compartilharNoticia reads the same field and so needs an item to be
 * present.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import app.model.NewsItem;

/**
 * Shows the news item passed in the "noticia" argument. The host activity must implement
 * NoticiaListener.
 */
public class NoticiaFragment extends RalratroPlazaFragment {

    protected NewsItem noticia;
    protected NoticiaListener mListener;

    public interface NoticiaListener {
        void onLoadStarted();
        void onItemChanged(int currentPosition);
        void onDataEmpty();
        void onRefresh();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a NoticiaListener fails here, at attach time; the exception is
            // rethrown with a message that names the context.
            mListener = (NoticiaListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " deve implementar NoticiaListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set; a missing "noticia" key leaves the field null, which
        // onCreateView turns into onDataEmpty.
        noticia = getArguments().getParcelable("noticia");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_noticia, container, false);
        if (noticia == null) {
            mListener.onDataEmpty();
            return view;
        }
        return preencherTelaComNoticia(view);
    }

    /**
     * Precondition: noticia is non-null. Subclasses can reuse it to fill a view they inflate
     * themselves.
     */
    protected View preencherTelaComNoticia(View view) {
        ((TextView) view.findViewById(R.id.newsTitle)).setText(noticia.getTitle());

        TextView data = view.findViewById(R.id.newsDate);
        // A null date or a time at or before the epoch (getTime() <= 0) counts as absent, so a
        // zero timestamp hides the date line instead of showing 1970.
        if (noticia.getDate() != null && noticia.getDate().getTime() > 0) {
            data.setText(noticia.formatDate(getActivity()));
        } else {
            data.setVisibility(View.GONE);
        }

        TextView subtitulo = view.findViewById(R.id.newsSubtitle);
        if (!TextUtils.isEmpty(noticia.getSubtitle())) {
            subtitulo.setText(noticia.getSubtitle());
        } else {
            subtitulo.setVisibility(View.GONE);
        }

        ImageView imagem = view.findViewById(R.id.newsImage);
        if (!TextUtils.isEmpty(noticia.getImageUrl())) {
            // Picasso loads the image asynchronously; the view stays visible and is filled when
            // the download completes.
            Picasso.get().load(Uri.parse(noticia.getImageUrl())).into(imagem);
        } else {
            imagem.setVisibility(View.GONE);
        }

        // The feed's content is HTML.
        TextView conteudo = view.findViewById(R.id.newsText);
        if (!TextUtils.isEmpty(noticia.getContent())) {
            // The flags overload of Html.fromHtml exists from API level 24; compact mode separates
            // block elements with single line breaks.
            conteudo.setText(Html.fromHtml(noticia.getContent(), Html.FROM_HTML_MODE_COMPACT));
        } else {
            conteudo.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Shares the title and the link of the news item.
     */
    public void compartilharNoticia() {
        // Example: title "Sale" with link L gives "Sale L"; with an empty link the text is only
        // the title. The title is also the first argument to compartilhar.
        String texto = noticia.getTitle();
        if (!TextUtils.isEmpty(noticia.getLink())) {
            texto = texto + " " + noticia.getLink();
        }
        compartilhar(noticia.getTitle(), texto);
    }
}
