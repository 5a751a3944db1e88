/*
 * Gives code in this package a name for each screen, fragment and row layout of the app module.
 * The class has no state or methods, and each field only forwards to the matching entry of the
 * app's R.layout. Code that inflates one of these layouts passes the field here instead of
 * importing that module's R. The LayoutIds used by the adapters are imported from app.account and
 * resources, not from here.
 */
package account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    /**
     * Each Java name is the resource name in camelCase without underscores; for example,
     * activity_recibo_linkc becomes activityReciboLinkc. A layout added here should keep that
     * pattern, so that the field for a layout can be found from its file name.
     */
    public static final int activityFidelityStatement = br.com.ralratro.mobitsplaza.R.layout.activity_fidelity_statement;
    public static final int activityListarMeusCupons = br.com.ralratro.mobitsplaza.R.layout.activity_listar_meus_cupons;
    public static final int activityListarMidiasSociais = br.com.ralratro.mobitsplaza.R.layout.activity_listar_midias_sociais;
    public static final int activityReciboLinkc = br.com.ralratro.mobitsplaza.R.layout.activity_recibo_linkc;
    public static final int activityReciboNepos = br.com.ralratro.mobitsplaza.R.layout.activity_recibo_nepos;
    public static final int activityShopping = br.com.ralratro.mobitsplaza.R.layout.activity_shopping;
    public static final int activitySobre = br.com.ralratro.mobitsplaza.R.layout.activity_sobre;
    public static final int activityStatement = br.com.ralratro.mobitsplaza.R.layout.activity_statement;
    /**
     * The fragment_ entries form a separate group from the activity_ entries above, and both often
     * use the same name after the prefix, such as activityStatement and fragmentStatement. Check
     * the prefix before inflating one of them.
     */
    public static final int fragmentFidelityStatement = br.com.ralratro.mobitsplaza.R.layout.fragment_fidelity_statement;
    public static final int fragmentListarLojas = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_lojas;
    public static final int fragmentListarMeusCupons = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_meus_cupons;
    public static final int fragmentListarMidiasSociais = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_midias_sociais;
    public static final int fragmentListarServicos = br.com.ralratro.mobitsplaza.R.layout.fragment_listar_servicos;
    public static final int fragmentShopping = br.com.ralratro.mobitsplaza.R.layout.fragment_shopping;
    public static final int fragmentStatement = br.com.ralratro.mobitsplaza.R.layout.fragment_statement;
    public static final int itemFidelityStatement = br.com.ralratro.mobitsplaza.R.layout.item_fidelity_statement;
}
