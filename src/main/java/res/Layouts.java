package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Layouts {
    public static final int itemSessaoFilme = br.com.ralratro.mobitsplaza.R.layout.item_sessao_filme;
    public static final int itemTag = br.com.ralratro.mobitsplaza.R.layout.item_tag;
}
