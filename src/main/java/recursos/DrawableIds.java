package recursos;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class DrawableIds {
    public static final int linkIcon = br.com.ralratro.mobitsplaza.R.id.linkIcon;
}
