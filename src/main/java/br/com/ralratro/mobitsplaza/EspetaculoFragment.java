/*
 * Shows the details of one show, a Movie read from the fragment arguments, and offers buy-ticket
 * and share actions. onCreateView inflates the layout and hands it to preencherTelaComEspetaculo.
 * That method fills each text field, using a "no information" string when a value is empty, wires
 * the buy button to the host's EspetaculoListener, and then starts the image download. onAttach
 * checks that the host implements EspetaculoListener, because both button handlers call it.
 * Sharing goes through compartilhar, which logs a Firebase event before calling the parent's share
 * method.
 */
package br.com.ralratro.mobitsplaza;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import lib.R;

import app.model.Movie;

import app.request.BaseRequestTask;

import app.util.AnalyticsHelper;
import app.util.DateFormatter;

public class EspetaculoFragment extends RalratroPlazaFragment {

    /**
     * Kept in a field so the fragment holds a strong reference to the Picasso Target during the
     * load. Picasso keeps targets only weakly, and a collected target would never receive the
     * bitmap.
     */
    private Target target;
    private Bitmap imagemEspetaculo;

    protected Movie espetaculo;

    /**
     * Starts false in onCreate and becomes true in onStop; nothing in this class sets it back.
     */
    private boolean foiParaBackground;
    /**
     * List position from the "posicao" argument, or -1 when that argument is absent.
     */
    private int posicaoNaLista;

    protected EspetaculoListener mListener;

    /**
     * Callbacks the host provides for the buy-ticket button: one opens the show's purchase URL,
     * the other opens a default page when the show has none.
     */
    public interface EspetaculoListener {
        public void abrirUrl(String url);
        public void abrirPaginaPadrao();
    }
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast fails at attach time if the host does not implement the interface, so the
            // click handlers can call mListener without checks.
            mListener = (EspetaculoListener)context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " deve implementar FuncoesEspetaculoListener");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Arguments must be set before creation, or getArguments returns null and this line
        // throws. Every later method assumes the Movie stored under "espetaculo" is non-null.
        this.espetaculo = getArguments().getParcelable("espetaculo");
        this.posicaoNaLista = getArguments().getInt("posicao", -1);
        this.foiParaBackground = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_espetaculo, container, false);

        rootView = preencherTelaComEspetaculo(rootView);
        
        return rootView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs in onResume, so the screen is logged each time the fragment becomes visible again,
        // not just when it is first created.
        AnalyticsHelper.logScreen(getActivity(), getActivity().getApplication().getString(R.string.cat_teatro));
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();

    	this.foiParaBackground = true;
    }
    
    private void escolherCompartilhamento(){
    	// The link defaults to the link_app string plus "/teatro". It is replaced by the show's
    	// share URL whenever that is non-null, even if it is empty. For a show named "Gala" the
    	// message reads "Gala - <baixe_app text> <via text> <link>".
    	String action = getString(R.string.baixe_app, getString(R.string.nome_app));
        String urlLinkApp = getString(R.string.link_app) + "/teatro";
        if(espetaculo.getShareUrl() != null)
    	{
    		urlLinkApp = espetaculo.getShareUrl();
    	}
                    
        // Firebase -> Compartilhar espetaculo
        Bundle parameters = new Bundle();
        parameters.putString("categoria", truncarFirebase(getString(R.string.cat_teatro)));
        parameters.putString("meio", truncarFirebase(getString(R.string.meio_compartilhar)));
        parameters.putString("item_nome", truncarFirebase(espetaculo.getName()));
        // Sent before super.compartilhar runs, so the event is recorded whatever happens in the
        // sharing step.
        getmFirebaseAnalytics().logEvent("compartilhar", parameters);
        
        String message = String.format("%s - %s %s %s", espetaculo.getName(), action, getString(R.string.via), urlLinkApp);
        super.compartilhar(espetaculo.getName(), message);
    }
    
    public void compartilhar(){
    	escolherCompartilhamento();
    }

    protected void inicializarImagem(View rootView) {
        // A null or empty image path hides the whole image frame instead of leaving a blank area.
        // Otherwise the URL is the request base URL with the image path appended.
        if (!TextUtils.isEmpty(espetaculo.getImage())) {
            final ImageView imagem = (ImageView) rootView.findViewById(R.id.imagemEspetaculo);

            final ProgressBar progresso = (ProgressBar) rootView.findViewById(R.id.pbImageProgressEspetaculo);

            target = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Both the success and the failure callback hide the progress bar, so it never
                    // stays visible after a load finishes.
                    progresso.setVisibility(View.GONE);
                    imagemEspetaculo = bitmap;
                    imagem.setImageBitmap(imagemEspetaculo);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    progresso.setVisibility(View.GONE);
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };

            // The transparent placeholder keeps the area blank while loading. The bitmap reaches
            // the ImageView only through the Target.
            Picasso.get().load(Uri.parse(BaseRequestTask.getBaseUrl() + espetaculo.getImage())).placeholder(android.R.color.transparent).into(target);
        } else {
            rootView.findViewById(R.id.frameImagemEspetaculo).setVisibility(View.GONE);
        }
    }

    /**
     * Monta a tela com os dados do espetaculo
     */
    protected View preencherTelaComEspetaculo(View rootView){

        // Each text field follows the same rule: show the value when it is non-empty, otherwise
        // show sem_informacao.
        if(!TextUtils.isEmpty(espetaculo.getName())){
            ((TextView) rootView.findViewById(R.id.titulo)).setText(espetaculo.getName());
        }else{
            ((TextView) rootView.findViewById(R.id.titulo)).setText(R.string.sem_informacao);
        }
        
        TextView subtitulo = ((TextView) rootView.findViewById(R.id.subtitulo));
        // Unlike the other fields, an empty display title hides the subtitle instead of showing
        // the fallback text.
        subtitulo.setText(espetaculo.getDisplayTitle(requireContext()));

        if(TextUtils.isEmpty(espetaculo.getDisplayTitle(requireContext()))) {
            subtitulo.setVisibility(View.GONE);
        }        

        if(!TextUtils.isEmpty(espetaculo.getSchedule())){
            ((TextView) rootView.findViewById(R.id.horario)).setText(espetaculo.getSchedule());
        }else{
            ((TextView) rootView.findViewById(R.id.horario)).setText(R.string.sem_informacao);
        }

        if(!TextUtils.isEmpty(espetaculo.getSynopsis())){
            ((TextView) rootView.findViewById(R.id.sinopse)).setText(espetaculo.getSynopsis());
        }else{
            ((TextView) rootView.findViewById(R.id.sinopse)).setText(R.string.sem_informacao);
        }

        if(!TextUtils.isEmpty(espetaculo.getCast())){
            ((TextView) rootView.findViewById(R.id.elenco)).setText(espetaculo.getCast());
        }else{
            ((TextView) rootView.findViewById(R.id.elenco)).setText(R.string.sem_informacao);
        }

        if(!TextUtils.isEmpty(espetaculo.getDirector())){
            ((TextView) rootView.findViewById(R.id.direcao)).setText(espetaculo.getDirector());
        }else{
            ((TextView) rootView.findViewById(R.id.direcao)).setText(R.string.sem_informacao);
        }

        if(!TextUtils.isEmpty(espetaculo.getDuration())){
            try{
                // parseInt only tests whether the duration is a plain integer. For example, "90"
                // is shown through the minutos string, while "1h30" fails to parse and is shown as
                // it is.
                Integer.parseInt(espetaculo.getDuration());
                ((TextView) rootView.findViewById(R.id.duracao)).setText(getString(R.string.minutos, String.valueOf(espetaculo.getDuration())));
            }catch(NumberFormatException exception){
                ((TextView) rootView.findViewById(R.id.duracao)).setText(espetaculo.getDuration());
            }
        }else{
            ((TextView) rootView.findViewById(R.id.duracao)).setText(R.string.sem_informacao);
        }

        // The button opens the purchase URL when there is one. Otherwise it opens the default page
        // if the url_default string is non-empty. If neither applies, the button is hidden.
        if(!TextUtils.isEmpty(espetaculo.getPurchaseUrl())){
            rootView.findViewById(R.id.comprarIngresso).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.comprarIngresso).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    mListener.abrirUrl(espetaculo.getPurchaseUrl());
                }

            });
        }else{
            if(!TextUtils.isEmpty(getString(R.string.url_default))){
                rootView.findViewById(R.id.comprarIngresso).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.comprarIngresso).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mListener.abrirPaginaPadrao();
                    }

                });
            }else{
                rootView.findViewById(R.id.comprarIngresso).setVisibility(View.GONE);
            }
        }

        //Calendario do espetaculo
        if(((TextView) rootView.findViewById(R.id.calendario_espetaculo)).getVisibility() == View.VISIBLE){
            // The date line is filled only when the layout already shows it. A time of 0 or less
            // counts as a missing date. A missing end date, or an end equal to the start, gives
            // one formatted date; a different end wraps both dates in the ate string.
            if(espetaculo.getStartDate() != null && espetaculo.getStartDate().getTime() > 0){
            	String labelDataCalendario = DateFormatter.formatDate(getActivity(), espetaculo.getStartDate());

                if(espetaculo.getEndDate() != null && espetaculo.getEndDate().getTime() > 0){
                    if(espetaculo.getStartDate().getTime() != espetaculo.getEndDate().getTime()){
                    	labelDataCalendario = getString(R.string.ate, labelDataCalendario, DateFormatter.formatDate(getActivity(), espetaculo.getEndDate()));
                    }
                }

	            ((TextView) rootView.findViewById(R.id.calendario_espetaculo)).setText(labelDataCalendario);
	            ((TextView) rootView.findViewById(R.id.calendario_espetaculo)).setVisibility(View.VISIBLE);
            }else{
            	((TextView) rootView.findViewById(R.id.calendario_espetaculo)).setVisibility(View.GONE);
            }
        }

        inicializarImagem(rootView);

        return rootView;
    }
}
