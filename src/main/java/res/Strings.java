package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Strings {
    public static final int browserExterno = br.com.ralratro.mobitsplaza.R.string.browserExterno;
    public static final int miniBrowser = br.com.ralratro.mobitsplaza.R.string.miniBrowser;
    public static final int siteCinema = br.com.ralratro.mobitsplaza.R.string.siteCinema;
    public static final int whatsapp = br.com.ralratro.mobitsplaza.R.string.whatsapp;
    public static final int dateRange = br.com.ralratro.mobitsplaza.R.string.dateRange;
    public static final int imageBaseUrl = br.com.ralratro.mobitsplaza.R.string.imageBaseUrl;
}
