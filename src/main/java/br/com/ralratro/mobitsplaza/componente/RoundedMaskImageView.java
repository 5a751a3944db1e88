/*
 * Image view clipped to a rounded rectangle whose corner radius comes from the cornerRadius
 * attribute, defaulting to 0 for square corners.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import app.account.StyleableResources;

public class RoundedMaskImageView extends AppCompatImageView {

    public RoundedMaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyleAttributes(context, attrs);
    }

    private void applyStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.F1);
        setCornerRadius(context, a.getDimension(StyleableResources.RoundedMaskImageView_cornerRadius, 0));
        a.recycle();
    }

    /**
     * The outline is computed from the view's current size each time it is requested, so the
     * rounding follows resizes; the method always returns true.
     */
    public boolean setCornerRadius(Context context, final float radius) {
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The rounded rectangle covers the full view bounds.
                int left = 0, top = 0, right = view.getWidth(), bottom = view.getHeight();
                outline.setRoundRect(left, top, right, bottom, radius);
            }
        };
        setClipToOutline(true);
        setOutlineProvider(viewOutlineProvider);
        return true;
    }

}
