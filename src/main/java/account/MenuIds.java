package account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class MenuIds {
    public static final int busca = br.com.ralratro.mobitsplaza.R.menu.busca;
    public static final int recarregar = br.com.ralratro.mobitsplaza.R.menu.recarregar;
}
