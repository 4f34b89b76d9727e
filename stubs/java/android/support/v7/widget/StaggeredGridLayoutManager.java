// Stand-in for the Android support library's StaggeredGridLayoutManager (not served by any registry): spanCount lanes, each item goes to the shortest lane.
package android.support.v7.widget;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    private final int mSpanCount;
    private final int mOrientation;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = spanCount;
        mOrientation = orientation;
    }

    @Override
    int getLayoutOrientation() {
        return mOrientation;
    }

    @Override
    int getLayoutSpanCount() {
        return mSpanCount;
    }

    @Override
    boolean isLayoutStaggered() {
        return true;
    }
}
