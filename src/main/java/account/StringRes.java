package account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class StringRes {
    public static final int underlineText = br.com.ralratro.mobitsplaza.R.string.underlineText;
}
