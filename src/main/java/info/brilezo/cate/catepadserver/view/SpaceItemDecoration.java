/*
 * Gives RecyclerView items a left gap and a bottom gap, both converted from dp to pixels once in
 * the constructor; items whose layout position is a multiple of the per-row count get no left gap.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import info.brilezo.cate.catepadserver.utils.DensityUtils;

//作用是为RecyclerView设置分割线，中间分割线可以固定间隔，左右两边的可以独立设置
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int verticalSpace;

    private int horizontalSpace;

    private int count;

    /**
     * @param verticalSpace    中间分割线间隔
     * @param horizontalSpace  左右间隔
     * @param count            每行item数，每行第一个item左侧不留间隔
     * @param context          用于DimPixel关系转换
     */
    public SpaceItemDecoration(int verticalSpace, int horizontalSpace, int count, Context context) {
        this.verticalSpace =  DensityUtils.dip2px(context, verticalSpace);
        this.horizontalSpace = DensityUtils.dip2px(context, horizontalSpace);
        this.count = count;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left = horizontalSpace;


        outRect.bottom = verticalSpace;

        // With count 3, positions 0, 3 and 6 start a row and lose the left gap; count must be
        // nonzero or the modulo throws.
        if (parent.getChildLayoutPosition(view) % count == 0) {
            outRect.left = 0;
        }

    }


}
