/*
 * Lets this package refer to views of the app's layouts by short names, with no import of the
 * app's R class. Each field reads the generated R.id field of the same name. Renaming or removing
 * that resource id makes this class fail to compile, so the error shows up at build time.
 */
package recursos;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ViewIds {
    /**
     * aapt gives these values at build time and they can change between builds. Use them only to
     * look views up, never store them or compare them across builds.
     */
    public static final int actionButton = br.com.ralratro.mobitsplaza.R.id.actionButton;
    public static final int amountView = br.com.ralratro.mobitsplaza.R.id.amountView;
    public static final int bannerView = br.com.ralratro.mobitsplaza.R.id.bannerView;
    public static final int containerLayout = br.com.ralratro.mobitsplaza.R.id.containerLayout;
    public static final int detailLayout = br.com.ralratro.mobitsplaza.R.id.detailLayout;
    public static final int detailView = br.com.ralratro.mobitsplaza.R.id.detailView;
    public static final int expandButton = br.com.ralratro.mobitsplaza.R.id.expandButton;
    public static final int footerView = br.com.ralratro.mobitsplaza.R.id.footerView;
    public static final int linkView = br.com.ralratro.mobitsplaza.R.id.linkView;
    public static final int promoView = br.com.ralratro.mobitsplaza.R.id.promoView;
    public static final int statusView = br.com.ralratro.mobitsplaza.R.id.statusView;
    public static final int subtitleView = br.com.ralratro.mobitsplaza.R.id.subtitleView;
    public static final int titleView = br.com.ralratro.mobitsplaza.R.id.titleView;
    public static final int valueView = br.com.ralratro.mobitsplaza.R.id.valueView;
}
