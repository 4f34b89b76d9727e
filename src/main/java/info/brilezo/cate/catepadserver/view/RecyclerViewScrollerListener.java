/*
 * A scroll listener that calls onLoadMore when a downward scroll reaches the last item of a
 * LinearLayoutManager list. It remembers the item count at the last trigger, so further scrolling
 * at the end does nothing until the count changes, which stops repeat requests when a page added
 * no items.
 */
package info.brilezo.cate.catepadserver.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 向下滚动到列表最后一项时加载下一页；加载后列表项数没有增加则不再重复触发
 */
public abstract class RecyclerViewScrollerListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager linearLayoutManager;

    // 上次触发加载时的列表项总数
    private int lastLoadCount = -1;

    public RecyclerViewScrollerListener(LinearLayoutManager linearLayoutManager) {
        this.linearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int totalItemCount = linearLayoutManager.getItemCount();
        // Last visible position is the first visible one plus the attached child count minus one,
        // e.g. first 15 with 6 children gives 20.
        int lastVisibleItem = linearLayoutManager.findFirstVisibleItemPosition() + recyclerView.getChildCount() - 1;

        // dy > 0 ignores upward scrolls and empty lists are skipped; e.g. 21 items with last
        // visible 20 and lastLoadCount -1 fires and records 21, and later scrolls fire again only
        // once the count is no longer 21.
        if (dy > 0 && totalItemCount > 0 && lastVisibleItem >= totalItemCount - 1 && totalItemCount != lastLoadCount) {
            lastLoadCount = totalItemCount;
            onLoadMore();
        }
    }

    public abstract void onLoadMore();
}
