/*
 * Shows a list of order detail rows in a fixed-size dialog fragment with a close button. The
 * caller passes the rows through show(manager, tag, list), which only stores them. The fragment
 * lifecycle then builds the views in onCreateView, sizes the window and creates an empty adapter
 * in onActivityCreated, and hands the stored rows to the adapter in onStart. That order matters:
 * the adapter exists only after onActivityCreated, so onStart is the first point where the list
 * can be applied.
 */
package info.brilezo.cate.catepadserver.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.handover.ConsumptionDetailAdapter;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.utils.DensityUtils;

import java.util.ArrayList;

/**
 * 消费详情的Dialog
 *
 */
public class DialogConsumptionDetail extends DialogFragment implements View.OnClickListener {

    private static final String TAG = DialogConsumptionDetail.class.getSimpleName();

    private RecyclerView rvDetail;
    private Button btnClose;

    private ArrayList<OrderDetailData> orderDetailDatas;

    private ConsumptionDetailAdapter consumptionDetailAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // 去掉Dialog的标题
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // 设置背景透明
        getDialog().getWindow()
                .setBackgroundDrawableResource(R.color.transparent);
        // 加载布局
        View view =
                inflater.inflate(R.layout.dialog_consumption_detail, container, false);
        // 初始化控件
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both dimension resources are read as raw TypedValues. complexToFloat takes the number
        // stored in each one without converting its unit, and dip2px then turns that number into
        // pixels for setLayout.
        TypedValue tvWide = new TypedValue();
        TypedValue tvHigh = new TypedValue();
        ((MainActivity) getActivity()).getResources()
                .getValue(R.dimen.dp_900, tvWide, true);
        ((MainActivity) getActivity()).getResources()
                .getValue(R.dimen.dp_700, tvHigh, true);
        getDialog().getWindow()
                .setLayout(DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(tvWide.data)),
                        DensityUtils.dip2px((MainActivity) getActivity(), TypedValue.complexToFloat(tvHigh.data)));
        initialize();
    }

    private void initialize() {
        consumptionDetailAdapter = new ConsumptionDetailAdapter((MainActivity) getActivity(), new ArrayList<>());
        rvDetail.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvDetail.setAdapter(consumptionDetailAdapter);
        btnClose.setOnClickListener(v -> dismiss());
    }

    private void initViews(View view) {
        rvDetail = (RecyclerView) view.findViewById(R.id.rv_detail);
        btnClose = (Button) view.findViewById(R.id.btn_dialog_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    /**
     * The fragment is added with an empty tag. Storing the list after super.show still works
     * because the show transaction is committed asynchronously, so onStart runs later and finds
     * the field already set.
     */
    public void show(FragmentManager manager, String tag, ArrayList<OrderDetailData> orderDetailDatas) {
        super.show(manager, "");
        this.orderDetailDatas = orderDetailDatas;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so the adapter is refilled with the stored list each time the
        // dialog becomes visible again.
        consumptionDetailAdapter.setDataList(orderDetailDatas);
    }
}
