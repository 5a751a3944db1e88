package ids;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class MenuResources {
    public static final int menuExtrato = br.com.ralratro.mobitsplaza.R.menu.menu_extrato;
    public static final int promocoesMenu = br.com.ralratro.mobitsplaza.R.menu.promocoes_menu;
}
