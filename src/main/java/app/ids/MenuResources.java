package app.ids;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class MenuResources {
    public static final int menu_base_scan = br.com.ralratro.mobitsplaza.R.menu.menu_base_scan;
}
