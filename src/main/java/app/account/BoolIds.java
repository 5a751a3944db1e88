package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class BoolIds {
    public static final int menu_icons_original_colors = br.com.ralratro.mobitsplaza.R.bool.menu_icons_original_colors;
    public static final int show_header_logo = br.com.ralratro.mobitsplaza.R.bool.show_header_logo;
    public static final int site_2_in_mini_browser = br.com.ralratro.mobitsplaza.R.bool.site_2_in_mini_browser;
    public static final int site_in_mini_browser = br.com.ralratro.mobitsplaza.R.bool.site_in_mini_browser;
}
