package account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class DrawableIds {
    public static final int fundo_cabecalho_cupons = br.com.ralratro.mobitsplaza.R.drawable.fundo_cabecalho_cupons;
}
