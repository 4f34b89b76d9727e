/*
 * Uses OrderDetailDiaAdapter rows unchanged, so the checkbox stays hidden and each row shows the
 * name, the count or weight, and the true amount.
 */
package info.brilezo.cate.catepadserver.control.adapter.eat;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.control.adapter.dialog.OrderDetailDiaAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 堂食页当前桌台已点菜品列表（品名、数量或重量、金额）
 */
public class ProductListAdapter extends OrderDetailDiaAdapter {

    public ProductListAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
    }
}
