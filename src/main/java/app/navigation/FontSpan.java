package app.navigation;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.Log;

/**
 * Draws the spanned text with a font file from the assets (the path given, as in the custom-font
 * components). A font that cannot be loaded leaves the text as it is.
 */
public class FontSpan extends MetricAffectingSpan {

    private Typeface typeface;

    public FontSpan(Context context, String fontAsset) {
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), fontAsset);
        } catch (Exception e) {
            Log.e(FontSpan.class.getSimpleName(), "Fonte nao encontrada!");
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        updateMeasureState(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
