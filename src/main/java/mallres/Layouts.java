package mallres;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class Layouts {
    public static final int activityDestaques = br.com.ralratro.mobitsplaza.R.layout.activity_destaques;
}
