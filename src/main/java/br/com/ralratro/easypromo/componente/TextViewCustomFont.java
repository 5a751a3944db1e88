/*
 * A text view that loads its typeface at construction from an asset path given by the layout's
 * font attribute; the multiline ellipsizing text view builds on it.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import resources.StyleAttrs;

public class TextViewCustomFont extends AppCompatTextView {
    private static final String TAG = TextViewCustomFont.class.getSimpleName();

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.fontStyleable);
        applyFont( context, a.getString(StyleAttrs.fontFamilyAttr));
        a.recycle();
    }

    /**
     * Returns false and leaves the typeface alone when the name is missing or the asset fails to
     * load; on success it sets the typeface and turns on subpixel text.
     */
    public boolean applyFont(Context applicationContext, String fontName) {
        if (fontName == null) {
            return false;
        }

        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(applicationContext.getAssets(), fontName);
        } catch (Exception exception) {
            Log.e(TAG, "Fonte nao encontrada!");
            return false;
        }

        setTypeface(typeface);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);

        return true;
    }

}
