package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutRes {
    public static final int commonMenu = br.com.ralratro.mobitsplaza.R.menu.common_menu;
    public static final int menuListarMeusCupons = br.com.ralratro.mobitsplaza.R.menu.menu_listar_meus_cupons;
    public static final int menuMain = br.com.ralratro.mobitsplaza.R.menu.menu_main;
    public static final int menuNoticia = br.com.ralratro.mobitsplaza.R.menu.menu_noticia;
    public static final int menuTermoDeUso = br.com.ralratro.mobitsplaza.R.layout.menu_termo_de_uso;
    public static final int menu_cadastrar_conta = br.com.ralratro.mobitsplaza.R.menu.menu_cadastrar_conta;
    public static final int menu_filme = br.com.ralratro.mobitsplaza.R.menu.menu_filme;
    public static final int menu_principal = br.com.ralratro.mobitsplaza.R.menu.menu_principal;
    public static final int refreshMenu = br.com.ralratro.mobitsplaza.R.menu.refresh_menu;
    public static final int shoppingMenu = br.com.ralratro.mobitsplaza.R.menu.shopping_menu;
}
