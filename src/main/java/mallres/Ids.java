/*
 * Publishes the app's generated view ids as constants of Ids, under the names the screens look
 * them up by. Each constant copies an R.id value when the class is initialized. A resource that is
 * removed or renamed in the layouts therefore fails the build here rather than at run time.
 * Layouts and Strings do the same for a layout and for texts.
 */
package mallres;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Ids {
    /**
     * A name here must match the layout resource name exactly, because each right-hand side refers
     * to the generated field of that name. Adding a view id means adding its resource first and
     * then a line here.
     */
    public static final int bannersContainer = br.com.ralratro.mobitsplaza.R.id.bannersContainer;
    public static final int bannersPlaceholder = br.com.ralratro.mobitsplaza.R.id.bannersPlaceholder;
    public static final int bannersRecyclerView = br.com.ralratro.mobitsplaza.R.id.bannersRecyclerView;
    public static final int cardapioRecyclerView = br.com.ralratro.mobitsplaza.R.id.cardapioRecyclerView;
    public static final int cardapioSemanaView = br.com.ralratro.mobitsplaza.R.id.cardapioSemanaView;
    public static final int cardapioView = br.com.ralratro.mobitsplaza.R.id.cardapioView;
    public static final int cardapiosContainer = br.com.ralratro.mobitsplaza.R.id.cardapiosContainer;
    public static final int cuponsRecyclerView = br.com.ralratro.mobitsplaza.R.id.cuponsRecyclerView;
    public static final int destaquesRodape = br.com.ralratro.mobitsplaza.R.id.destaquesRodape;
    public static final int eventosRecyclerView = br.com.ralratro.mobitsplaza.R.id.eventosRecyclerView;
    public static final int filmesRecyclerView = br.com.ralratro.mobitsplaza.R.id.filmesRecyclerView;
    public static final int lojaContatos = br.com.ralratro.mobitsplaza.R.id.lojaContatos;
    public static final int lojaInformations = br.com.ralratro.mobitsplaza.R.id.lojaInformations;
    public static final int lojasRecyclerView = br.com.ralratro.mobitsplaza.R.id.lojasRecyclerView;
    public static final int pagamentoView = br.com.ralratro.mobitsplaza.R.id.pagamentoView;
    public static final int promosRecyclerView = br.com.ralratro.mobitsplaza.R.id.promosRecyclerView;
    public static final int textoPrincipalView = br.com.ralratro.mobitsplaza.R.id.textoPrincipalView;
    public static final int vitrineRecyclerView = br.com.ralratro.mobitsplaza.R.id.vitrineRecyclerView;
}
