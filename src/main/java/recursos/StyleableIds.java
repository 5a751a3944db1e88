package recursos;

/**
 * Styleable resource ids that the code reads under these names: each int[] is the styleable and
 * each int the index of one of its attributes, as aapt gives them for the declare-styleable named
 * in res/values/attrs.xml.
 */
public final class StyleableIds {
    public static final int[] ProportionalImageView = br.com.ralratro.mobitsplaza.R.styleable.ProportionalImageView;
    public static final int ProportionalImageView_measureByHeight = br.com.ralratro.mobitsplaza.R.styleable.ProportionalImageView_measureByHeight;
}
