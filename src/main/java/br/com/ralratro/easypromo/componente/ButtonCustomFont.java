/*
 * A button that loads its typeface from an app asset named in the layout and draws its left
 * compound drawable itself, so the icon and the text are centered together as one group. At
 * construction the font is applied first. The left drawable is then turned into a bitmap and
 * removed from the compound slots. onDraw shifts the text right by half of the icon width plus
 * padding, then paints the bitmap just left of the text.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import resources.StyleAttrs;

public class ButtonCustomFont extends AppCompatButton {
    private static final String TAG = ButtonCustomFont.class.getSimpleName();
    private Bitmap iconBitmap;
    private Rect iconSrcRect;
    private Paint iconPaint;
    private int iconWidth;
    private int iconPadding;

    public ButtonCustomFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    /**
     * A BitmapDrawable hands back its own bitmap; any other drawable is rendered once onto a new
     * ARGB_8888 bitmap at its intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.fontStyleable);
        applyFont(context, a.getString(StyleAttrs.fontFamilyAttr));
        a.recycle();

        // Only the left drawable is taken, but when it exists setIconDrawable clears all four
        // compound drawables, top, right and bottom included.
        setIconDrawable(this.getCompoundDrawables()[0]);

    }

    /**
     * Returns false and keeps the current typeface when no name is given or the asset path cannot
     * be loaded; on success it also turns on subpixel text.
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

    public boolean setIconDrawable(Drawable drawable) {
        if (drawable == null) { return false; }

        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) { return false; }

        iconBitmap = bitmap;
        iconWidth = iconBitmap.getWidth();
        // The padding is read before the drawables are cleared, so the gap set in the layout is
        // kept for onDraw.
        iconPadding = getCompoundDrawablePadding();

        // With the drawable removed, the framework no longer draws it at the button edge or
        // reserves room for it; onDraw paints it instead.
        this.setCompoundDrawables(null, null, null, null);

        if (iconBitmap != null) {
            iconPaint = new Paint();
            iconSrcRect = new Rect(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Shifting the whole canvas by half of icon plus padding moves the centered text right so
        // that icon and text are centered as a pair; with a 48 px icon and 16 px padding the shift
        // is 32, and with no icon both values are 0 and nothing moves.
        int totalCenterSpace = iconWidth + iconPadding;
        int translate = totalCenterSpace / 2;
        canvas.save();
        canvas.translate(translate, 0);

        super.onDraw(canvas);

        if (iconBitmap != null) {
            Paint textPaint = getPaint();
            String btnText = getText().toString();
            float textWidth = textPaint.measureText(btnText);
            // The icon ends iconPadding left of the text. Example: width 400, text 120, icon 48,
            // padding 16 gives left = 200 - 60 - 48 - 16 = 76, which the 32 px translate moves to
            // 108, ending 16 px before the text at 172.
            int left = (int) ((getWidth() / 2f) - (textWidth / 2f) - iconWidth - iconPadding);
            // The destination is a square iconWidth on each side, so a bitmap that is not square
            // is scaled into it.
            int top = (getHeight() / 2) - (iconWidth / 2); // Icone centralizado verticalmente
            Rect iconDestRect = new Rect( left, top, left + iconWidth, top + iconWidth);
            canvas.drawBitmap(iconBitmap, iconSrcRect, iconDestRect, iconPaint);
        }

        canvas.restore();
    }

}
