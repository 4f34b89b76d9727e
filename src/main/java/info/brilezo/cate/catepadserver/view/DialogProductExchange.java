/*
 * Lets staff move chosen dishes of the current order to another table. onCreate loads every branch
 * table from the DAO, fills one grid with the passed order details and another with the tables,
 * and tracks the choices in selectedDataList and selectedTable. Tapping a dish toggles it in or
 * out of the list, and tapping a table records it and tells the table adapter. On confirm, with at
 * least one dish and a table chosen, the restaurant worker's shiftProduct does the move and the
 * dialog closes. onCreate must run before any click, since it builds the list and adapters that
 * onClick reads.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.ExchangeProductAdapter;
import info.brilezo.cate.catepadserver.control.adapter.dialog.ProductExchangeTableAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

/**
 * 商品转台Dialog
 */

public class DialogProductExchange extends AlertDialog implements View.OnClickListener {
    private Button btnCancel;// 取消按钮
    private Button btnConfirm;// 确定按钮
    private GridView gvExchangeProduct;// 转台商品列表

    private GridView gvTable;// 桌台列表
    private TextView tvCurTableName;

    private ClickConfirmListener clickConfirmListener;
    /**
     * Dishes shown for moving, indexed by grid position in the item click handler.
     */
    private ArrayList<OrderDetailData> orderDetailDatas;
    /**
     * Dishes currently ticked; created in onCreate and shared with the product adapter.
     */
    private ArrayList<OrderDetailData> selectedDataList;
    private ArrayList<SubbranchTableData> subbranchTableDatas;
    /**
     * Target table; on confirm it is re-read from the table adapter, so the adapter's current
     * table wins.
     */
    private SubbranchTableData selectedTable;
    private String tableName;
    private BaseFragment baseFragment;
    private ExchangeProductAdapter exchangeProductAdapter;
    private ProductExchangeTableAdapter productExchangeTableAdapter;

    /**
     * 构造
     */
    public DialogProductExchange(BaseFragment baseFragment, int theme, ArrayList<OrderDetailData> orderDetailDatas, String tableName) {
        // The dialog's context is the fragment's activity, so the fragment must already be
        // attached when it is built.
        super(baseFragment.getFrameActivity(), theme);
        this.baseFragment = baseFragment;
        this.orderDetailDatas = orderDetailDatas;
        this.tableName = tableName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_detail_product_exchange);
        // A fresh empty list on each onCreate, so no selection carries over from an earlier
        // showing.
        selectedDataList = new ArrayList<>();
        gvExchangeProduct = (GridView) findViewById(R.id.gv_detail_exchange_product);// 转台商品列表
        btnConfirm = (Button) findViewById(R.id.btn_detail_exchange_confirm);// 确定按钮
        btnCancel = (Button) findViewById(R.id.btn_detail_exchange_cancel);// 取消按钮
        gvTable = (GridView) findViewById(R.id.gv_detail_exchange_table);// 桌台列表
        tvCurTableName = (TextView) findViewById(R.id.tv_detail_exchange_cur_table_name);// 当前桌号

        // 获取当前所有的桌台
        subbranchTableDatas = baseFragment.getMainApplication().getSubbranchTableDAO()
                .getAllDataList();
        // 当前桌台号赋值
        tvCurTableName.setText(tableName);
        // 加载转台商品列表
        exchangeProductAdapter = new ExchangeProductAdapter(baseFragment.getFrameActivity(), orderDetailDatas);
        gvExchangeProduct.setAdapter(exchangeProductAdapter);
        // Hands the same list object to the adapter so it can mark the selected dishes.
        exchangeProductAdapter.setSelectDataList(selectedDataList);

        // 加载桌台列表
        productExchangeTableAdapter = new ProductExchangeTableAdapter(baseFragment, subbranchTableDatas);
        gvTable.setAdapter(productExchangeTableAdapter);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        // Toggles by equality: tapping position 2 once adds that dish, and tapping it again
        // removes it.
        gvExchangeProduct.setOnItemClickListener((adapterView, view, position, id) -> {
            // 点击转台商品列表，切换选中状态
            if (selectedDataList.contains(orderDetailDatas.get(position))) {
                selectedDataList.remove(orderDetailDatas.get(position));
            } else {
                selectedDataList.add(orderDetailDatas.get(position));
            }
            // Passes the updated list back to the adapter after every toggle.
            exchangeProductAdapter.setSelectDataList(selectedDataList);
        });

        gvTable.setOnItemClickListener((parent, view, position, id) -> {
            // 点击桌台列表
            if (subbranchTableDatas != null) {
                selectedTable = subbranchTableDatas.get(position);
                productExchangeTableAdapter.setCurSubbranchTableData(selectedTable);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_detail_exchange_confirm:// 确定转台
                // 判断是否选择了转台商品
                if (selectedDataList.size() > 0) {
                    if (productExchangeTableAdapter != null)
                        selectedTable = productExchangeTableAdapter.getCurSubbranchTableData();
                    // 判断是否选择了目标桌台
                    if (selectedTable != null) {
                        // shiftProduct gets the source table, the target table, the selected
                        // dishes and the staff member's real name; a false result shows the status
                        // error toast.
                        if (!baseFragment.getMainApplication().getRestaurantWorker()
                                .shiftProduct(
                                        baseFragment.getMainApplication().getCurTableData(),
                                        selectedTable,
                                        selectedDataList,
                                        baseFragment.getMainApplication().getCurrentStaffAccount().getRealName())) {
                            baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getMainApplication().getString(R.string.tips_order_error_with_status_3));
                            baseFragment.getMainActivity().showToast();
                        }
                        // The dialog closes whether the move succeeded or not; only a missing
                        // target table keeps it open.
                        dismiss();
                    } else {
                        baseFragment.getMainActivity().getFrameToastData().reset().setMessage(baseFragment.getResources().getString(R.string.tips_order_error_with_no_table));
                        baseFragment.getMainActivity().showToast();
                    }
                }
                break;
            case R.id.btn_detail_exchange_cancel:// 取消转台
                dismiss();
                break;
        }

    }

    /**
     * 设置回调函数
     */
    public void setClickConfirmListener(ClickConfirmListener clickConfirmListener) {
        this.clickConfirmListener = clickConfirmListener;
    }

    /**
     * 自定义dialog回调接口
     */
    public interface ClickConfirmListener {
        public void afterClickConfirm(ArrayList<OrderDetailData> dataList);
    }
}
