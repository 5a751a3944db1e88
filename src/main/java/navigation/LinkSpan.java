package navigation;

import android.content.Context;

import app.navigation.FontSpan;

/**
 * The font of the store list's action bar subtitle (the string resource the caller reads names
 * its asset), as app.navigation.TitleUnderlineSpan does for the toolbar title.
 */
public class LinkSpan extends FontSpan {

    public LinkSpan(Context context, String fontAsset) {
        super(context, fontAsset);
    }
}
