/*
 * Pairs each styleable array with the index of one of its attributes. obtainStyledAttributes takes
 * the array, and the index picks that attribute's value out of the returned TypedArray.
 */
package resources;

/**
 * Styleable ids read by the custom views of br.com.ralratro.easypromo.componente.
 */
public final class StyleAttrs {

    public static final int[] fontStyleable = br.com.ralratro.mobitsplaza.R.styleable.EasyPromoFont;
    public static final int fontFamilyAttr = br.com.ralratro.mobitsplaza.R.styleable.EasyPromoFont_fontAsset;

    public static final int[] proportionalStyleable = br.com.ralratro.mobitsplaza.R.styleable.EasyPromoProportionalImageView;
    public static final int fitToHeightAttr = br.com.ralratro.mobitsplaza.R.styleable.EasyPromoProportionalImageView_fitToHeight;
}
