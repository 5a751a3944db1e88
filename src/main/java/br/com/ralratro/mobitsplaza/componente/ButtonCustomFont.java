/*
 * Button that reads two attributes from the CustomFont styleable at inflation: a font asset path
 * applied as the typeface, and a flag that upper-cases only the first character of the text. The
 * font is applied before the flag. Once the flag is set, every later setText call passes through
 * capitalizeFirst, so text set from code is capitalized too.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import app.account.StyleableResources;

import java.util.Locale;

/**
 * Botão que aceita uma fonte customizada e pode exibir o texto
 * com a primeira letra maiúscula.
 */
public class ButtonCustomFont extends AppCompatButton {

    private static final String TAG = ButtonCustomFont.class.getSimpleName();

    /**
     * When true, setText capitalizes the first character; only applyAllCapsAttribute sets it.
     */
    private boolean allCaps;

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFontAttribute(context, attrs);
        applyAllCapsAttribute(context, attrs);
    }

    /**
     * Upper-cases the first character with Locale.ROOT and leaves the rest unchanged, so "entrar"
     * becomes "Entrar"; null and empty input come back as given. The result is a plain String, so
     * spans on the original text are dropped.
     */
    private CharSequence capitalizeFirst(CharSequence s) {
        if (s != null && s.length() > 0) {
            String first = String.valueOf(s.charAt(0)).toUpperCase(Locale.ROOT);

            if (s.length() > 1) {
                s = first + s.subSequence(1, s.length());
            } else {
                s = first;
            }
        }
        return s;
    }

    private boolean isCapitalizeFirst() {
        return allCaps;
    }

    private void applyAllCapsAttribute(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.d2);
        boolean capitalize = a.getBoolean(StyleableResources.CustomFont_capitalizeFirst, false);
        a.recycle();
        if (capitalize) {
            // Text assigned while the super constructor ran went through setText with allCaps
            // still false, so it is capitalized here once before the flag is turned on.
            setText(capitalizeFirst(this.getText()));
            allCaps = true;
        }
    }

    private void applyFontAttribute(Context context, AttributeSet attrs) {

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.d2);
        String string = a.getString(StyleableResources.CustomFont_fontAsset);
        setFontFromAsset(context, string);
        a.recycle();
    }

    /**
     * Returns false and changes nothing when the path is null or the asset cannot be loaded;
     * otherwise it sets the typeface with subpixel text rendering and returns true.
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

    @Override
    public void setText(final CharSequence text, final BufferType type) {
        super.setText(isCapitalizeFirst() ? capitalizeFirst(text) : text, type);
    }
}
