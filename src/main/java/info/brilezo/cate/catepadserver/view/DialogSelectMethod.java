/*
 * Shows a two-level picker for the cooking methods of one order line: a three-column grid of
 * parent methods above a paged list of the child methods under the chosen parent. The caller
 * passes the order line through show(manager, tag, data). onCreateDialog builds the views, and
 * onActivityCreated sizes the window and wires both adapters to that same order line. Clicking a
 * parent refills the child adapter. Each adapter reports its paging through a listener that
 * updates a "current/max" label. Confirm hands the order line to the ConfirmListener and closes
 * the dialog.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckOutDialogChildMethodAdapter;
import info.brilezo.cate.catepadserver.control.adapter.orderCheckout.OrderCheckoutDialogParentMethodAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

public class DialogSelectMethod extends DialogFragment implements View.OnClickListener {
    private MainActivity mainActivity;

    private Button btnConfirm, btnCancel;
    private RecyclerView rvParentMethod;
    private ListView lvChildMethod;
    private TextView tvParentMethodPage;
    private TextView tvChildMethodPage;
    private Button btnParentMethodPrevious;
    private Button btnParentMethodNext;
    private Button btnChildMethodPrevious;
    private Button btnChildMethodNext;

    private OrderCheckoutDialogParentMethodAdapter orderCheckoutDialogParentMethodAdapter;
    private OrderCheckOutDialogChildMethodAdapter orderCheckOutDialogChildMethodAdapter;
    private OrderDetailData curOrderDetailData;

    private ConfirmListener confirmListener;


    /**
     * Only looks up the views here; listeners and adapters are attached later in initialize(),
     * once the activity is available.
     */
    @Override
    public
    @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity(), R.style.DialogTheme);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_select_method, null);
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnConfirm = (Button) view.findViewById(R.id.btn_confirm);
        rvParentMethod = (RecyclerView) view.findViewById(R.id.rv_parent_method);
        lvChildMethod = (ListView) view.findViewById(R.id.lv_child_method);
        tvParentMethodPage = (TextView) view.findViewById(R.id.btn_parent_method_page);
        tvChildMethodPage = (TextView) view.findViewById(R.id.btn_child_method_page);
        btnParentMethodPrevious = (Button) view.findViewById(R.id.btn_parent_method_previous);
        btnParentMethodNext = (Button) view.findViewById(R.id.btn_parent_method_next);
        btnChildMethodPrevious = (Button) view.findViewById(R.id.btn_child_method_previous);
        btnChildMethodNext = (Button) view.findViewById(R.id.btn_child_method_next);
        dialog.setContentView(view);
        return dialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host is MainActivity, whose application object supplies the method
        // data used below.
        mainActivity = (MainActivity) getActivity();
        TypedValue mmWidth = new TypedValue();
        TypedValue mmHeight = new TypedValue();

        // Passing true resolves references, so mmWidth and mmHeight hold the dimension values
        // themselves. complexToFloat reads back only the bare number, with no unit conversion, and
        // dip2px then turns that number into pixels for the window size.
        mainActivity.getResources().getValue(R.dimen.dp_1200, mmWidth, true);
        mainActivity.getResources().getValue(R.dimen.dp_700, mmHeight, true);

        getDialog().getWindow().setLayout(
                DensityUtils.dip2px(mainActivity, TypedValue.complexToFloat(mmWidth.data)),
                DensityUtils.dip2px(mainActivity, TypedValue.complexToFloat(mmHeight.data)));

        initialize();
    }


    /**
     * Must run after onCreateDialog has filled the view fields and after show() has stored
     * curOrderDetailData. If the adapters already exist from an earlier showing, they are refilled
     * instead of rebuilt.
     */
    private void initialize() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnParentMethodPrevious.setOnClickListener(this);
        btnParentMethodNext.setOnClickListener(this);
        btnChildMethodPrevious.setOnClickListener(this);
        btnChildMethodNext.setOnClickListener(this);


        if (orderCheckoutDialogParentMethodAdapter == null) {
            orderCheckoutDialogParentMethodAdapter = new OrderCheckoutDialogParentMethodAdapter(mainActivity, mainActivity.getMainApplication().getSpecialMethodDatas(), curOrderDetailData, new OrderCheckoutDialogParentMethodAdapter.Listener() {
                @Override
                public void noNext(int curPage, int maxPage) {
                    // All four paging callbacks write the same text, for example "2/5" for page 2
                    // of 5. Which edge case fired only matters to the adapter.
                    tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void noPrevious(int curPage, int maxPage) {
                    tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void onlyOnePage(int curPage, int maxPage) {
                    tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void middle(int curPage, int maxPage) {
                    tvParentMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }
            });
            rvParentMethod.setLayoutManager(new GridLayoutManager(mainActivity, 3));
            rvParentMethod.addItemDecoration(new SpaceItemDecoration(5, 5, 3, mainActivity));

            rvParentMethod.setAdapter(orderCheckoutDialogParentMethodAdapter);
            // The clicked parent is read from the tag on the item's name view. It becomes the
            // adapter's selection and the grid is redrawn. The child list is then refilled for
            // that parent, using the same special-method data and order line.
            orderCheckoutDialogParentMethodAdapter.setOnItemClickListener((v) -> {
                ProductMethodData productMethodData = (ProductMethodData) v.findViewById(R.id.tv_parent_property_name).getTag();
                orderCheckoutDialogParentMethodAdapter.setProductMethodData(productMethodData);
                orderCheckoutDialogParentMethodAdapter.notifyDataSetChanged();

                if (orderCheckOutDialogChildMethodAdapter != null) {
                    orderCheckOutDialogChildMethodAdapter.setDatas(productMethodData, mainActivity.getMainApplication().getSpecialMethodDatas(), curOrderDetailData);
                }
            });
        } else {
            orderCheckoutDialogParentMethodAdapter.setDataList(mainActivity.getMainApplication().getSpecialMethodDatas(), curOrderDetailData);
        }

        if (orderCheckOutDialogChildMethodAdapter == null) {
            // The child list starts with a newly constructed ProductMethodData rather than any
            // selected parent, until a parent item is clicked.
            orderCheckOutDialogChildMethodAdapter = new OrderCheckOutDialogChildMethodAdapter(mainActivity, new ProductMethodData(), mainActivity.getMainApplication().getSpecialMethodDatas(), curOrderDetailData, new OrderCheckOutDialogChildMethodAdapter.Listener() {
                @Override
                public void noNext(int curPage, int maxPage) {
                    tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void noPrevious(int curPage, int maxPage) {
                    tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void onlyOnePage(int curPage, int maxPage) {
                    tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }

                @Override
                public void middle(int curPage, int maxPage) {
                    tvChildMethodPage.setText(String.format("%s/%s", String.valueOf(curPage), String.valueOf(maxPage)));
                }
            });

            lvChildMethod.setAdapter(orderCheckOutDialogChildMethodAdapter);
        } else {
            // When the dialog is shown again, the child list goes back to a fresh
            // ProductMethodData, so no earlier parent selection carries over.
            orderCheckOutDialogChildMethodAdapter.setDatas(new ProductMethodData(), mainActivity.getMainApplication().getSpecialMethodDatas(), curOrderDetailData);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.btn_parent_method_previous:
                // "Previous" maps to the adapter's last() method. The null checks cover clicks
                // that arrive before initialize() has built the adapters.
                if (orderCheckoutDialogParentMethodAdapter != null) {
                    orderCheckoutDialogParentMethodAdapter.last();
                }
                break;
            case R.id.btn_parent_method_next:
                if (orderCheckoutDialogParentMethodAdapter != null) {
                    orderCheckoutDialogParentMethodAdapter.next();
                }
                break;
            case R.id.btn_child_method_previous:
                if (orderCheckOutDialogChildMethodAdapter != null) {
                    orderCheckOutDialogChildMethodAdapter.last();
                }
                break;
            case R.id.btn_child_method_next:
                if (orderCheckOutDialogChildMethodAdapter != null) {
                    orderCheckOutDialogChildMethodAdapter.next();
                }
                break;
            // The listener gets the same OrderDetailData object that both adapters were given, and
            // the dialog closes whether or not a listener is set.
            case R.id.btn_confirm://确定
                if (confirmListener != null) {
                    confirmListener.confirmSelect(curOrderDetailData);
                }
                this.dismiss();
                break;
        }
    }

    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * The field is assigned after super.show(), which only commits a fragment transaction.
     * onActivityCreated, and so initialize(), run when that transaction executes, so they already
     * see this value.
     */
    public void show(FragmentManager manager, String tag, OrderDetailData orderDetailData) {
        super.show(manager, tag);
        this.curOrderDetailData = orderDetailData;
    }

    public interface ConfirmListener {
        void confirmSelect(OrderDetailData orderDetailData);
    }
}
