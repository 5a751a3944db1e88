/*
 * Reserves a band below every banner item and, in onDrawOver, paints one circle per adapter item
 * centred across the list. The circle for the current banner is white and the others are
 * translucent. The current banner is the first fully visible item, falling back to the first
 * partly visible one; without a LinearLayoutManager, no circle is highlighted.
 */
package decoration;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Page indicator for the banner carousel: one dot per banner in a 20 px band below the banners,
 * the dot of the banner on screen filled and the others faded.
 */
public class BannerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * This is raw pixels, not dp, unlike radius and gap.
     */
    private static final int INDICATOR_HEIGHT = 20;

    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final float radius = 3 * density;
    private final float gap = 8 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = INDICATOR_HEIGHT;
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // No dots are drawn for zero or one banner.
        if (adapter == null || adapter.getItemCount() < 2) {
            return;
        }
        int count = adapter.getItemCount();

        int active = RecyclerView.NO_POSITION;
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
            active = manager.findFirstCompletelyVisibleItemPosition();
            if (active == RecyclerView.NO_POSITION) {
                active = manager.findFirstVisibleItemPosition();
            }
        }

        // This is the span between the first and last circle centres. For example, 4 banners at
        // density 2 give a gap of 16 and a width of 48, so on a list 720 px wide x starts at (720
        // - 48) / 2 = 336.
        float width = (count - 1) * gap;
        float x = (parent.getWidth() - width) / 2f;
        float y = parent.getHeight() - INDICATOR_HEIGHT / 2f;

        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? Color.WHITE : Color.argb(110, 255, 255, 255));
            canvas.drawCircle(x + i * gap, y, radius, paint);
        }
    }
}
