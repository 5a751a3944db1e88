/*
 * An editable text field that loads its typeface from an asset named by the layout's font
 * attribute, and changes keyboard focus movement so that a disabled view found next is passed
 * over.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import resources.StyleAttrs;

public class EditTextCustomFont extends AppCompatEditText {
    private static final String TAG = EditTextCustomFont.class.getSimpleName();

    public EditTextCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.fontStyleable);
        applyFont(context, a.getString(StyleAttrs.fontFamilyAttr));
        a.recycle();
    }

    /**
     * Returns false and leaves the typeface unchanged when the name is absent or the asset fails
     * to load; on success it also turns on subpixel text.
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

    // Skips disabled views when moving focus
    @Override
    public View focusSearch(int direction) {
        // Only one disabled view is skipped: the search restarts from it in the same direction,
        // and that result is returned unchecked, so it may itself be disabled or null.
        View foundView = super.focusSearch(direction);
        if (foundView != null) {
            if (foundView.isEnabled()) {
                return foundView;
            } else {
                View effectiveNextFocus = foundView.focusSearch(direction);
                return effectiveNextFocus;
            }
        }
        // Reached only when the framework found no view, so null is returned.
        return foundView;
    }

}
