package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class StyleRes {
    public static final int ProgressDialog = br.com.ralratro.mobitsplaza.R.style.ProgressDialog;
}
