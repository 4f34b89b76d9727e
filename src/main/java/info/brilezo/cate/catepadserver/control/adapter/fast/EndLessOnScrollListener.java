/*
 * Pages a RecyclerView list: on every scroll it compares the item count, the number of attached
 * child views and the first visible position, and calls the subclass's onLoadMore with the next
 * page number once the end is near. A loading flag blocks repeat calls until the item count grows,
 * setNoMore stops paging for good, and reset starts again from page 1.
 */
package info.brilezo.cate.catepadserver.control.adapter.fast;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滚动到列表末尾时自动加载下一页：
 * 当剩余未显示的item数不超过第一个可见item的位置时触发onLoadMore
 */

public abstract class EndLessOnScrollListener extends RecyclerView.OnScrollListener {
    private int currentPage = 1;
    // 当前列表item总数
    private int totalItemCount;
    // 当前可见的item个数
    private int visibleItemCount;
    // 第一个可见item的index
    private int firstVisibleItem;

    //存储上次加载的item的总个数
    private int previousTotal = 0;
    // True if we are still waiting for the last set of data to load.
    private boolean loading = true;
    private LinearLayoutManager mLinearLayoutManager;

    // 标记当前信息是否还有更新
    private boolean noMore = false;

    public EndLessOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        //新数据已加载（item总数比上次记录多出一个以上），记录总数并允许再次加载
        if (loading && (totalItemCount > previousTotal + 1)) {
            // Loading ends only when the count exceeds the last recorded total by more than one.
            // The flag starts true with previousTotal 0, so even the first page needs at least two
            // items before paging can start.
            loading = false;
            previousTotal = totalItemCount;
        }

        // Paging triggers when the items left beyond the visible ones are no more than the first
        // visible position. For example, with 20 items, 8 visible and the first at 12: 20 - 8 = 12
        // <= 12, so page 2 is requested and loading stays set until the count grows.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem) && !noMore) {
            currentPage++;
            onLoadMore(currentPage);
            loading = true;
        }
    }

    // 重置数据
    public void reset() {
        this.currentPage = 1;
        this.totalItemCount = 0;
        this.previousTotal = 0;
        this.visibleItemCount = 0;
        this.firstVisibleItem = 0;
        loading = true;
        noMore = false;
    }

    public void setNoMore() {
        this.noMore = true;
    }

    public boolean isNoMore() {
        return noMore;
    }

    public abstract void onLoadMore(int current_page);
}
