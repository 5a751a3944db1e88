/*
 * Text view that, when inflated, takes the font file path from the CustomFont fontAsset attribute
 * and applies it from the app assets as its typeface.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import app.account.StyleableResources;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView que aceita uma fonte customizada.
 */
public class TextViewCustomFont extends AppCompatTextView {

    private static final String TAG = TextViewCustomFont.class.getSimpleName();

    public TextViewCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(context, attrs);
    }

    /**
     * With no attribute set the path is null and the default typeface stays.
     */
    private void applyFontAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.d2);
        String string = a.getString(StyleableResources.CustomFont_fontAsset);
        setFontFromAsset(context, string);
        a.recycle();
    }

    /**
     * Public so code can switch fonts after inflation. A null path returns false silently; a
     * failed asset load is logged and also returns false. On success it adds subpixel text
     * rendering.
     */
    public boolean setFontFromAsset(Context context, String string) {
        if (string == null) {
            return false;
        }
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), string);
        } catch (Exception e) {
            Log.e(TAG, "Fonte nao encontrada!");
            return false;
        }
        setTypeface(typeface);
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return true;
    }
}
