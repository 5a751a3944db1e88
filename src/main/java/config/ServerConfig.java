package config;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ServerConfig {
    public static final int connectionError = br.com.ralratro.mobitsplaza.R.string.connectionError;
}
