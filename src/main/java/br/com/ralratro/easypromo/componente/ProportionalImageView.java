/*
 * An image view that sizes itself to keep its drawable's aspect ratio, taking one side from the
 * measure spec and deriving the other from it. The fitToHeight layout attribute picks which side
 * is fixed. Without a drawable, or when the ratio can't be computed, the normal ImageView
 * measuring runs.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import resources.StyleAttrs;

public class ProportionalImageView extends AppCompatImageView {

    /**
     * False by default, so the width is fixed and the height follows.
     */
    boolean fitToHeight = false;

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleAttrs.proportionalStyleable);
        this.fitToHeight = a.getBoolean(StyleAttrs.fitToHeightAttr, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        if (d != null) {
            try {
                int height, width;
                if (fitToHeight) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    width = (height * d.getIntrinsicWidth()) / d.getIntrinsicHeight();
                } else {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    // Integer math: a 400 by 200 drawable in a 300 px wide spec gives height 300 *
                    // 200 / 400 = 150; a zero intrinsic side divides by zero and falls through to
                    // the catch.
                    height = (width * d.getIntrinsicHeight()) / d.getIntrinsicWidth();
                }
                setMeasuredDimension(width, height);
            } catch(ArithmeticException e) {
                // Supondo que a largura ou a altura sejam 0 nesta situacao
                // o que e permitivel, vou deixar a chamada da classe base
                // definir minha largura e altura
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
