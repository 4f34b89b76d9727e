/*
 * Extends the detail rows with a visible checkbox whose state comes from a selection list held
 * outside this class.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.view.View;
import android.widget.CheckBox;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * 带选中框的点菜明细列表（起菜、叫起）
 */
public class OrderDetailDiaWithCheckboxAdapter extends OrderDetailDiaAdapter {

    /**
     * Held by reference and owned by the caller; null means no row is checked.
     */
    private ArrayList<OrderDetailData> selectedDataList = null;

    public OrderDetailDiaWithCheckboxAdapter(FrameActivity activity, ArrayList<OrderDetailData> datas) {
        super(activity, datas);
    }

    @Override
    protected void bindSelected(CheckBox cbSelected, OrderDetailData orderDetailData) {
        cbSelected.setVisibility(View.VISIBLE);
        cbSelected.setChecked(selectedDataList != null && selectedDataList.contains(orderDetailData));
    }

    /**
     * Redraws at once; later changes to the same list show only on the next redraw.
     */
    public void setSelectDataList(ArrayList<OrderDetailData> selectedDataList) {
        this.selectedDataList = selectedDataList;
        notifyDataSetChanged();
    }
}
