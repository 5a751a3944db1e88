/*
 * Image view that sizes itself to its drawable's aspect ratio, taking one side from the measure
 * spec and deriving the other. The measureByHeight attribute makes height the given side;
 * otherwise width is used.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.account.StyleableResources;

public class ProportionalImageView extends ImageView {

    /**
     * Read once from measureByHeight at construction; false means width drives the size.
     */
    boolean fitToHeight = false;

    public ProportionalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.z1);
        fitToHeight = a.getBoolean(StyleableResources.ProportionalImageView_measureByHeight, false);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable d = getDrawable();

        int height;
        int width;

        if(d!=null){
            try {
                if (fitToHeight) {
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    // A 200x100 drawable measured at height 50 gets width 200 * 50 / 100 = 100.
                    width =  d.getIntrinsicWidth() * height / d.getIntrinsicHeight();
                } else {
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    // A 200x100 drawable at width 300 gets height 100 * 300 / 200 = 150.
                    height = d.getIntrinsicHeight() * width / d.getIntrinsicWidth();
                }
                setMeasuredDimension(width, height);
            } catch (final ArithmeticException ex) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

}
