package mallres;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Strings {
    public static final int cardapioLink = br.com.ralratro.mobitsplaza.R.string.cardapioLink;
    public static final int cardapioSemanaLink = br.com.ralratro.mobitsplaza.R.string.cardapioSemanaLink;
    public static final int cardapioSemanaTexto = br.com.ralratro.mobitsplaza.R.string.cardapioSemanaTexto;
    public static final int cardapioTexto = br.com.ralratro.mobitsplaza.R.string.cardapioTexto;
    public static final int textoPrincipal = br.com.ralratro.mobitsplaza.R.string.textoPrincipal;
}
