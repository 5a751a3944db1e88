package resources;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class LayoutIds {
    public static final int activityNota = br.com.ralratro.mobitsplaza.R.layout.activity_nota;
    public static final int activityNoticia = br.com.ralratro.mobitsplaza.R.layout.activity_noticia;
    public static final int fragmentNota = br.com.ralratro.mobitsplaza.R.layout.fragment_nota;
}
