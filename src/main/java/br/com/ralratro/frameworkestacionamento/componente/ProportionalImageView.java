/*
 * Image view that keeps the drawable's aspect ratio by taking one side from the measure spec and
 * deriving the other. The measureByHeight attribute, read once from XML in the constructor, picks
 * which side is fixed; with no drawable, or when the derived side would divide by zero, the
 * standard ImageView measurement is used.
 */
package br.com.ralratro.frameworkestacionamento.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import recursos.StyleableIds;

public class ProportionalImageView extends AppCompatImageView {

    /**
     * Public and read on every measure pass, so a change applies from the next layout onward.
     */
    public boolean measureByHeight = false;

    public ProportionalImageView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
        this.readAttributes(context, attributes);
    }

    private void readAttributes(final Context context, final AttributeSet attributes) {
        final TypedArray values = context.obtainStyledAttributes(attributes, StyleableIds.ProportionalImageView);
        this.measureByHeight = values.getBoolean(StyleableIds.ProportionalImageView_measureByHeight, false);
        values.recycle();
    }

    @Override
    public void onMeasure(final int maxWidth, final int maxHeight) {
        final Drawable drawable = this.getDrawable();

        if (drawable != null) {
            try {
                int width, height;

                if (this.measureByHeight) {
                    height = View.MeasureSpec.getSize(maxHeight);
                    width  = (height * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight();
                }
                else {
                    width  = View.MeasureSpec.getSize(maxWidth);
                    // Example: a width of 300 with a 200×100 drawable gives a height of
                    // 300×100/200 = 150; an intrinsic width of 0 throws ArithmeticException,
                    // caught below.
                    height = (width * drawable.getIntrinsicHeight()) / drawable.getIntrinsicWidth();
                }

                this.setMeasuredDimension(width, height);
            }
            catch (final ArithmeticException e) {
                super.onMeasure(maxWidth, maxHeight);
            }
        }
        else {
            super.onMeasure(maxWidth, maxHeight);
        }
    }
}
