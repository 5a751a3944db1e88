package decoration;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves an 8 dp gap between neighbouring items of a horizontal list; the first item has no gap
 * before it.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing = (int) (8 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = spacing;
        }
    }
}
