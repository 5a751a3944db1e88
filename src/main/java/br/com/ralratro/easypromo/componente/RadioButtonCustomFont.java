/*
 * A radio button whose typeface is loaded once at construction from an app asset named by the font
 * attribute in its layout; without that attribute the default typeface stays.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatRadioButton;

import resources.StyleAttrs;

public class RadioButtonCustomFont extends AppCompatRadioButton {
    private static final String TAG = RadioButtonCustomFont.class.getSimpleName();

    public RadioButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.fontStyleable);
        applyFont( context, a.getString(StyleAttrs.fontFamilyAttr));
        a.recycle();
    }

    /**
     * Public, so the font can be changed later; it logs an error and returns false when the asset
     * can't be loaded, and returns true after setting the typeface with subpixel text.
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
