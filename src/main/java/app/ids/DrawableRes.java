package app.ids;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class DrawableRes {
    public static final int poweredBy = br.com.ralratro.mobitsplaza.R.drawable.powered_by;
    public static final int poweredByLinkc = br.com.ralratro.mobitsplaza.R.drawable.powered_by_linkc;
    public static final int poweredByNepos = br.com.ralratro.mobitsplaza.R.drawable.powered_by_nepos;
}
