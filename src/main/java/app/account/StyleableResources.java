package app.account;

/**
 * Styleable resource ids that the code reads under these names: each int[] is the styleable and
 * each int the index of one of its attributes, as aapt gives them for the declare-styleable named
 * in res/values/attrs.xml.
 */
public final class StyleableResources {
    public static final int[] d2 = br.com.ralratro.mobitsplaza.R.styleable.CustomFont;
    public static final int CustomFont_capitalizeFirst = br.com.ralratro.mobitsplaza.R.styleable.CustomFont_capitalizeFirst;
    public static final int CustomFont_fontAsset = br.com.ralratro.mobitsplaza.R.styleable.CustomFont_fontAsset;
    public static final int[] z1 = br.com.ralratro.mobitsplaza.R.styleable.ProportionalImageView;
    public static final int ProportionalImageView_measureByHeight = br.com.ralratro.mobitsplaza.R.styleable.ProportionalImageView_measureByHeight;
    public static final int[] F1 = br.com.ralratro.mobitsplaza.R.styleable.RoundedMaskImageView;
    public static final int RoundedMaskImageView_cornerRadius = br.com.ralratro.mobitsplaza.R.styleable.RoundedMaskImageView_cornerRadius;
    public static final int[] NavigationDrawerStyle = br.com.ralratro.mobitsplaza.R.styleable.NavigationDrawerStyle;
    public static final int NavigationDrawerStyle_navigationIcon = br.com.ralratro.mobitsplaza.R.styleable.NavigationDrawerStyle_navigationIcon;
}
