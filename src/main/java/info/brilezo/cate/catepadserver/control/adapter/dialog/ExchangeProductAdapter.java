/*
 * Reuses its parent's checkbox order-detail list as it is, passing the activity and order lines
 * through and adding no behaviour.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 转台菜品选择：选中的菜品转到目标桌台
 */
public class ExchangeProductAdapter extends OrderDetailDiaWithCheckboxAdapter {

    public ExchangeProductAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
    }
}
