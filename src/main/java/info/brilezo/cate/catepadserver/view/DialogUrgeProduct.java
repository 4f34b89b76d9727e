/*
 * Lists an order's detail lines in a RecyclerView with dividers, with selection state held by
 * UrgeProductAdapter. Confirm passes the selected lines and the order to the restaurant worker's
 * urgeProduct, but only when at least one line is selected. Confirm and cancel both close the
 * dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.UrgeProductAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;

public class DialogUrgeProduct extends Dialog implements View.OnClickListener{
    private BaseFragment baseFragment;
    private ArrayList<OrderDetailData> orderDetailDatas;
    private UrgeProductAdapter urgeProductAdapter;
    private Button btnConfirm,btnCancel;
    private RecyclerView rvProduct;
    private OrderInfoData orderInfoData;

    public DialogUrgeProduct(BaseFragment baseFragment, OrderInfoData orderInfoData,ArrayList<OrderDetailData> orderDetailDatas, int theme) {
        super(baseFragment.getMainActivity(), theme);
        this.baseFragment = baseFragment;
        this.orderDetailDatas = orderDetailDatas;
        this.orderInfoData = orderInfoData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_urge_product);
        btnConfirm = findViewById(R.id.btn_urge_confirm);
        btnCancel = findViewById(R.id.btn_urge_cancel);
        rvProduct = findViewById(R.id.rv_urge_product);
        // The views must be found first; initialize builds the list and initControl attaches the
        // button listeners.
        initialize();
        initControl();
    }

    private void initialize(){
        // The adapter gets the fragment and the full detail list, and it tracks which lines are
        // selected.
        urgeProductAdapter = new UrgeProductAdapter(baseFragment,orderDetailDatas);
        rvProduct.setLayoutManager(new LinearLayoutManager(baseFragment.getMainActivity()));
        rvProduct.addItemDecoration(new RecycleViewDivider());
        rvProduct.setAdapter(urgeProductAdapter);
    }

    private void initControl(){
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_urge_confirm:
                ArrayList<OrderDetailData> selectDataList = urgeProductAdapter.getSelectDataList();
                // With nothing selected, no request is made and the dialog still closes.
                if (selectDataList.size()>0){
                    baseFragment.getMainApplication().getRestaurantWorker().urgeProduct(orderInfoData,selectDataList);
                }
                break;
        }
        // Runs after the switch for every click, so confirm with or without a selection and cancel
        // all close the dialog.
        dismiss();
    }
}
