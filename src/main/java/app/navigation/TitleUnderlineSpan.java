package app.navigation;

import android.content.Context;

/**
 * The font of the toolbar title (string resource underlineText names its asset).
 */
public class TitleUnderlineSpan extends FontSpan {

    public TitleUnderlineSpan(Context context, String fontAsset) {
        super(context, fontAsset);
    }
}
