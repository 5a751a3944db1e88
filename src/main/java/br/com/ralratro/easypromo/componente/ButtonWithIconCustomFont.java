/*
 * A button that loads its typeface from an asset named in the layout and keeps its left and right
 * compound icons and its text centered as one group. setCompoundDrawablesWithIntrinsicBounds
 * records which sides hold an icon and their total width, then requests a layout. onLayout
 * measures the text and turns these values into horizontal padding plus a negative drawable
 * padding that pulls the icons in beside the text.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import resources.StyleAttrs;

public class ButtonWithIconCustomFont extends AppCompatButton {
    private static final String TAG = ButtonWithIconCustomFont.class.getSimpleName();
    /**
     * Reused on every layout pass to receive the measured text bounds, so no Rect is created per
     * pass.
     */
    Rect textBounds = new Rect();
    protected IconPosition iconPosition;
    protected int iconsWidth;
    private int iconSpacing;

    public ButtonWithIconCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.fontStyleable);
        applyFont( context, a.getString(StyleAttrs.fontFamilyAttr));
        a.recycle();

        if (textBounds == null) {
            textBounds = new Rect();
        }

        // The icon-to-text gap is 8 dp converted to pixels; at density 2 it is 16 px.
        float scale = getResources().getDisplayMetrics().density;
        iconSpacing = (int)(8 * scale);

        requestLayout();
    }

    /**
     * Returns false and keeps the current typeface when no name is given or the asset fails to
     * load; on success it also turns on subpixel text.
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

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Paint textPaint = getPaint();
        String btnText = getText().toString();
        textPaint.getTextBounds(btnText, 0, btnText.length(), textBounds);
        int textWidth = textBounds.width();
        // Two icons need two gaps, one on each side of the text.
        int totalSpacing = iconSpacing * (iconPosition == IconPosition.LEFT_AND_RIGHT ? 2 : 1);
        int totalWidth = textWidth + iconsWidth + totalSpacing;
        // Example: width 300, text 100 px, one left icon 24 px and spacing 16 give totalWidth 140,
        // start 80 and a drawable padding of -64. When the group is wider than the button, start
        // is negative.
        int start = (int) ((getWidth() / 2d) - (totalWidth / 2d));
        setCompoundDrawablePadding(-start + iconSpacing);

        // Horizontal padding is rebuilt on every pass, so a side without an icon gets 0 and the
        // layout's own left and right padding is replaced; top and bottom padding are kept.
        switch (iconPosition) {
            case LEFT:
                setPadding(start, getPaddingTop(), 0, getPaddingBottom());
                break;
            case RIGHT:
                setPadding(0, getPaddingTop(), start, getPaddingBottom());
                break;
            case LEFT_AND_RIGHT:
                setPadding(start, getPaddingTop(), start, getPaddingBottom());
                break;
            case NONE:
                setPadding(0, getPaddingTop(), 0, getPaddingBottom());
                break;
        }
    }

    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

        // Only the left and right drawables count toward the group width; top and bottom ones are
        // passed on but ignored in the centering.
        if (left != null && right != null) {
            iconsWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT_AND_RIGHT;
        } else if (left != null) {
            iconsWidth = left.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT;
        } else if (right != null) {
            iconsWidth = right.getIntrinsicWidth();
            iconPosition = IconPosition.RIGHT;
        } else {
            iconPosition = IconPosition.NONE;
        }

        // New drawables change the group width, so a layout pass that recomputes the padding is
        // requested.
        requestLayout();
    }

    private enum IconPosition {
        NONE, LEFT_AND_RIGHT, LEFT, RIGHT
    }

}
