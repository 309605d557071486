/*
 * Horizontal or vertical list layout that, after each scroll along its own axis, scales every
 * attached child by its distance from the center so the middle item is largest. Scroll requests on
 * the other axis return 0, and children are only rescaled after a scroll.
 */
package app.calroren.photoframes.bholenathphotoframe;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CenterZoomManager extends LinearLayoutManager {

    /**
     * Largest fraction removed: scale goes from 1.0 at the center down to 0.75 at distance d0 or
     * beyond.
     */
    private static final float SHRINK_AMOUNT = 0.25f;
    /**
     * d0 as a multiple of half the list size.
     */
    private static final float SHRINK_DISTANCE = 1.5f;

    public CenterZoomManager(Context context) {
        super(context);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth()  / 2.0f;
            float d0 = SHRINK_DISTANCE * midpoint;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint = (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.0f;
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                // Children shrink by up to SHRINK_AMOUNT as they move away from the center
                float scale = 1 - SHRINK_AMOUNT * (d - 0) / (d0 - 0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        }
        return 0;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation() == RecyclerView.VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight()  / 2.0f;
            float d0 = SHRINK_DISTANCE * midpoint;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint = (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.0f;
                float d = Math.min(d0, Math.abs(midpoint - childMidpoint));
                float scale = 1 - SHRINK_AMOUNT * (d - 0) / (d0 - 0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        }
        return 0;
    }
}
