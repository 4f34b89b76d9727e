/*
 * Base RecyclerView adapter that holds a list of items and adds two optional special rows: an
 * empty-state row shown alone when the list is empty, and a load-more footer after the last item.
 * Subclasses create and bind ordinary rows through onCreateNormalViewHolder and
 * onBindNormalViewHolder, and the adapter routes each row to them by view type. Binding the last
 * data row sets mLoading and posts the RequestLoadMoreListener callback. The caller then appends
 * rows with addDataList and calls loadMoreComplete, or calls setNoMore to drop the footer. The
 * int-only setEmptyView and setLoadMoreView overloads inflate into the stored RecyclerView, so
 * they need onAttachedToRecyclerView to have run first.
 */
package info.brilezo.cate.catepadserver.view;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class MyAdapter<T, K extends MyAdapter.NormalViewHolder> extends RecyclerView.Adapter {

    /**
     * Reserved view types for the two special rows. Normal rows fall back to
     * super.getItemViewType, which is 0, and a subclass type equal to either value would be routed
     * as a special row.
     */
    public static final int LOADING_MORE_VIEW = 0x6666;
    public static final int EMPTY_VIEW = 0x666;
    public static final String TAG = MyAdapter.class.getSimpleName();

    protected LayoutInflater mLayoutInflater;
    protected List<T> mData;

    // Empty和LoadMore默认是FrameLayout，未来的尺寸为外界FrameLayout的LayoutParams属性
    private FrameLayout mEmptyLayout;
    private FrameLayout mLoadMoreLayout;

    protected View.OnClickListener onItemClickListener;

    protected RequestLoadMoreListener requestLoadMoreListener;

    private int mPreLoadNumber = 2;

    /**
     * Becomes true once a load-more view is supplied, and is never reset.
     */
    private boolean mLoadMoreEnable;
    private boolean mNoMore;
    /**
     * Guards against duplicate load requests. It is cleared by loadMoreComplete, setNoMore and
     * setNewData.
     */
    private boolean mLoading;
    private boolean mIsUseEmpty;

    private RecyclerView mRecyclerView;

    public MyAdapter() {
        mData = new ArrayList<>();
        // Stable ids come from getItemId, which returns the position.
        setHasStableIds(true);
    }

    public MyAdapter(List<T> data) {
        mData = data == null ? new ArrayList<>() : data;
    }

    protected RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // The RecyclerView is stored before super runs, so the inflater and the post target exist
        // from attachment on.
        setRecyclerView(recyclerView);
        super.onAttachedToRecyclerView(recyclerView);
    }

    private void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        mLayoutInflater = LayoutInflater.from(mRecyclerView.getContext());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder baseViewHolder;
        switch (viewType) {
            case EMPTY_VIEW:
                // Every holder of this type wraps the single mEmptyLayout instance, which works
                // because getItemCount gives the empty view only one row.
                baseViewHolder = new EmptyViewHolder(mEmptyLayout);
                break;
            case LOADING_MORE_VIEW:
                baseViewHolder = new LoadMoreViewHolder(mLoadMoreLayout);
                break;
            default:
                baseViewHolder = onCreateNormalViewHolder(parent, viewType);
        }
        return baseViewHolder;
    }

    public abstract K onCreateNormalViewHolder(ViewGroup parent, int viewType);

    /**
     * @param index 找到指定位置的Item
     * @return 越界时返回null
     */
    public T getItem(int index) {
        // Returns null for any index past the end, e.g. index 5 in a 5-item list.
        return index > mData.size() - 1 ? null : mData.get(index);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        // Runs for every bound row, including the footer, but autoLoadMore only acts from the last
        // data index onward.
        autoLoadMore(position);
        switch (viewType) {
            case EMPTY_VIEW:
                break;
            case LOADING_MORE_VIEW:
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                // The footer is visible only while a load is running; loadMoreComplete re-notifies
                // its position so that it rebinds as GONE.
                if (mLoading) {
                    loadMoreViewHolder.itemView.setVisibility(View.VISIBLE);
                } else {
                    loadMoreViewHolder.itemView.setVisibility(View.GONE);
                }
                break;
            default:
                onBindNormalViewHolder((K) holder, position);
                break;
        }
    }

    public abstract void onBindNormalViewHolder(K holder, int position);

    /**
     * 绑定到最后一个数据项时触发加载更多
     */
    public void autoLoadMore(int position) {
        // Nothing happens if the list is empty, no more data is expected, no load-more view was
        // set, or its wrapper is empty.
        if (mData.size() == 0 ||
                mNoMore ||
                !mLoadMoreEnable ||
                mLoadMoreLayout == null ||
                mLoadMoreLayout.getChildCount() <= 0) {
            return;
        }

        // 还没到最后一个数据项
        if (position < mData.size() - 1) {
            return;
        }

        // 正在进行加载
        if (mLoading) {
            return;
        }
        // The flag is set before posting, so rebinding the same rows cannot fire a second request.
        mLoading = true;

        if (requestLoadMoreListener != null) {
            RecyclerView recyclerView = getRecyclerView();
            if (recyclerView != null) {
                // The callback is posted so that it runs after the current bind pass, not inside
                // it.
                recyclerView.post(() -> requestLoadMoreListener.onLoadMoreRequested());
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the data is the footer, e.g. position 10 in a 10-item list.
        return this.presentEmptyView() ? EMPTY_VIEW : (position >= mData.size()) ? LOADING_MORE_VIEW : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count;

        if (this.presentEmptyView()) {
            // While the empty view shows, the list has exactly one row and no footer.
            count = 1;
        } else {
            int loadMore = 0;

            // 是有效的LoadMore
            if (mLoadMoreLayout != null && !mNoMore) {
                // The footer adds the wrapper's child count, which setLoadMoreView keeps at 1, so
                // 10 items give 11 rows.
                loadMore = mLoadMoreLayout.getChildCount();
            }

            count = mData.size() + loadMore;
        }

        return count;
    }

    public void setEmptyView(int layoutResId) {
        RecyclerView recyclerView = getRecyclerView();
        this.setEmptyView(layoutResId, recyclerView);
    }

    public void setEmptyView(int cardItemLayout, ViewGroup root) {
        // The root supplies only layout params because attachToRoot is false; the view is attached
        // to the wrapper later.
        View emptyLayout = LayoutInflater.from(root.getContext()).inflate(cardItemLayout, root, false);
        this.setEmptyView(emptyLayout);
    }

    /**
     * 外部只要指定一个View作为EmptyView
     * 替换操作是在内部完成的
     * 输出FrameLayout与外部传递的EmptyView的尺寸一致
     */
    public void setEmptyView(View emptyView) {
        // The wrapper and its size are fixed by the first view passed in; later calls only swap
        // the child. With no params it defaults to -1 by -1, i.e. match_parent.
        if (mEmptyLayout == null) {
            mEmptyLayout = new FrameLayout(emptyView.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -1);
            ViewGroup.LayoutParams layoutParams = emptyView.getLayoutParams();
            if (layoutParams != null) {
                lp.width = layoutParams.width;
                lp.height = layoutParams.height;
            }
            mEmptyLayout.setLayoutParams(lp);
        }

        // 每一次都清空再添加
        mEmptyLayout.removeAllViews();
        mEmptyLayout.addView(emptyView);
        mIsUseEmpty = true;
    }

    public void setLoadMoreView(int layoutResId) {
        RecyclerView recyclerView = getRecyclerView();
        this.setLoadMoreView(layoutResId, recyclerView);
    }

    public void setLoadMoreView(int cardItemLayout, ViewGroup root) {
        View loadMoreLayout = LayoutInflater.from(root.getContext()).inflate(cardItemLayout, root, false);
        this.setLoadMoreView(loadMoreLayout);
    }

    /**
     * 外部只要指定一个View作为LoadMoreView
     * 替换操作是在内部完成的
     * 输出FrameLayout与外部传递的LoadMoreView的尺寸一致
     */
    public void setLoadMoreView(View loadMoreView) {
        // Same as setEmptyView: the first view sets the wrapper's size, and later calls replace
        // only the child.
        if (mLoadMoreLayout == null) {
            mLoadMoreLayout = new FrameLayout(loadMoreView.getContext());
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(-1, -1);
            ViewGroup.LayoutParams layoutParams = loadMoreView.getLayoutParams();
            if (layoutParams != null) {
                lp.width = layoutParams.width;
                lp.height = layoutParams.height;
            }
            mLoadMoreLayout.setLayoutParams(lp);
        }

        // 每一次都清空再添加
        mLoadMoreLayout.removeAllViews();
        mLoadMoreLayout.addView(loadMoreView);
        // Supplying a footer view also turns on automatic load-more.
        mLoadMoreEnable = true;
    }

    public boolean presentEmptyView() {
        // The empty row appears only when the list is empty and a non-empty empty view has been
        // set.
        return mData.size() == 0 && mIsUseEmpty && mEmptyLayout != null && mEmptyLayout.getChildCount() > 0;
    }

    /**
     * 更换列表的数据源
     */
    public void setNewData(@Nullable List<T> data) {
        // The flags are reset so that a new list can trigger load-more again; the list is kept as
        // the given reference.
        mLoading = false;
        mNoMore = false;
        mData = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * 清空列表数据
     */
    public void clearData() {
        // This clears whatever list object mData refers to, which may be the one passed to
        // setNewData or to the constructor.
        mData.clear();
        notifyDataSetChanged();
    }

    public void addDataList(@Nullable List<T> data) {
        if (data != null && data.size() > 0) {
            mData.addAll(data);
            // The insert starts at the old size: with 10 items plus 5 new ones, rows 10 to 14 are
            // inserted.
            notifyItemRangeInserted(mData.size() - data.size(), data.size());
        }
    }

    public void loadMoreComplete() {
        mLoading = false;
        // Position mData.size() is the footer row, so this rebinds it, which hides it.
        notifyItemRangeChanged(mData.size(), 1);
    }

    public void setNoMore() {
        mNoMore = true;
        mLoading = false;
        // This removes the footer row at index mData.size(), matching getItemCount, which no
        // longer counts it.
        notifyItemRemoved(mData.size());
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        onItemClickListener = listener;
    }

    public void setRequestLoadMoreListener(RequestLoadMoreListener requestListener) {
        requestLoadMoreListener = requestListener;
    }

    public class NormalViewHolder extends RecyclerView.ViewHolder {

        public NormalViewHolder(View itemView) {
            super(itemView);
            // The listener is read when the holder is created, so a listener set later only
            // reaches holders created after that.
            if (onItemClickListener != null) {
                itemView.setOnClickListener(onItemClickListener);
            }
        }

        public <V extends View> V findViewById(int id) {
            return itemView.findViewById(id);
        }

    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        public LoadMoreViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

}
