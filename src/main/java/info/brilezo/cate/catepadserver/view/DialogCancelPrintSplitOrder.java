/*
 * Shows a grid of order detail lines, lets the user toggle any number of them on or off, and on
 * confirm hands the chosen lines to a registered listener before closing. The constructor stores
 * the lines, and onCreate builds the grid adapter and wires the clicks. The selection list is
 * shared by reference between the dialog and the adapter, so the adapter can mark the selected
 * cells. Cancel closes without calling the listener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.CancelPrintSplitProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

public class DialogCancelPrintSplitOrder extends AlertDialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private GridView gvCancelProduct;
    private Button btnConfirm;
    private Button btnCancel;
    private CancelPrintSplitProductAdapter cancelPrintSplitProductAdapter;
    private ArrayList<OrderDetailData> selectedDataList;
    private ClickConfirmListener clickConfirmListener;
    private ArrayList<OrderDetailData> orderDetailDatas;

    /**
     * Can be set before or after the dialog is shown, because onClick reads the field at confirm
     * time; if it is still null, confirm only closes the dialog.
     */
    public void setClickConfirmListener(ClickConfirmListener clickConfirmListener) {
        this.clickConfirmListener = clickConfirmListener;
    }

    public DialogCancelPrintSplitOrder(BaseFragment baseFragment, int theme,ArrayList<OrderDetailData> orderDetailDatas) {
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        this.orderDetailDatas = orderDetailDatas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cancel_print_split);

        // A new list on each onCreate, so no picks carry over. The same object goes to the adapter
        // below and to the listener on confirm.
        selectedDataList = new ArrayList<>();
        gvCancelProduct = (GridView) findViewById(R.id.gv_cancel_print_product);
        btnConfirm = (Button) findViewById(R.id.btn_cancel_print_confirm);
        btnCancel = (Button) findViewById(R.id.btn_cancel_print_cancel);

        cancelPrintSplitProductAdapter = new CancelPrintSplitProductAdapter(
                baseFragment.getFrameActivity(),orderDetailDatas);
        gvCancelProduct.setAdapter(cancelPrintSplitProductAdapter);
        cancelPrintSplitProductAdapter.setSelectDataList(selectedDataList);
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        gvCancelProduct.setOnItemClickListener((adapterView, view, position, id) -> {
            if (selectedDataList.contains(orderDetailDatas.get(position))) {
                selectedDataList.remove(orderDetailDatas.get(position));
            } else {
                selectedDataList.add(orderDetailDatas.get(position));
            }
            cancelPrintSplitProductAdapter.setSelectDataList(selectedDataList);
        });
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel_print_cancel:
                dismiss();
                break;
            case R.id.btn_cancel_print_confirm:
                // The listener gets the live selection list, not a copy, and the list may be empty
                // if nothing was picked.
                if(clickConfirmListener != null)
                    clickConfirmListener.afterClickConfirm(selectedDataList);
                dismiss();
                break;
        }
    }

    public interface ClickConfirmListener {
         void afterClickConfirm(ArrayList<OrderDetailData> selectedDataList);
    }
}
