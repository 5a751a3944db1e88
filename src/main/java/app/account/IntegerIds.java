/*
 * Maps names used by this package to integer resource ids in the app's generated R class. Each
 * field holds only the id of a resource, not the configured number; the number comes from
 * Resources.getInteger at run time, so it can vary by resource qualifier without any change here.
 */
package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class IntegerIds {
    /**
     * bottomNavigation, homeUpNavigation, menuOptions and navigationDrawer are four distinct
     * resource ids; whatever values they resolve to, and whether those values coincide, is set in
     * the resource files, not here.
     */
    public static final int bottomNavigation = br.com.ralratro.mobitsplaza.R.integer.bottomNavigation;
    public static final int case_lower = br.com.ralratro.mobitsplaza.R.integer.case_lower;
    public static final int case_upper = br.com.ralratro.mobitsplaza.R.integer.case_upper;
    public static final int homeUpNavigation = br.com.ralratro.mobitsplaza.R.integer.homeUpNavigation;
    public static final int integerCodigoApp = br.com.ralratro.mobitsplaza.R.integer.integerCodigoApp;
    public static final int menuOptions = br.com.ralratro.mobitsplaza.R.integer.menuOptions;
    public static final int menu_title_case = br.com.ralratro.mobitsplaza.R.integer.menu_title_case;
    /**
     * mob2allEcId, neposEcId, onyo_id and the two parkingWps fields are ids of integer resources,
     * so comparing or sending the field itself would use the resource id instead of the configured
     * value; read them with getInteger first.
     */
    public static final int mob2allEcId = br.com.ralratro.mobitsplaza.R.integer.mob2allEcId;
    public static final int moduleSetup = br.com.ralratro.mobitsplaza.R.integer.moduleSetup;
    public static final int navegacao_loja = br.com.ralratro.mobitsplaza.R.integer.navegacao_loja;
    public static final int navegacao_primeiro_acesso = br.com.ralratro.mobitsplaza.R.integer.navegacao_primeiro_acesso;
    public static final int navigationDrawer = br.com.ralratro.mobitsplaza.R.integer.navigationDrawer;
    public static final int neposEcId = br.com.ralratro.mobitsplaza.R.integer.neposEcId;
    public static final int parkingWpsGaragemId = br.com.ralratro.mobitsplaza.R.integer.parkingWpsGaragemId;
    public static final int onyo_id = br.com.ralratro.mobitsplaza.R.integer.onyo_id;
    public static final int ordenacaoPorInicial = br.com.ralratro.mobitsplaza.R.integer.ordenacaoPorInicial;
    public static final int ordenacaoPorTipo = br.com.ralratro.mobitsplaza.R.integer.ordenacaoPorTipo;
    public static final int parkingWpsApiKeyId = br.com.ralratro.mobitsplaza.R.integer.parkingWpsApiKeyId;
    /**
     * pagamentoPadrao, pagamento_disponivel and the paymentType fields are separate resources, so
     * changing the value behind one leaves the others as they are.
     */
    public static final int pagamentoPadrao = br.com.ralratro.mobitsplaza.R.integer.pagamentoPadrao;
    public static final int pagamento_disponivel = br.com.ralratro.mobitsplaza.R.integer.pagamento_disponivel;
    public static final int storeNavigationType = br.com.ralratro.mobitsplaza.R.integer.storeNavigationType;
    public static final int paymentTypeNepos = br.com.ralratro.mobitsplaza.R.integer.paymentTypeNepos;
    public static final int ticketExpiryMinutes = br.com.ralratro.mobitsplaza.R.integer.ticketExpiryMinutes;
    public static final int tipo_navegacao_cupom = br.com.ralratro.mobitsplaza.R.integer.tipo_navegacao_cupom;
    public static final int valorMinimoPagamentoComPromoWPS = br.com.ralratro.mobitsplaza.R.integer.valorMinimoPagamentoComPromoWPS;
    public static final int paymentTypeWps = br.com.ralratro.mobitsplaza.R.integer.paymentTypeWps;
    /**
     * Fields are not kept in name order, so find an entry by name rather than by position.
     */
    public static final int paymentTypeAvailable = br.com.ralratro.mobitsplaza.R.integer.paymentTypeAvailable;
}
