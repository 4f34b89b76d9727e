/*
 * Shows a dialog listing order items with selectable rows, so a chosen subset can be sent to the
 * restaurant worker as a batch. The constructor only stores its inputs; onCreate builds the views,
 * preselects rows and hands the shared selection list to the adapter. Row clicks and the
 * select-all icon both change that one list and then push it back to the adapter. On confirm,
 * handAction picks handUpDish or callUpDish, then the host fragment's list is reloaded and the
 * dialog closes.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.dialog.OrderDetailDiaWithCheckboxAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.OrderDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.EatOrderFragment;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;

import java.util.ArrayList;

/**
 * @des 起菜、退菜的Dialog
 */

public class DialogHandUp extends AlertDialog implements View.OnClickListener {
    private BaseFragment baseFragment;
    private TextView tvCancel, tvConfirm;
    private int handAction;//起菜还是退菜
    private ImageView imgSelectAll;
    private ListView lvHandUp;
    private OrderDetailDiaWithCheckboxAdapter orderDetailDiaAdapter = null;
    /**
     * Backs the list view, is read by index in row clicks, and is also passed to handUpDish on
     * confirm.
     */
    private ArrayList<OrderDetailData> orderDataList = null;
    /**
     * One list instance shared with the adapter. It is cleared and refilled in place rather than
     * replaced, so the adapter's reference stays current.
     */
    private ArrayList<OrderDetailData> selectedDataList = null;

    /**
     * The host fragment must match handAction: 0 needs an EatOrderFragment and 1 needs an
     * OrderDetailFragment, because confirm casts to that type.
     */
    public DialogHandUp(BaseFragment baseFragment, int themeResId, ArrayList<OrderDetailData> orderDataList, int handAction) {
        super(baseFragment.getFrameActivity(), themeResId);
        this.baseFragment = baseFragment;
        this.orderDataList = orderDataList;
        this.handAction = handAction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hand_up);
        selectedDataList = new ArrayList<>();
        // Only the handAction 0 mode opens with rows already selected: those whose status is 3.
        // Mode 1 opens with nothing selected.
        if (handAction == 0) {

            for (OrderDetailData orderDetailData : orderDataList) {
                if (orderDetailData.getStatus() == 3) {
                    selectedDataList.add(orderDetailData);
                }
            }
        }
        imgSelectAll = findViewById(R.id.iv_hand_up_all_selected);
        lvHandUp = findViewById(R.id.lv_hand_up_food);
        tvConfirm = findViewById(R.id.tv_hand_up_confirm);
        tvCancel = findViewById(R.id.tv_hand_up_cancel);
        orderDetailDiaAdapter = new OrderDetailDiaWithCheckboxAdapter(baseFragment.getFrameActivity(), orderDataList);
        lvHandUp.setAdapter(orderDetailDiaAdapter);
        orderDetailDiaAdapter.setSelectDataList(selectedDataList);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        imgSelectAll.setOnClickListener(this);
        // Toggles the clicked row by position i. contains and remove match items with
        // OrderDetailData.equals.
        lvHandUp.setOnItemClickListener(((adapterView, view, i, l) -> {
            if (selectedDataList.contains(orderDataList.get(i))) {
                selectedDataList.remove(orderDataList.get(i));
                if (selectedDataList.size() == 0) {
                    imgSelectAll.setImageResource(R.mipmap.radio_default_icon);
                }
            } else {
                selectedDataList.add(orderDataList.get(i));
                // The select-all icon follows the list size. For example, with 4 rows and 3
                // selected, clicking the fourth makes the size 4, which equals 4, so the icon
                // shows selected.
                if (selectedDataList.size() == orderDataList.size()) {
                    imgSelectAll.setImageResource(R.mipmap.radio_selected_icon);
                }
            }
            orderDetailDiaAdapter.setSelectDataList(selectedDataList);
        }));
    }

    /**
     * 每个选择项初始化为false
     */
    public void initNoChoose() {
        // Call this only after onCreate has run, since imgSelectAll is assigned there. It also
        // sets the "false" tag that the select-all branch in onClick compares against.
        imgSelectAll.setImageResource(R.mipmap.radio_default_icon);
        selectedDataList.clear();
        imgSelectAll.setTag("false");
        if (orderDetailDiaAdapter != null) {
            orderDetailDiaAdapter.setSelectDataList(selectedDataList);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_hand_up_all_selected:
                if (orderDetailDiaAdapter != null) {
                    // The tag, not the icon, records the select-all state. "false" selects every
                    // row and "true" clears them all.
                    if (imgSelectAll.getTag().equals("false")) {
                        imgSelectAll.setImageResource(R.mipmap.radio_selected_icon);
                        selectedDataList.clear();
                        selectedDataList.addAll(orderDataList);
                        imgSelectAll.setTag("true");
                    } else {
                        imgSelectAll.setImageResource(R.mipmap.radio_default_icon);
                        selectedDataList.clear();
                        imgSelectAll.setTag("false");
                    }
                    orderDetailDiaAdapter.setSelectDataList(selectedDataList);
                }

                break;
            case R.id.tv_hand_up_cancel:
                dismiss();
                break;
            case R.id.tv_hand_up_confirm:
                // A handAction other than 0 or 1 sends nothing and only dismisses.
                switch (handAction) {
                    case 0:
                        //获取选中了的点菜项，拿去起菜
                        baseFragment.getMainApplication().getRestaurantWorker().handUpDish(orderDataList, selectedDataList);

                        ((EatOrderFragment) baseFragment).initOrderList();

                        break;
                    // Only the selected items are passed here. The handAction 0 branch passes the
                    // full list as well.
                    case 1:
                        //获取选中了的点菜项，拿去退菜

                        baseFragment.getMainApplication().getRestaurantWorker().callUpDish(selectedDataList);

                        ((OrderDetailFragment) baseFragment).initOrderList();

                        break;
                }
                // Runs after either worker call and the list reload, so the dialog closes only
                // once the action has been sent.
                dismiss();
                break;
        }

    }
}
