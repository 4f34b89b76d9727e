/*
 * Shows the details of one member wallet trade. initData takes the trade id from the application's
 * current member wallet record, sends it over the "client" socket as action 6010 and shows a
 * waiting dialog. The reply comes back to the handler as a LOAD_MEMBER_CONSUME_DETAIL_END message
 * whose JSON holds the trade, the order and its detail lines. The handler nests the package child
 * lines under their package and stores the trade and order. initDataRepeat then fills the list and
 * labels from both, so it must run only after they are set. Every exit path switches back to
 * MainFragment.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.member.MemberConsumeDetailAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberConsumeDetail;
import info.brilezo.cate.catepadserver.model.table.MemberWalletRecordData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberConsumeDetailFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 响应码：加载会员订单结束
     */
    public static final int LOAD_MEMBER_CONSUME_DETAIL_END = 257;
    //region Views
    private TextView tvTableName;

    private TextView tvOrderNum;

    private TextView tvOrderTime;

    private TextView tvCheckoutTime;

    private TextView tvOrderAmount;

    private TextView tvPrivilegeAmount;

    private TextView tvNeedPayAmount;

    private TextView tvRealIncome;

    private TextView tvEndZero;

    private TextView tvChangeAmount;

    private TextView tvEatOfCount;

    private TextView tvPayType;

    private TextView tvConsumeAmount;

    private RecyclerView rvOrderDetail;

    private Button btnBack;

    private ImageView ivIcon;
    //endregion

    private OrderTradeData curTradeOrder;//交易信息

    /**
     * Its detail list is replaced with only the top-level lines, with package children reachable
     * through their package line.
     */
    private OrderInfoData curOrderInfo;//当前的订单信息

    /**
     * Shown in initData while waiting for the reply and dismissed when the reply message arrives.
     */
    private DialogCountBackwards dialogCountBackwards;//读取显示框

    /**
     * Its data list holds the current order as its single item, which initDataRepeat replaces on
     * each load.
     */
    private MemberConsumeDetailAdapter memberConsumeDetailAdapter;

    //region Overrides
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_consume_detail, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        rvOrderDetail = getViewById(R.id.rv_member_order_detail);
        btnBack       = getViewById(R.id.btn_member_consume_detail_back);
        ivIcon        = getViewById(R.id.iv_member_detail_icon);
        tvTableName   = getViewById(R.id.tv_member_detail_table_name);
        tvOrderNum    = getViewById(R.id.tv_member_detail_order_number);
        tvOrderTime   = getViewById(R.id.tv_member_detail_order_time);
        tvCheckoutTime = getViewById(R.id.tv_member_detail_checkout_time);
        tvOrderAmount  = getViewById(R.id.tv_member_detail_order_amount);
        tvPrivilegeAmount = getViewById(R.id.tv_member_detail_discount_amount);
        tvNeedPayAmount   = getViewById(R.id.tv_member_detail_should_pay);
        tvEndZero         = getViewById(R.id.tv_member_detail_zero_end);
        tvRealIncome      = getViewById(R.id.tv_member_detail_real_income);
        tvChangeAmount    = getViewById(R.id.tv_member_detail_change_amount);
        tvEatOfCount      = getViewById(R.id.tv_member_detail_eat_of_count);
        tvPayType         = getViewById(R.id.tv_member_detail_pay_type);
        tvConsumeAmount   = getViewById(R.id.tv_member_detail_consume_amount);
        //region 事件处理
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case LOAD_MEMBER_CONSUME_DETAIL_END:
                        // Dismissing first closes the wait dialog on both the failure path and the
                        // success path below.
                        dialogCountBackwards.dismiss();
                        String message = (String) msg.getData().get("msg");
                        final ActionGetMemberConsumeDetail actionGetMemberConsumeDetail =
                                JSON.parseObject(message,
                                        ActionGetMemberConsumeDetail.class);
                        // If any of the three parts is missing, only a "load failed" toast is
                        // shown and the fields from an earlier load stay on screen.
                        if (actionGetMemberConsumeDetail == null || actionGetMemberConsumeDetail.getTradeData() == null
                            || actionGetMemberConsumeDetail.getOrderData() == null || actionGetMemberConsumeDetail.getOrderDetailList() == null) {
                            getMainActivity().getFrameToastData().reset().setMessage("加载失败，请重新加载！");
                            getMainActivity().showToast();
                            break;
                        }
                        final OrderTradeData tradeData = actionGetMemberConsumeDetail.getTradeData();
                        final OrderInfoData orderInfoData = actionGetMemberConsumeDetail.getOrderData();
                        final ArrayList<OrderDetailData> orderDetailList = actionGetMemberConsumeDetail.getOrderDetailList();
                        if (tradeData == null || orderInfoData == null || orderDetailList == null) {
                            break;
                        }
                        curOrderInfo  = orderInfoData;
                        curTradeOrder = tradeData;

                        // Splits the flat detail list in two passes: top-level lines first, then
                        // children attached to their package, so a child listed before its package
                        // is still found.
                        final ArrayList<OrderDetailData> orderDetailDatas = new ArrayList<>();//保存子菜品、套餐里加菜的数据
                        final ArrayList<OrderDetailData> topLevelDetails = new ArrayList<>();//保存顶级节点
                        final HashMap<Long, OrderDetailData> orderDetailDataMap
                                = new HashMap<>();//保存菜品里的套餐
                        for (OrderDetailData detail : orderDetailList) {//分类套餐
                            // A packageId of 0 marks a top-level line; those with isPackage 1 are
                            // also indexed by _id so children can find them. For example, a
                            // package line with _id 5 goes into topLevelDetails and into the map
                            // under key 5.
                            if (detail.getPackageId() == 0) {
                                topLevelDetails.add(detail);
                                if (detail.getIsPackage() == 1) {
                                    orderDetailDataMap.put(detail.get_id(), detail);
                                }
                            } else orderDetailDatas.add(detail);
                        }
                        for (OrderDetailData detail : orderDetailDatas) {//子菜品挂到所属套餐下
                            // A child whose parentId is 5 is appended to that package's own list;
                            // a child whose parentId matches no indexed package is dropped from
                            // the display.
                            if (orderDetailDataMap.get(detail.getParentId()) != null) {
                                orderDetailDataMap.get(detail.getParentId()).getOrderDetailDatas().add(detail);
                            }
                        }
                        // Only the top-level lines go on the order, so the adapter reaches the
                        // child items through their package line.
                        curOrderInfo.setOrderDetailDatas(topLevelDetails);
                        initDataRepeat();
                        break;
                }
            }
        });
        //endregion
        //region 加载的等待提示框
        dialogCountBackwards = new DialogCountBackwards(getMainActivity(), R.style.DialogTheme);
        // When this listener fires it shows a network error toast and returns to the main screen.
        dialogCountBackwards.setDismissListener(() -> {
            getMainActivity().getFrameToastData().reset().setMessage("网络异常,请重试！");
            getMainActivity().showToast();
            onBackPressed();
        });
        //endregion
        //region 列表
        memberConsumeDetailAdapter = new MemberConsumeDetailAdapter(getFrameActivity(),new ArrayList<>());
        rvOrderDetail.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvOrderDetail.setAdapter(memberConsumeDetailAdapter);
        //endregion
    }

    @Override
    protected void initControls() {
        // The back button is the only view given a click listener here.
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //region 加载会员流水订单详情
        final MemberWalletRecordData memberWalletRecordData = getMainApplication().getMemberWalletRecordData();
        final HashMap<String, String> params = new HashMap<>();
        params.put("tradeId", String.valueOf(memberWalletRecordData.getTradeId()));
        final BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        // A request is sent only when the worker exists and is running; otherwise the user is told
        // the network is down and the fragment leaves at once, without showing the dialog.
        if (client != null && client.getWorker() != null && client.getWorker().isRunning()) {
            dialogCountBackwards.show("温馨提示", "请稍候，正在努力加载中。。。");
            // Action 6010 asks for the member consume detail; the answer is delivered to the
            // handler above.
            client.getWorker().writeJsonDataSafe(new BrilezoSocketData<>()
                    .setData(params).setAction(6010));
        } else {
            getMainActivity().getFrameToastData().reset().setMessage("网络断开了，请检查网络再重试！");
            getMainActivity().showToast();
            onBackPressed();
        }
        //endregion
    }

    /**
     * 填充数据
     */
    @SuppressLint("StringFormatMatches")
    public void initDataRepeat() {
        // Clearing before adding keeps exactly one order in the list even when reset loads the
        // data again.
        memberConsumeDetailAdapter.getDataList().clear();
        memberConsumeDetailAdapter.getDataList().add(curOrderInfo);
        memberConsumeDetailAdapter.notifyDataSetChanged();

        ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.no_haeder_bg));
        tvTableName.setText(curOrderInfo.getTableName());
        tvOrderNum.setText(curOrderInfo.getDailySerialNumber());
        tvOrderTime.setText(curOrderInfo.getCreateTime());
        tvCheckoutTime.setText(curTradeOrder.getCreateTime());
        tvOrderAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getProductRealAmount())));
        // Coupon and discount amounts are added as BigDecimal before formatting; for example 5 and
        // 3.5 give a privilege amount of 8.5.
        tvPrivilegeAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getOrderCouponAmount()).add(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getOrderDiscountAmount()))));
        tvNeedPayAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getPayableAmount())));
        tvEndZero.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getOrderZeroAmount())));
        tvRealIncome.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getIncomeAmount())));
        tvChangeAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getChangeAmount())));
        // Fills the people count into the format_blank_person string resource.
        tvEatOfCount.setText(String.format(getMainActivity().getResources().getString(R.string.format_blank_person), String.valueOf(curOrderInfo.getPeopleCount())));
        // The consumed amount shows the same payable amount as tvNeedPayAmount.
        tvConsumeAmount.setText(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(curTradeOrder.getPayableAmount())));
        String typeList = curTradeOrder.getPayTypeList();
        // An empty pay type list shows the placeholder string label_line_line instead of a name.
        if (typeList.isEmpty()) {
            tvPayType.setText(getMainActivity().getResources().getString(R.string.label_line_line));
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            // Each comma-separated id is mapped to its name through the pay model DAO and followed
            // by a comma; for "1,3" this builds "name1,name3," before the last character is
            // removed.
            for (String type : typeList.split(",")) {
                stringBuilder.append(getMainApplication().getPayModelDAO().getPayName(type)).append(",");
            }
            // trimToSize only frees spare capacity; the length is unchanged, so deleteCharAt
            // removes the trailing comma.
            stringBuilder.trimToSize();
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            tvPayType.setText(stringBuilder.toString());
        }
    }

    @Override
    public void reset() {
        // Resetting sends the request again, and the handler refreshes the screen once the reply
        // arrives.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Switches to MainFragment and returns false.
        getMainActivity().changeFragment(MainFragment.class);
        return false;
    }
    //endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //region 返回
            case R.id.btn_member_consume_detail_back:
                // Uses the same exit as the back key so both paths lead to MainFragment.
                onBackPressed();
                break;
            //endregion
            default:
                break;
        }
    }
}
