/*
 * Adds no behaviour of its own: rows and their checkboxes come from
 * OrderDetailDiaWithCheckboxAdapter, and the selection list is supplied through setSelectDataList.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 不打印分单的菜品选择：选中的菜品下单时不打分单
 */
public class CancelPrintSplitProductAdapter extends OrderDetailDiaWithCheckboxAdapter {

    public CancelPrintSplitProductAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
    }
}
