/*
 * An ExpandableListView without the default group arrow that, when its parent leaves its height
 * unspecified, such as inside a scrolling container, measures itself tall enough to show every row
 * instead of scrolling inside itself.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 订单明细的折叠列表：不显示默认的分组箭头，父容器不限高度时展开显示全部项
 */
public class OrderDetailExpandableView extends ExpandableListView {

    public OrderDetailExpandableView(Context context) {
        super(context);
        // Done in every constructor because any of them may be used when the view is inflated or
        // created in code.
        setGroupIndicator(null);
    }

    public OrderDetailExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGroupIndicator(null);
    }

    public OrderDetailExpandableView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGroupIndicator(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // MeasureSpec keeps the mode in its top two bits, so MAX_VALUE >> 2 is the largest
            // size that fits; AT_MOST with it lets the list add up all its row heights.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
