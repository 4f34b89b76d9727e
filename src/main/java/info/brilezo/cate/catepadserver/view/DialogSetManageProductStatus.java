/*
 * Shows how many products are selected and lets staff set one status code for all of them. Each of
 * the three status buttons calls setStatus with its own code. setStatus hands the caller's list
 * and that code to the restaurant worker, empties the list, refreshes the adapter and dismisses.
 * The cancel button only dismisses and leaves the list untouched.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.manage.ManageProductPackageAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.ProductData;

import java.util.ArrayList;

public class DialogSetManageProductStatus extends AlertDialog implements View.OnClickListener {

    private BaseFragment baseFragment = null;
    private ArrayList<ProductData> productDataArrayList = null;
    private ManageProductPackageAdapter productAdapter = null;
    private TextView tvSelectedCount;
    private Button btnCancle;
    private Button btnSell;
    private Button btnSellout;
    private Button btnNull;

    public DialogSetManageProductStatus(
            BaseFragment baseFragment,
            int themeResId,
            ArrayList<ProductData> productDataArrayList,
            ManageProductPackageAdapter productAdapter) {
        super(baseFragment.getFrameActivity(), themeResId);
        this.baseFragment = baseFragment;
        this.productDataArrayList = productDataArrayList;
        this.productAdapter = productAdapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_manage_status);

        btnCancle = (Button) findViewById(R.id.btn_manage_cash_discount_cancel);
        btnSell = (Button) findViewById(R.id.btn_manage_status_sell);
        btnSellout = (Button) findViewById(R.id.btn_manage_status_sellout);
        btnNull = (Button) findViewById(R.id.btn_manage_status_null);
        tvSelectedCount = (TextView) findViewById(R.id.tv_manage_selected_count);
        // The count is read once, when the views are created, so it shows the list size at that
        // moment.
        tvSelectedCount.setText("已选中" + productDataArrayList.size() + "项，请选择：");

        btnCancle.setOnClickListener(this);
        btnSell.setOnClickListener(this);
        btnSellout.setOnClickListener(this);
        btnNull.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_manage_cash_discount_cancel:
                dismiss();
                break;
            // The sell button maps to 1, sellout to 2 and the null button to 3. These codes go
            // unchanged to the worker.
            case R.id.btn_manage_status_sell:
                setStatus(1);
                break;
            case R.id.btn_manage_status_sellout:
                setStatus(2);
                break;
            case R.id.btn_manage_status_null:
                setStatus(3);
                break;
        }
    }

    /**
     * Shared path for all three status buttons. The list is emptied only after the worker call
     * returns, and because the same object is held, the caller's list is emptied too.
     */
    private void setStatus(int status) {
        baseFragment.getMainApplication().getRestaurantWorker().manageProductStatus(productDataArrayList, status);
        productDataArrayList.clear();
        productAdapter.notifyDataSetChanged();
        dismiss();
    }

}
