package app.navigation;

import android.content.Context;

/**
 * The font of an action bar title or subtitle (the string resource the caller reads names its
 * asset), as TitleUnderlineSpan does for the toolbar title.
 */
public class UnderlineSpan extends FontSpan {

    public UnderlineSpan(Context context, String fontAsset) {
        super(context, fontAsset);
    }
}
