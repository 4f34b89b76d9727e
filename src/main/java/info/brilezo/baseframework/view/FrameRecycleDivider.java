/*
 * Item decoration that reserves a gap after each child and paints it in a solid color.
 * getItemOffsets adds dividerHeight pixels below each item in a vertical list, or to its right in
 * a horizontal one. onDraw fills that same gap for each visible child, inset by the list's padding
 * on the cross axis.
 */
package info.brilezo.baseframework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的分割线：纵向列表画在每项下方，横向列表画在每项右侧
 */
public class FrameRecycleDivider extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int dividerHeight; // 分割线宽度(px)
    private int orientation; // 列表方向：RecyclerView.VERTICAL 或 RecyclerView.HORIZONTAL

    public FrameRecycleDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.dividerHeight = dividerHeight;
        // Created once with anti-aliasing and a solid fill, and reused on every onDraw.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any orientation value other than VERTICAL is treated as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            // The last item also gets the gap, so a divider is drawn after it too.
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, dividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                // Starts past the child's bottom margin so the strip fills the gap reserved above.
                // A child ending at 200 with margin 8 and height 2 is filled from 208 to 210.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getMeasuredWidth() - parent.getPaddingRight(), top + dividerHeight, paint);
            } else {
                // The horizontal case mirrors this: the strip starts right of the child's right
                // margin and spans the padded height.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + dividerHeight, parent.getMeasuredHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
