package res;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Drawables {
    public static final int classificacao10 = br.com.ralratro.mobitsplaza.R.drawable.classificacao10;
    public static final int classificacao12 = br.com.ralratro.mobitsplaza.R.drawable.classificacao12;
    public static final int classificacao14 = br.com.ralratro.mobitsplaza.R.drawable.classificacao14;
    public static final int classificacao16 = br.com.ralratro.mobitsplaza.R.drawable.classificacao16;
    public static final int classificacao18 = br.com.ralratro.mobitsplaza.R.drawable.classificacao18;
    public static final int classificacaoPadrao = br.com.ralratro.mobitsplaza.R.drawable.classificacao_padrao;
    public static final int featuredIcon = br.com.ralratro.mobitsplaza.R.drawable.featured_icon;
}
