// Stand-in for the Android support library's GridLayoutManager (not served by any registry): items in rows (or columns) of spanCount cells.
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    /**
     * Keeps any span count; the library throws below 1, while this RecyclerView then uses 1.
     */
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        mSpanCount = spanCount;
    }

    @Override
    int getLayoutSpanCount() {
        return mSpanCount;
    }
}
