/*
 * Gives view ids from the app's layouts short names for this package. Each field reads the
 * generated R.id field of the same name, so adding a field here needs an id resource of that name,
 * or the build fails. The values are only valid inside the build that produced them.
 */
package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Ids {
    /**
     * findViewById searches only the hierarchy it is called on, so the same id can find different
     * views depending on which root the caller uses.
     */
    public static final int botaoSite = br.com.ralratro.mobitsplaza.R.id.botaoSite;
    public static final int cabecalhoHorarios = br.com.ralratro.mobitsplaza.R.id.cabecalhoHorarios;
    public static final int classificacao = br.com.ralratro.mobitsplaza.R.id.classificacao;
    public static final int containerServicos = br.com.ralratro.mobitsplaza.R.id.containerServicos;
    public static final int galeriaFotos = br.com.ralratro.mobitsplaza.R.id.galeriaFotos;
    public static final int horarios = br.com.ralratro.mobitsplaza.R.id.horarios;
    public static final int listaServicos = br.com.ralratro.mobitsplaza.R.id.listaServicos;
    public static final int naoVende = br.com.ralratro.mobitsplaza.R.id.naoVende;
    public static final int nomeSala = br.com.ralratro.mobitsplaza.R.id.nomeSala;
    public static final int secaoHorarios = br.com.ralratro.mobitsplaza.R.id.secaoHorarios;
    public static final int tag = br.com.ralratro.mobitsplaza.R.id.tag;
    public static final int tags = br.com.ralratro.mobitsplaza.R.id.tags;
    public static final int badge = br.com.ralratro.mobitsplaza.R.id.badge;
    public static final int brand = br.com.ralratro.mobitsplaza.R.id.brand;
    /**
     * Generic names such as container, image or title can be declared in several layouts.
     * findViewById returns the first match in its hierarchy, so call it on the root of the
     * intended layout.
     */
    public static final int container = br.com.ralratro.mobitsplaza.R.id.container;
    public static final int icon = br.com.ralratro.mobitsplaza.R.id.icon;
    public static final int image = br.com.ralratro.mobitsplaza.R.id.image;
    public static final int newsImage = br.com.ralratro.mobitsplaza.R.id.newsImage;
    public static final int newsText = br.com.ralratro.mobitsplaza.R.id.newsText;
    public static final int photo = br.com.ralratro.mobitsplaza.R.id.photo;
    public static final int progress = br.com.ralratro.mobitsplaza.R.id.progress;
    public static final int subtitle = br.com.ralratro.mobitsplaza.R.id.subtitle;
    public static final int thumbnail = br.com.ralratro.mobitsplaza.R.id.thumbnail;
    /**
     * Every field here is an id for a view or id resource. Drawables and Layouts hold the ids of
     * drawable and layout resources of similar names.
     */
    public static final int title = br.com.ralratro.mobitsplaza.R.id.title;
}
