package app.ids;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ArrayResources {
    public static final int PROMO_TYPES = br.com.ralratro.mobitsplaza.R.array.PROMO_TYPES;
    public static final int cardBrands = br.com.ralratro.mobitsplaza.R.array.cardBrands;
}
