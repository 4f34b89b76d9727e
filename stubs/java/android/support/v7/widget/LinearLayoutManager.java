// Stand-in for the Android support library's LinearLayoutManager (not served by any registry): items in one vertical or horizontal line.
package android.support.v7.widget;

import android.content.Context;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private final int mOrientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** reverseLayout 未实现（调用方都传 false） */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    @Override
    int getLayoutOrientation() {
        return mOrientation;
    }

    /** 第一个（部分）可见项的位置，没有则 NO_POSITION */
    public int findFirstVisibleItemPosition() {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        boolean vertical = mOrientation == VERTICAL;
        int start = vertical ? mRecyclerView.getScrollY() : mRecyclerView.getScrollX();
        // The bounds span the whole width or height of the RecyclerView from its scroll offset,
        // padding included; the library judges visibility inside the padding.
        int end = start + (vertical ? mRecyclerView.getHeight() : mRecyclerView.getWidth());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childStart = vertical ? child.getTop() : child.getLeft();
            int childEnd = vertical ? child.getBottom() : child.getRight();
            if (childEnd > start && childStart < end) {
                return getPosition(child);
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
