package resources;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class MenuIds {
    public static final int planta = br.com.ralratro.mobitsplaza.R.menu.planta;
}
