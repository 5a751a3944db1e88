package g3;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ServerConfig {
    public static final int baseUrl = br.com.ralratro.mobitsplaza.R.string.baseUrl;
    public static final int pathPrefix = br.com.ralratro.mobitsplaza.R.string.pathPrefix;
}
