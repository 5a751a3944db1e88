/*
 * Gives code in this package the view ids of the app module's layouts. Unlike LayoutIds, the
 * fields keep the resource names as they are, with underscores. Each field only forwards to the
 * app's R.id, so a view found with one of these ids is the same view as with the app's own
 * constant.
 */
package account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ViewIds {
    /**
     * The ids are in alphabetical order rather than grouped by screen, so new ids should be placed
     * in alphabetical order to stay easy to find.
     */
    public static final int app_bar = br.com.ralratro.mobitsplaza.R.id.app_bar;
    public static final int container_cabecalho = br.com.ralratro.mobitsplaza.R.id.container_cabecalho;
    public static final int container_campanha = br.com.ralratro.mobitsplaza.R.id.container_campanha;
    public static final int fallback_campanha = br.com.ralratro.mobitsplaza.R.id.fallback_campanha;
    public static final int imagem_campanha = br.com.ralratro.mobitsplaza.R.id.imagem_campanha;
    public static final int layout_auxiliar = br.com.ralratro.mobitsplaza.R.id.layout_auxiliar;
    public static final int lista_vazia = br.com.ralratro.mobitsplaza.R.id.lista_vazia;
    /**
     * menu_busca and menu_recarregar are ids of items inside menus. They are not the menu
     * resources themselves, which MenuIds holds as busca and recarregar. Compare the id of a
     * selected MenuItem with these two, because a MenuIds value is the id of a whole menu file.
     */
    public static final int menu_busca = br.com.ralratro.mobitsplaza.R.id.menu_busca;
    public static final int menu_recarregar = br.com.ralratro.mobitsplaza.R.id.menu_recarregar;
    /**
     * pager_campanhas, recycler_categorias, recycler_cupons_destaque and recycler_lojas are ids of
     * list containers. The titulo_ ids further down are ids of the headers that go with them.
     */
    public static final int pager_campanhas = br.com.ralratro.mobitsplaza.R.id.pager_campanhas;
    public static final int progress_bar = br.com.ralratro.mobitsplaza.R.id.progress_bar;
    public static final int recycler_categorias = br.com.ralratro.mobitsplaza.R.id.recycler_categorias;
    public static final int recycler_cupons_destaque = br.com.ralratro.mobitsplaza.R.id.recycler_cupons_destaque;
    public static final int recycler_lojas = br.com.ralratro.mobitsplaza.R.id.recycler_lojas;
    public static final int secao_categorias = br.com.ralratro.mobitsplaza.R.id.secao_categorias;
    public static final int secao_lojas = br.com.ralratro.mobitsplaza.R.id.secao_lojas;
    public static final int titulo_campanhas = br.com.ralratro.mobitsplaza.R.id.titulo_campanhas;
    public static final int titulo_categorias = br.com.ralratro.mobitsplaza.R.id.titulo_categorias;
    public static final int titulo_cupons = br.com.ralratro.mobitsplaza.R.id.titulo_cupons;
    public static final int titulo_cupons_destaque = br.com.ralratro.mobitsplaza.R.id.titulo_cupons_destaque;
    public static final int titulo_lojas = br.com.ralratro.mobitsplaza.R.id.titulo_lojas;
}
