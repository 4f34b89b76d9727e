/*
 * Shows a member's privilege-ticket screen. initialize binds the detail views and installs a
 * message handler. initData shows a progress dialog and starts a background thread, and the
 * handler's INIT_DATA_REPEAT branch rebuilds the ticket-type radio buttons and closes the dialog.
 * Messages 0 and 1 call reset, which simply reruns initData, so each one shows the dialog again
 * and starts another thread. The back button and onBackPressed both switch the parent fragment's
 * child back to the last fragment.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>Class:MemberPrivilegeTicketFragment.java</p>
 * <p>Description:会员优惠券</p>
 */

public class MemberPrivilegeTicketFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code that the loading thread passes to refresh; the handler matches it to rebuild
     * the tab list and close the progress dialog. It is kept apart from codes 0 and 1, which the
     * handler treats as reload requests.
     */
    public static final int INIT_DATA_REPEAT = 0x100;

    // 控件
    private Button btnBack;
    private TextView tvHasOpenedCount;
    private TextView tvGettingCount;
    private TextView tvActiveCount;
    private HorizontalScrollView hsvTicketType;
    private RadioGroup rgTicketType;
    private GridView gvTicketType;
    private TextView tvTicketName;
    private TextView tvTicketStatus;
    private TextView tvTicketUseRule;
    private TextView tvTicketGetDate;
    private TextView tvTicketAvailableDate;
    private TextView tvTicketAmountCount;
    private TextView tvTicketUsedCount;
    private TextView tvTicketRemark;
    private TextView tvTicketCreateTime;
    private TextView tvTicketCreatePeople;
    private TextView tvTicketConsumeAmount;
    private TextView tvTicketTradeCount;

    /**
     * Maps each inserted radio button's view id to the ticket-type data it shows; initFloor clears
     * and refills it on every call, so entries from an earlier rebuild do not linger.
     */
    private HashMap<Integer, MemberInfoData> idSubbranchFloorDataHashMap = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_member_privilege_ticket, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Every id must exist in fragment_member_privilege_ticket, the layout inflated in
        // onCreateView, and each cast assumes the widget type declared there.
        btnBack = (Button) getViewById(R.id.btn_member_privilege_back);
        tvHasOpenedCount = (TextView) getViewById(R.id.tv_member_has_opened_count);
        tvGettingCount = (TextView) getViewById(R.id.tv_member_get_type_count);
        tvActiveCount = (TextView) getViewById(R.id.tv_member_active_type_count);
        hsvTicketType = (HorizontalScrollView)getViewById(R.id.hsv_member_ticket_type);
        rgTicketType = (RadioGroup) getViewById(R.id.rg_member_ticket_type);
        gvTicketType = (GridView) getViewById(R.id.rv_member_privilege_ticket_type);
        tvTicketName = (TextView)getViewById(R.id.tv_member_ticket_name);
        tvTicketStatus = (TextView)getViewById(R.id.tv_member_ticket_status);
        tvTicketUseRule = (TextView)getViewById(R.id.tv_member_ticket_use_rule);
        tvTicketGetDate = (TextView)getViewById(R.id.tv_member_privilege_ticket_get_date);
        tvTicketAvailableDate = (TextView)getViewById(R.id.tv_member_privilege_ticket_available_date);
        tvTicketAmountCount = (TextView)getViewById(R.id.tv_member_privilege_ticket_amount_count);
        tvTicketUsedCount = (TextView)getViewById(R.id.tv_member_privilege_ticket_used_count);
        tvTicketRemark = (TextView)getViewById(R.id.tv_member_remark);
        tvTicketCreateTime = (TextView)getViewById(R.id.tv_member_privilege_ticket_create_time);
        tvTicketCreatePeople = (TextView)getViewById(R.id.tv_member_privilege_ticket_create_people);
        tvTicketConsumeAmount = (TextView)getViewById(R.id.tv_member_privilege_ticket_consume_amount);
        tvTicketTradeCount = (TextView)getViewById(R.id.tv_member_privilege_ticket_trade_count);

        //handler
        setHandler(new FrameHandler<FrameFragment>(this) {
            // Views are updated only from this handler, because Android views must not be touched
            // from the background thread started in initData.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Codes 0 and 1 both restart the full load through reset, which shows the
                    // progress dialog again.
                    case 0:
                    case 1:
                        reset();
                        break;
                    case INIT_DATA_REPEAT:
                        initDataRepeat();
                        // The dialog closes only after the tabs are rebuilt, so the finished list
                        // is showing when it disappears.
                        getMainActivity().closeDialog();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initControls() {

        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The progress data is reset before the title and message are set, so text from an earlier
        // dialog does not carry over.
        getMainActivity().getFrameProgressData().reset()
                .setTitle(getString(R.string.prompt))
                .setMessage(getString(R.string.calculating));
        getMainActivity().showProgressDialog();

        // Loading runs off the main thread so the dialog can stay on screen. Each call starts a
        // new thread, so several reset messages can start several loads at once.
        new Thread() {
            @Override
            public void run() {
                refresh(INIT_DATA_REPEAT);
            }
        }.start();
    }

    /**
     * 加载数据完成，刷新
     */
    public void initDataRepeat() {
        initFloor();
    }

    public void initOrderData() {

    }


    private void initFloor() {

        // The group and the map are emptied first; without this, each rebuild would append four
        // more buttons.
        rgTicketType.removeAllViews();
        idSubbranchFloorDataHashMap.clear();

        // Four fixed ticket types are built locally with only their names set, and the order they
        // are added below is the order of the tabs.
        MemberInfoData memberInfoData1 = new MemberInfoData();
        memberInfoData1.setName("满减券");
        MemberInfoData memberInfoData2 = new MemberInfoData();
        memberInfoData2.setName("折扣券");
        MemberInfoData memberInfoData3 = new MemberInfoData();
        memberInfoData3.setName("代金券");
        MemberInfoData memberInfoData4 = new MemberInfoData();
        memberInfoData4.setName("礼品券");


        ArrayList<MemberInfoData> subbranchFloorDataList = new ArrayList<>();
        subbranchFloorDataList.add(memberInfoData1);
        subbranchFloorDataList.add(memberInfoData2);
        subbranchFloorDataList.add(memberInfoData3);
        subbranchFloorDataList.add(memberInfoData4);

        int indexOf = -1;
        RadioButton radioButton = null;
        for (MemberInfoData subbranchFloorData : subbranchFloorDataList) {
            // Inflating with the group as parent but attachToRoot false applies the group's layout
            // params and leaves the attach to addView. The data object is stored as the tag so a
            // click handler can read it back.
            radioButton = (RadioButton) LayoutInflater.from(getMainActivity()).inflate(R.layout.radio_button_member_ticket_type, rgTicketType, false);
            radioButton.setText(subbranchFloorData.getName());
            radioButton.setTag(subbranchFloorData);
            rgTicketType.addView(radioButton);

            // The key is whatever id the inflated button carries from its layout.
            idSubbranchFloorDataHashMap.put(radioButton.getId(), subbranchFloorData);
        }

        // A child is clicked only when indexOf names a position; with indexOf still at -1, no tab
        // is preselected.
        if (indexOf != -1 && rgTicketType.getChildCount() > 0) {
            rgTicketType.getChildAt(indexOf).performClick();
        }
    }

    @Override
    public void reset() {
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Asks the host activity's current fragment to switch its child to the fragment recorded
        // as last; returning false reports the back press as not consumed here.
        getFrameActivity().getCurrentFragment().changeChildFragment(getLastFragment());
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled, and its click takes the same path as a hardware back
        // press.
        switch (view.getId()) {
            case R.id.btn_member_privilege_back: {
                onBackPressed();
            }break;
            default:
                break;
        }
    }
}
