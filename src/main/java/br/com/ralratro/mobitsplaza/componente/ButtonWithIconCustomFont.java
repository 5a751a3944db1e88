/*
 * Button that keeps its text and side icons centered together.
 * setCompoundDrawablesWithIntrinsicBounds records which side holds icons and their total intrinsic
 * width, then requests layout. Each onLayout measures the text and turns these values into start
 * and end padding plus a negative drawable padding. The font attribute is read again here after
 * the parent class has already applied it.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import app.account.StyleableResources;

/**
 * Botão que aceita uma fonte customizada e centraliza o texto junto com os ícones.
 */
public class ButtonWithIconCustomFont extends ButtonCustomFont {

    private static final String TAG = ButtonWithIconCustomFont.class.getSimpleName();

    /**
     * Gap between icon and text: 8 dp in pixels, for example 16 px at density 2.
     */
    private int iconPadding;
    protected int iconWidth;
    /**
     * Only setCompoundDrawablesWithIntrinsicBounds sets this; top and bottom drawables never
     * change it.
     */
    protected IconPosition iconPosition;
    /**
     * Reused by onLayout for the text bounds, so no Rect is allocated on each layout pass.
     */
    Rect textBounds = new Rect();


    public ButtonWithIconCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.d2);
        String string = a.getString(StyleableResources.CustomFont_fontAsset);
        setFontFromAsset(context, string);
        a.recycle();
        if (textBounds == null)
            textBounds = new Rect();
        iconPadding = (int) (getResources().getDisplayMetrics().density * 8);
        requestLayout();
    }

    @Override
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

    /**
     * Example with a 400 px wide view, 100 px of text, one 48 px left icon and a 16 px gap: the
     * total is 164 and startPadding is 200 - 82 = 118. The drawable padding becomes -102, and the
     * padding is 118 on the left and 0 on the right.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Paint textPaint = getPaint();
        String text = getText().toString();
        /*load the bounds of the text paint into rect*/
        textPaint.getTextBounds(text, 0, text.length(), textBounds);

        int textWidth = textBounds.width();

        // With icons on both sides, the gap is counted twice.
        int sides = iconPosition == IconPosition.LEFT_AND_RIGHT ? 2 : 1;
        int totalTextLength = textWidth + iconWidth + (iconPadding * sides);
        int viewWidth = getWidth();
        /*Setting the padding to center of view*/
        int startPadding = (int) (viewWidth / 2.0 - totalTextLength / 2.0);
        int endPadding = startPadding;

        // Negative whenever startPadding exceeds the gap, as in the example above.
        setCompoundDrawablePadding(-startPadding + iconPadding);

        // Padding is kept only on the icon sides: left only for LEFT, right only for RIGHT, both
        // for LEFT_AND_RIGHT, and none for NONE.
        switch (iconPosition) {
            case LEFT:
                endPadding = 0;
                break;
            case RIGHT:
                startPadding = 0;
                break;
            case LEFT_AND_RIGHT:
                break;
            default:
                startPadding = 0;
                endPadding = 0;
                break;
        }
        setPadding(startPadding, getPaddingTop(), endPadding, getPaddingBottom());
    }

    /**
     * With icons on both sides their widths are summed; only the left and right drawables count.
     */
    @Override
    public void setCompoundDrawablesWithIntrinsicBounds(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        if (left != null && right != null) {
            iconWidth = left.getIntrinsicWidth() + right.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT_AND_RIGHT;
        } else if (left != null) {
            iconWidth = left.getIntrinsicWidth();
            iconPosition = IconPosition.LEFT;
        } else if (right != null) {
            iconWidth = right.getIntrinsicWidth();
            iconPosition = IconPosition.RIGHT;
        } else
            iconPosition = IconPosition.NONE;
        requestLayout();
    }

    private enum IconPosition {
        NONE, LEFT_AND_RIGHT, LEFT, RIGHT,
    }

}
