/*
 * Gives code in this package short names for boolean resources and holds only static int
 * constants. The id is fixed, while the true or false read through it comes from the resources and
 * can differ by resource qualifier.
 */
package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class BoolRes {
    public static final int botoes_em_minusculas = br.com.ralratro.mobitsplaza.R.bool.botoes_em_minusculas;
    public static final int exibir_cadastrar_conta_extra = br.com.ralratro.mobitsplaza.R.bool.exibir_cadastrar_conta_extra;
    /**
     * Each flag constant refers to its own bool resource of the same name.
     */
    public static final int flagM = br.com.ralratro.mobitsplaza.R.bool.flagM;
    public static final int flagN = br.com.ralratro.mobitsplaza.R.bool.flagN;
    public static final int flagO = br.com.ralratro.mobitsplaza.R.bool.flagO;
    public static final int flagQ = br.com.ralratro.mobitsplaza.R.bool.flagQ;
    public static final int flagR = br.com.ralratro.mobitsplaza.R.bool.flagR;
    public static final int flagT = br.com.ralratro.mobitsplaza.R.bool.flagT;
    public static final int flagU = br.com.ralratro.mobitsplaza.R.bool.flagU;
    public static final int highlightPageCounter = br.com.ralratro.mobitsplaza.R.bool.highlightPageCounter;
    public static final int lowercaseUrlTitle = br.com.ralratro.mobitsplaza.R.bool.lowercaseUrlTitle;
    public static final int parkingAllowsCoupon = br.com.ralratro.mobitsplaza.R.bool.parkingAllowsCoupon;
    public static final int parkingAllowsPix = br.com.ralratro.mobitsplaza.R.bool.parkingAllowsPix;
    /**
     * site_usa_mini_browser and site_2_usa_mini_browser are different resources from
     * BoolIds.site_in_mini_browser and site_2_in_mini_browser, so each pair is set separately.
     */
    public static final int site_2_usa_mini_browser = br.com.ralratro.mobitsplaza.R.bool.site_2_usa_mini_browser;
    public static final int site_usa_mini_browser = br.com.ralratro.mobitsplaza.R.bool.site_usa_mini_browser;
    public static final int uppercaseSiteTitle = br.com.ralratro.mobitsplaza.R.bool.uppercaseSiteTitle;
    /**
     * uppercaseTitle and uppercaseSiteTitle are separate resources, so setting one does not change
     * the other.
     */
    public static final int uppercaseTitle = br.com.ralratro.mobitsplaza.R.bool.uppercaseTitle;
}
