/*
 * A GridView that, when its parent leaves its height unspecified, such as inside a list item,
 * measures itself to show every cell rather than clipping to one row and scrolling inside.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 嵌在列表项里的GridView：父容器不限高度时展开显示全部项
 */
public class PackageGridView extends GridView {

    public PackageGridView(Context context) {
        super(context);
    }

    public PackageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // The size is shifted right by two because MeasureSpec stores the mode in the top two
            // bits; with AT_MOST and this bound the grid sums the heights of all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
