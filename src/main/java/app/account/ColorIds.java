/*
 * Maps names used by this package to resource ids in the app's generated R class; most are color
 * resources, but the first two are string resources.
 */
package app.account;

/**
 * Resource ids that the code reads under these names. Each value is the id aapt gives the resource
 * of the same name.
 */
public final class ColorIds {
    /**
     * This field and the next point at string resources, not colors, so they must be loaded as
     * text through getString rather than through a color lookup.
     */
    public static final int antecipadoCorTextoDestaque = br.com.ralratro.mobitsplaza.R.string.antecipadoCorTextoDestaque;
    public static final int antecipadoCorDestaque = br.com.ralratro.mobitsplaza.R.string.antecipadoCorDestaque;
    /**
     * From here on every field is a color resource id; the actual color is only obtained by
     * resolving the id through Resources or ContextCompat with a Context.
     */
    public static final int cardBackground = br.com.ralratro.mobitsplaza.R.color.cardBackground;
    public static final int colorAvailable = br.com.ralratro.mobitsplaza.R.color.colorAvailable;
    public static final int colorDisabled = br.com.ralratro.mobitsplaza.R.color.colorDisabled;
    public static final int colorPending = br.com.ralratro.mobitsplaza.R.color.colorPending;
    public static final int colorToday = br.com.ralratro.mobitsplaza.R.color.colorToday;
    public static final int colorUnavailable = br.com.ralratro.mobitsplaza.R.color.colorUnavailable;
    public static final int corInstrucao = br.com.ralratro.mobitsplaza.R.color.corInstrucao;
    public static final int customTabColor = br.com.ralratro.mobitsplaza.R.color.customTabColor;
    public static final int customTabDefaultColor = br.com.ralratro.mobitsplaza.R.color.customTabDefaultColor;
    public static final int fundo_cupom_especial = br.com.ralratro.mobitsplaza.R.color.fundo_cupom_especial;
    public static final int fundo_secao_categorias = br.com.ralratro.mobitsplaza.R.color.fundo_secao_categorias;
    public static final int highlightBackground = br.com.ralratro.mobitsplaza.R.color.highlightBackground;
    public static final int imageBackground = br.com.ralratro.mobitsplaza.R.color.imageBackground;
    public static final int notaApprovedStatus = br.com.ralratro.mobitsplaza.R.color.notaApprovedStatus;
    public static final int notaRejectedStatus = br.com.ralratro.mobitsplaza.R.color.notaRejectedStatus;
    public static final int pageCounterHighlight = br.com.ralratro.mobitsplaza.R.color.pageCounterHighlight;
}
