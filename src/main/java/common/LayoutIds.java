package common;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    public static final int activityAutenticacao = br.com.ralratro.mobitsplaza.R.layout.activity_autenticacao;
    // easypromo.BarcodeActivity's own scanner layout: res/layout/activity_barcode.xml belongs to
    // mobitsplaza.BarcodeActivity, whose view ids differ.
    public static final int activityBarcode = br.com.ralratro.mobitsplaza.R.layout.easypromo_barcode;
}
