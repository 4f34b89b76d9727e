// Stand-in for the Android support library's RecyclerView (not served by any registry): creates and binds a holder per item through its adapter and lays the item views out as its layout manager says (rows, columns or staggered lanes); no recycling of off-screen views, no animation.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator = new DefaultItemAnimator();
    private boolean mHasFixedSize;
    private final State mState = new State();
    private final ArrayList<ItemDecoration> mItemDecorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> mOnItemTouchListeners = new ArrayList<>();
    private OnItemTouchListener mInterceptingOnItemTouchListener;
    // 当前显示的 holder（按位置）与可复用的 holder（按类型）
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    /**
     * Holders are kept here with no size limit, unlike the real recycled view pool, which has a
     * default cap per view type.
     */
    private final Map<Integer, LinkedList<ViewHolder>> mRecycledViews = new HashMap<>();
    private boolean mDataChanged = true;
    private boolean mItemsRebuilt;
    private int mContentWidth, mContentHeight;
    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private float mLastTouchX, mLastTouchY;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes go only to the superclass, so a layoutManager given in XML is not created
        // here as the real RecyclerView does.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
            mAdapter.onDetachedFromRecyclerView(this);
        }
        removeAllViews();
        mHolders.clear();
        mRecycledViews.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
            adapter.onAttachedToRecyclerView(this);
        }
        markItemsChanged();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        scrollTo(0, 0);
        markItemsChanged();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /**
     * The flag is stored but never read here; the real RecyclerView uses it to skip re-measuring
     * itself when the adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
        mHasFixedSize = hasFixedSize;
    }

    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public void addItemDecoration(ItemDecoration decor) {
        mItemDecorations.add(decor);
        markItemsChanged();
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        mOnItemTouchListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (child.getParent() != this || !(lp instanceof LayoutParams)) {
            throw new IllegalArgumentException("View " + child + " is not a direct child of " + this);
        }
        return ((LayoutParams) lp).mViewHolder;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder != null ? holder.getLayoutPosition() : NO_POSITION;
    }

    /** 坐标为本 View 内的坐标（不含滚动） */
    public View findChildViewUnder(float x, float y) {
        float cx = x + getScrollX(), cy = y + getScrollY();
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float tx = child.getTranslationX(), ty = child.getTranslationY();
            if (cx >= child.getLeft() + tx && cx <= child.getRight() + tx
                    && cy >= child.getTop() + ty && cy <= child.getBottom() + ty) {
                return child;
            }
        }
        return null;
    }

    /**
     * The call is ignored while a rebuild is pending or the position is out of range; the real
     * RecyclerView keeps the position and applies it at its next layout.
     */
    public void scrollToPosition(int position) {
        if (mDataChanged || position < 0 || position >= mHolders.size()) {
            return;
        }
        View child = mHolders.get(position).itemView;
        boolean vertical = isVertical();
        int oldX = getScrollX(), oldY = getScrollY();
        int start = vertical ? child.getTop() : child.getLeft();
        int end = vertical ? child.getBottom() : child.getRight();
        int visible = vertical ? getHeight() - getPaddingTop() - getPaddingBottom() : getWidth() - getPaddingLeft() - getPaddingRight();
        int offset = vertical ? oldY : oldX;
        // 只滚动到刚好完整可见
        if (start - (vertical ? getPaddingTop() : getPaddingLeft()) < offset) {
            offset = start - (vertical ? getPaddingTop() : getPaddingLeft());
        } else if (end - (vertical ? getPaddingTop() : getPaddingLeft()) > offset + visible) {
            offset = end - (vertical ? getPaddingTop() : getPaddingLeft()) - visible;
        }
        scrollContentTo(vertical ? oldX : offset, vertical ? offset : oldY);
    }

    /**
     * Jumps at once, where the real method scrolls with an animation.
     */
    public void smoothScrollToPosition(int position) {
        scrollToPosition(position);
    }

    /**
     * Shifts the whole content with View.scrollTo, clamped to the content size, whereas the real
     * RecyclerView moves its children and leaves getScrollX and getScrollY at zero.
     */
    @Override
    public void scrollBy(int x, int y) {
        scrollContentTo(getScrollX() + x, getScrollY() + y);
    }

    private void scrollContentTo(int x, int y) {
        int maxX = Math.max(0, mContentWidth - getWidth());
        int maxY = Math.max(0, mContentHeight - getHeight());
        x = Math.max(0, Math.min(x, maxX));
        y = Math.max(0, Math.min(y, maxY));
        int dx = x - getScrollX(), dy = y - getScrollY();
        if (dx != 0 || dy != 0) {
            scrollTo(x, y);
            dispatchOnScrolled(dx, dy);
        }
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
            listener.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (mScrollState != state) {
            mScrollState = state;
            for (OnScrollListener listener : new ArrayList<>(mScrollListeners)) {
                listener.onScrollStateChanged(this, state);
            }
        }
    }

    boolean isVertical() {
        return mLayout == null || mLayout.getLayoutOrientation() == VERTICAL;
    }

    void markItemsChanged() {
        mDataChanged = true;
        requestLayout();
        invalidate();
    }

    // 按适配器重新生成各项：旧 holder 按类型放回缓存，再逐项取出（或新建）并绑定
    private void rebuildItems() {
        mDataChanged = false;
        mItemsRebuilt = true;
        for (ViewHolder holder : mHolders) {
            LinkedList<ViewHolder> list = mRecycledViews.get(holder.mItemViewType);
            if (list == null) {
                mRecycledViews.put(holder.mItemViewType, list = new LinkedList<>());
            }
            list.add(holder);
        }
        mHolders.clear();
        removeAllViewsInLayout();
        int count = mAdapter == null || mLayout == null ? 0 : mAdapter.getItemCount();
        mState.mItemCount = count;
        for (int position = 0; position < count; position++) {
            int type = mAdapter.getItemViewType(position);
            LinkedList<ViewHolder> list = mRecycledViews.get(type);
            ViewHolder holder = list != null && !list.isEmpty() ? list.removeFirst() : mAdapter.createViewHolder(this, type);
            holder.mOwnerRecyclerView = this;
            mAdapter.bindViewHolder(holder, position);
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            LayoutParams rvLp = lp instanceof LayoutParams ? (LayoutParams) lp
                    : lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp);
            rvLp.mViewHolder = holder;
            // An item view still inside another parent is taken out of it here, where the real
            // RecyclerView throws when a newly created holder's view already has a parent.
            if (holder.itemView.getParent() instanceof ViewGroup) {
                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
            }
            addViewInLayout(holder.itemView, -1, rvLp, true);
            mHolders.add(holder);
        }
        for (LinkedList<ViewHolder> list : mRecycledViews.values()) {
            for (ViewHolder holder : list) {
                holder.mOwnerRecyclerView = null;
                holder.mPosition = NO_POSITION;
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mDataChanged) {
            rebuildItems();
        }
        boolean vertical = isVertical();
        int spanCount = mLayout == null ? 1 : Math.max(1, mLayout.getLayoutSpanCount());
        boolean staggered = mLayout != null && mLayout.isLayoutStaggered();
        // 横向（次轴）可用尺寸按 span 平分；主轴方向不限
        int crossSpec = vertical ? widthSpec : heightSpec;
        int crossMode = MeasureSpec.getMode(crossSpec);
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int crossAvail = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPadding);
        int cell = crossAvail / spanCount;
        int cellSpec = crossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(cell, crossMode);
        int ownMainSpec = vertical ? heightSpec : widthSpec;
        int[] lanes = new int[spanCount];
        int maxCross = 0;
        int mainStart = vertical ? getPaddingTop() : getPaddingLeft();
        int crossStart = vertical ? getPaddingLeft() : getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            Rect insets = lp.mDecorInsets;
            insets.setEmpty();
            Rect tmp = new Rect();
            for (ItemDecoration decor : mItemDecorations) {
                tmp.setEmpty();
                decor.getItemOffsets(tmp, child, this, mState);
                insets.left += tmp.left;
                insets.top += tmp.top;
                insets.right += tmp.right;
                insets.bottom += tmp.bottom;
            }
            int hUsed = insets.left + insets.right + lp.leftMargin + lp.rightMargin;
            int vUsed = insets.top + insets.bottom + lp.topMargin + lp.bottomMargin;
            int mainSpec = scrollingChildSpec(ownMainSpec, vertical ? vUsed : hUsed, vertical ? lp.height : lp.width);
            child.measure(vertical ? getChildMeasureSpec(cellSpec, hUsed, lp.width) : mainSpec,
                    vertical ? mainSpec : getChildMeasureSpec(cellSpec, vUsed, lp.height));
            int lane;
            if (staggered) {
                lane = 0;
                for (int l = 1; l < spanCount; l++) {
                    if (lanes[l] < lanes[lane]) {
                        lane = l;
                    }
                }
            } else {
                lane = i % spanCount;
                if (lane == 0) {
                    // 网格：新的一行从上一行最高处开始
                    int max = 0;
                    for (int l : lanes) {
                        max = Math.max(max, l);
                    }
                    java.util.Arrays.fill(lanes, max);
                }
            }
            int crossPos = crossStart + lane * cell;
            lp.mLeft = (vertical ? crossPos : mainStart + lanes[lane]) + insets.left + lp.leftMargin;
            lp.mTop = (vertical ? mainStart + lanes[lane] : crossPos) + insets.top + lp.topMargin;
            lanes[lane] += vertical ? child.getMeasuredHeight() + vUsed : child.getMeasuredWidth() + hUsed;
            maxCross = Math.max(maxCross, lane * cell + (vertical ? child.getMeasuredWidth() + hUsed : child.getMeasuredHeight() + vUsed));
        }
        int mainLength = 0;
        for (int l : lanes) {
            mainLength = Math.max(mainLength, l);
        }
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int crossContent = (crossMode == MeasureSpec.EXACTLY ? crossAvail : maxCross) + crossPadding;
        mContentWidth = vertical ? crossContent : mainLength + mainPadding;
        mContentHeight = vertical ? mainLength + mainPadding : crossContent;
        setMeasuredDimension(resolveSize(Math.max(mContentWidth, getSuggestedMinimumWidth()), widthSpec),
                resolveSize(Math.max(mContentHeight, getSuggestedMinimumHeight()), heightSpec));
    }

    // 滚动方向上：固定尺寸照给，MATCH_PARENT 取本 View 的尺寸，WRAP_CONTENT 不限
    private int scrollingChildSpec(int parentSpec, int used, int childDimension) {
        if (childDimension >= 0) {
            return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
        }
        int mode = MeasureSpec.getMode(parentSpec);
        int padding = isVertical() ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        if (childDimension == LayoutParams.MATCH_PARENT && mode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, MeasureSpec.getSize(parentSpec) - padding - used), mode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.mLeft, lp.mTop, lp.mLeft + child.getMeasuredWidth(), lp.mTop + child.getMeasuredHeight());
        }
        scrollContentTo(getScrollX(), getScrollY());
        // 项有变化时通知一次（同真实 RecyclerView 布局后可见范围变化时的 onScrolled(0, 0)）
        if (mItemsRebuilt) {
            mItemsRebuilt = false;
            dispatchOnScrolled(0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDraw(c, this, mState);
        }
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration decor : mItemDecorations) {
            decor.onDrawOver(c, this, mState);
        }
    }

    private boolean dispatchToOnItemTouchListeners(MotionEvent e) {
        int action = e.getActionMasked();
        if (mInterceptingOnItemTouchListener != null) {
            mInterceptingOnItemTouchListener.onTouchEvent(this, e);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = null;
            }
            return true;
        }
        for (OnItemTouchListener listener : new ArrayList<>(mOnItemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, e) && action != MotionEvent.ACTION_CANCEL) {
                mInterceptingOnItemTouchListener = listener;
                return true;
            }
        }
        return false;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : mOnItemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (dispatchToOnItemTouchListeners(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                setScrollState(SCROLL_STATE_IDLE);
                break;
            case MotionEvent.ACTION_MOVE:
                float d = isVertical() ? e.getY() - mLastTouchY : e.getX() - mLastTouchX;
                if (Math.abs(d) > mTouchSlop && canScrollContent()) {
                    mLastTouchX = e.getX();
                    mLastTouchY = e.getY();
                    setScrollState(SCROLL_STATE_DRAGGING);
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (dispatchToOnItemTouchListeners(e)) {
            return true;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                return canScrollContent();
            case MotionEvent.ACTION_MOVE:
                if (isVertical()) {
                    scrollBy(0, (int) (mLastTouchY - e.getY()));
                } else {
                    scrollBy((int) (mLastTouchX - e.getX()), 0);
                }
                mLastTouchX = e.getX();
                mLastTouchY = e.getY();
                setScrollState(SCROLL_STATE_DRAGGING);
                return true;
            // The scroll state returns to idle right away: there is no fling and no settling
            // state, unlike the real RecyclerView.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                return true;
        }
        return super.onTouchEvent(e);
    }

    private boolean canScrollContent() {
        return isVertical() ? mContentHeight > getHeight() : mContentWidth > getWidth();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder mViewHolder;
        final Rect mDecorInsets = new Rect();
        int mLeft, mTop;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public int getViewLayoutPosition() {
            return mViewHolder == null ? NO_POSITION : mViewHolder.getLayoutPosition();
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> mRecyclerViews = new ArrayList<>();
        private boolean mHasStableIds;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public void setHasStableIds(boolean hasStableIds) {
            if (!mRecyclerViews.isEmpty()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs while the adapter has registered observers.");
            }
            mHasStableIds = hasStableIds;
        }

        public final boolean hasStableIds() {
            return mHasStableIds;
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        }

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        }

        // 各 notify 都让所在的 RecyclerView 在下次布局时重新生成全部项
        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.markItemsChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemInserted(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            notifyDataSetChanged();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        RecyclerView mOwnerRecyclerView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getLayoutPosition() {
            return mPosition;
        }

        public final int getAdapterPosition() {
            return mOwnerRecyclerView == null || mOwnerRecyclerView.mDataChanged ? NO_POSITION : mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        abstract int getLayoutOrientation();

        int getLayoutSpanCount() {
            return 1;
        }

        boolean isLayoutStaggered() {
            return false;
        }

        public int getItemCount() {
            Adapter adapter = mRecyclerView == null ? null : mRecyclerView.getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }

        /**
         * Every item is a child here, so after a layout this is the item count, while the real
         * layout manager counts only the views currently laid out.
         */
        public int getChildCount() {
            return mRecyclerView == null ? 0 : mRecyclerView.getChildCount();
        }

        public View getChildAt(int index) {
            return mRecyclerView == null ? null : mRecyclerView.getChildAt(index);
        }

        public int getPosition(View view) {
            return ((LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        }
    }

    public static class State {
        int mItemCount;

        public int getItemCount() {
            return mItemCount;
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) {
        }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {
        }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    /** 本替身不做动画：项的增删改立即生效 */
    public abstract static class ItemAnimator {
    }
}
