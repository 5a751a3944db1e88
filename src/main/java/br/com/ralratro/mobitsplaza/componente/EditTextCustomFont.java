/*
 * Text field that, when inflated, loads the font file named by the CustomFont fontAsset attribute
 * from the app assets and uses it as its typeface.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatEditText;

import app.account.StyleableResources;

/**
 * Campo de texto que aceita uma fonte customizada.
 */
public class EditTextCustomFont extends AppCompatEditText {

    private static final String TAG = EditTextCustomFont.class.getSimpleName();

    public EditTextCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(context, attrs);
    }

    /**
     * A missing attribute yields a null path, which leaves the default typeface in place.
     */
    private void applyFontAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.d2);
        String string = a.getString(StyleableResources.CustomFont_fontAsset);
        setFontFromAsset(context, string);
        a.recycle();
    }

    /**
     * Public so the font can be changed later from code. Returns false without changes for a null
     * path or an asset that fails to load, and logs only the latter.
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
