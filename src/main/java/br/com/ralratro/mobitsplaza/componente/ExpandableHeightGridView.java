/*
 * Grid view that, when expanded, measures itself tall enough for all its items instead of using
 * the height its parent gives.
 */
package br.com.ralratro.mobitsplaza.componente;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

public class ExpandableHeightGridView extends GridView {

	boolean expanded = false;

	public ExpandableHeightGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean isExpanded() {
		return expanded;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isExpanded()) {
			// Mede com a maior altura possível para exibir todos os itens
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0xFFFFFF, MeasureSpec.AT_MOST));
			// Stores the measured height in the layout params so later layout passes keep this
			// full height.
			ViewGroup.LayoutParams params = getLayoutParams();
			params.height = getMeasuredHeight();
		} else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Does not request a new layout; the change takes effect on the next measure pass.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}
}
