/*
 * A text view that cuts its text to a line limit on word boundaries and ends it with three dots,
 * keeping the full text so the cut can be recomputed. Text changes and setMaxLines only raise a
 * flag. The next onDraw, once the width is known, builds StaticLayouts to find the cut and sets
 * the shortened text with updatingText raised, so onTextChanged does not store it as the original.
 * Listeners hear only when the ellipsized state flips.
 */
package br.com.ralratro.easypromo.componente;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class TextViewMultilineEllipse extends TextViewCustomFont {
    /**
     * Mirrored from setLineSpacing so that the trial layouts wrap lines the way the view does.
     */
    private float spacingAdd;
    private float spacingMultiplier;
    private int maxLines;
    /**
     * The full text last set from outside; shortened versions are derived from it and never stored
     * here.
     */
    private String originalText;
    private boolean needsEllipsis;
    private boolean ellipsized;
    private final List<EllipsizeListener> listeners = new ArrayList<>();
    private boolean updatingText;

    public TextViewMultilineEllipse(Context context, AttributeSet attrs) {
        super(context, attrs);
        // -1 means no line limit, and applyEllipsis then leaves the text untouched.
        // A limit from the layout attributes was already stored by setMaxLines during super.
        if(maxLines == 0){
            maxLines = -1;
        }
        spacingMultiplier = 1f;
        spacingAdd = 0f;
    }

    @Override
    public void setLineSpacing(float add, float multiplier) {
        this.spacingAdd = add;
        this.spacingMultiplier = multiplier;
        super.setLineSpacing(add, multiplier);
    }

    /**
     * Uses the view's content width, so the result only makes sense after layout; that is why the
     * ellipsis runs from onDraw.
     */
    private Layout buildLayout(String text){
        return new StaticLayout(text, getPaint(),
                getWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, spacingMultiplier, spacingAdd,
                false);
    }

    private void applyEllipsis(){
        String newText = originalText;
        int maxLines = getMaxLines();
        boolean ellipsized = false;

        if(maxLines != -1){
            Layout layout = buildLayout(originalText);
            if(layout.getLineCount() > maxLines){
                String trimmed = originalText.substring(0, layout.getLineEnd(maxLines - 1)).trim();
                // remove characters from the text until the layout fits on the desired space
                while(buildLayout(trimmed + "...").getLineCount() > maxLines){
                    int lastSpace = trimmed.lastIndexOf(' ');
                    if(lastSpace == -1){
                        break;
                    }
                    trimmed = trimmed.substring(0, lastSpace);
                }
                trimmed += "...";
                newText = trimmed;
                ellipsized = true;
            }
        }

        // if the new text is the same, do nothing
        if(!newText.equals(getText())){
            // set new text value without recursively creating new layout calculations
            updatingText = true;
            try{
                setText(newText);
            }
            finally{
                updatingText = false;
            }
        }

        needsEllipsis = false;
        if(ellipsized != this.ellipsized){
            this.ellipsized = ellipsized;
            for(EllipsizeListener listener : listeners){
                listener.onEllipsizeChanged(ellipsized);
            }
        }

    }

    @Override
    public int getMaxLines() {
        return maxLines;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(needsEllipsis){
            // Built-in truncation is switched off through super, because this class's own
            // setEllipsize ignores every call.
            super.setEllipsize(null);
            applyEllipsis();
        }
        super.onDraw(canvas);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        maxLines = maxlines;
        needsEllipsis = true;
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Ellipsize is fixed
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if(!updatingText){
            // Recalculate ellipsis
            originalText = text.toString();
            needsEllipsis = true;
        }
    }

    public interface EllipsizeListener {
        void onEllipsizeChanged(boolean ellipsized);
    }

}
