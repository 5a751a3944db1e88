package resources;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    public static final int activityNota = br.com.ralratro.mobitsplaza.R.layout.activity_nota;
    public static final int activityNoticia = br.com.ralratro.mobitsplaza.R.layout.activity_noticia;
    public static final int fragmentNota = br.com.ralratro.mobitsplaza.R.layout.fragment_nota;
    public static final int activityLoginFidelidade = br.com.ralratro.mobitsplaza.R.layout.activity_login_fidelidade;
    public static final int activityProgramaDeFidelidade = br.com.ralratro.mobitsplaza.R.layout.activity_programa_de_fidelidade;
    public static final int activityListarNotas = br.com.ralratro.mobitsplaza.R.layout.activity_listar_notas;
    public static final int itemCardGroup = br.com.ralratro.mobitsplaza.R.layout.item_card_group;
    public static final int itemBeneficio = br.com.ralratro.mobitsplaza.R.layout.item_beneficio;
}
