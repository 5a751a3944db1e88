/*
 * Holds drawable resource ids, four as literal ints and four read from the app's generated
 * R.drawable class.
 */
package app.common;

public final class DrawableIds {
    public static final int drawableId1 = 2131230747;
    public static final int drawableId2 = 2131231181;
    public static final int drawableId3 = 2131231184;
    public static final int drawableId4 = 2131231312;
    /**
     * From here each id comes from R.drawable, so it takes whatever value the resource build
     * assigns.
     */
    public static final int iconeVoltar = br.com.ralratro.mobitsplaza.R.drawable.icone_voltar;
    public static final int confirmedIconId = br.com.ralratro.mobitsplaza.R.drawable.confirmed_icon_id;
    public static final int detailIconId = br.com.ralratro.mobitsplaza.R.drawable.detail_icon_id;
    public static final int emptyIconId = br.com.ralratro.mobitsplaza.R.drawable.empty_icon_id;
}
