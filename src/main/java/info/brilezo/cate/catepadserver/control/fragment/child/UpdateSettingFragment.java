/*
 * Screen listing the data-update actions that can be run, with a back button that returns to
 * HomeFragment. onCreateView inflates the layout, initialize looks up the two views, initControls
 * wires the back button, and initData builds the rows and hands them to UpdateSettingAdapter.
 * initControls and initData both dereference fields that initialize assigns, so initialize has to
 * run before either of them. The fragment keeps no data of its own after setup: the row list lives
 * only in the adapter created by initData.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.setting.UpdateSettingAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionUpdateSettingData;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;

import java.util.ArrayList;

/**
 * 更新设置界面
 */
public class UpdateSettingFragment extends BaseFragment {
    /**
     * 返回
     */
    private Button btnBack;

    /**
     * 列表
     */
    private RecyclerView rvUpdateSetting;

    /**
     * Public no-argument constructor, which Android needs so it can re-create the fragment itself.
     * Any arguments therefore have to come through the fragment's arguments Bundle, not this
     * constructor.
     */
    public UpdateSettingFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Passing false leaves the view detached, because the fragment framework adds the returned
        // view to container itself. Attaching it here as well would add it twice.
        return inflater.inflate(R.layout.fragment_update_setting,container,false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState){
        // Both lookups go through getViewById, so they depend on the layout from onCreateView
        // already being inflated. If either id is missing from fragment_update_setting, the field
        // stays unusable and initControls or initData will fail on it.
        rvUpdateSetting = (RecyclerView) getViewById(R.id.rv_update_setting);
        btnBack = (Button) getViewById(R.id.btn_update_setting_back);
    }

    @Override
    protected void initControls(){
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to onBackPressed, so the on-screen button and the back path share
                // one route to HomeFragment.
                onBackPressed();
            }
        });
    }

    /**
     * Empty because there is nothing to clear: no row state is kept in this class, and the list is
     * rebuilt from scratch each time initData runs.
     */
    @Override
    public void reset(){}

    @Override
    protected void initData(){
        // The insertion order below is the on-screen order. There are 19 rows: 00 to 10 are
        // created with open set to true (11 rows) and 11 to 18 with open set to false (8 rows).
        ArrayList<ActionUpdateSettingData> updateSettingDatas = new ArrayList<ActionUpdateSettingData>();

        ActionUpdateSettingData updateSettingData00 = new ActionUpdateSettingData();
        updateSettingData00.setTitle("门店信息数据");
        updateSettingData00.setInfo("更新门店信息数据，请注意此操作会改变门店数据，获得数据后重启APP可确保数据正常");
        // Each row carries its own action code, and the adapter receives it along with the title
        // and info text. The codes are not in row order (row 00 has 1003, row 01 has 1041), so a
        // row's position can't be used in place of its code.
        updateSettingData00.setActionCode(1003);
        updateSettingData00.setOpen(true);
        updateSettingDatas.add(updateSettingData00);

        ActionUpdateSettingData updateSettingData01 = new ActionUpdateSettingData();
        updateSettingData01.setTitle("充值设置数据");
        updateSettingData01.setInfo("更新充值设置数据，请注意此操作会刷新本地充值设置，请勿随意点击");
        updateSettingData01.setActionCode(1041);
        updateSettingData01.setOpen(true);
        updateSettingDatas.add(updateSettingData01);

        ActionUpdateSettingData updateSettingData02 = new ActionUpdateSettingData();
        updateSettingData02.setTitle("会员等级数据");
        updateSettingData02.setInfo("更新会员等级数据，请注意此操作会改变本地会员等级数据，请勿随意点击");
        updateSettingData02.setActionCode(1039);
        updateSettingData02.setOpen(true);
        updateSettingDatas.add(updateSettingData02);

        ActionUpdateSettingData updateSettingData03 = new ActionUpdateSettingData();
        updateSettingData03.setTitle("门店打印机数据");
        updateSettingData03.setInfo("更新门店打印机数据，请注意此操作会造成打印机器变动，请勿随意点击");
        updateSettingData03.setActionCode(1016);
        updateSettingData03.setOpen(true);
        updateSettingDatas.add(updateSettingData03);

        ActionUpdateSettingData updateSettingData04 = new ActionUpdateSettingData();
        updateSettingData04.setTitle("门店打印模板数据");
        updateSettingData04.setInfo("更新门店打印模板数据，请注意此操作会造成打印模板变动，请勿随意点击");
        updateSettingData04.setActionCode(1017);
        updateSettingData04.setOpen(true);
        updateSettingDatas.add(updateSettingData04);

        ActionUpdateSettingData updateSettingData05 = new ActionUpdateSettingData();
        updateSettingData05.setTitle("门店打印开关数据");
        updateSettingData05.setInfo("更新门店打印开关数据，请注意此操作会造成打印开关变动，请勿随意点击");
        updateSettingData05.setActionCode(1018);
        updateSettingData05.setOpen(true);
        updateSettingDatas.add(updateSettingData05);

        ActionUpdateSettingData updateSettingData06 = new ActionUpdateSettingData();
        updateSettingData06.setTitle("门店打印设置数据");
        updateSettingData06.setInfo("更新门店打印设置数据，请注意此操作会造成打印设置变动，勿随意点击");
        updateSettingData06.setActionCode(1019);
        updateSettingData06.setOpen(true);
        updateSettingDatas.add(updateSettingData06);

        ActionUpdateSettingData updateSettingData07 = new ActionUpdateSettingData();
        updateSettingData07.setTitle("门店出品数据");
        updateSettingData07.setInfo("更新门店出品数据");
        updateSettingData07.setActionCode(1008);
        updateSettingData07.setOpen(true);
        // Rows 07 to 18 have a short info text that just repeats the title. Only rows 00 to 06
        // carry a longer warning that the update changes local data.
        updateSettingDatas.add(updateSettingData07);

        ActionUpdateSettingData updateSettingData08 = new ActionUpdateSettingData();
        updateSettingData08.setTitle("商品分类数据");
        updateSettingData08.setInfo("更新商品分类数据");
        updateSettingData08.setActionCode(1009);
        updateSettingData08.setOpen(true);
        updateSettingDatas.add(updateSettingData08);

        ActionUpdateSettingData updateSettingData09 = new ActionUpdateSettingData();
        updateSettingData09.setTitle("门店商品数据");
        updateSettingData09.setInfo("更新门店商品数据");
        updateSettingData09.setActionCode(1010);
        updateSettingData09.setOpen(true);
        updateSettingDatas.add(updateSettingData09);

        ActionUpdateSettingData updateSettingData10 = new ActionUpdateSettingData();
        updateSettingData10.setTitle("门店知会数据");
        updateSettingData10.setInfo("更新门店知会数据");
        updateSettingData10.setActionCode(1023);
        updateSettingData10.setOpen(true);
        updateSettingDatas.add(updateSettingData10);

        ActionUpdateSettingData updateSettingData11 = new ActionUpdateSettingData();
        updateSettingData11.setTitle("门店做法数据");
        updateSettingData11.setInfo("更新门店做法数据");
        updateSettingData11.setActionCode(1013);
        // From this row to the end, every entry is created with open set to false, unlike the rows
        // above.
        updateSettingData11.setOpen(false);
        updateSettingDatas.add(updateSettingData11);

        ActionUpdateSettingData updateSettingData12 = new ActionUpdateSettingData();
        updateSettingData12.setTitle("门店订单数据");
        updateSettingData12.setInfo("更新门店订单数据");
        updateSettingData12.setActionCode(1026);
        updateSettingData12.setOpen(false);
        updateSettingDatas.add(updateSettingData12);

        ActionUpdateSettingData updateSettingData13 = new ActionUpdateSettingData();
        updateSettingData13.setTitle("订单详情数据");
        updateSettingData13.setInfo("更新订单详情数据");
        updateSettingData13.setActionCode(1027);
        updateSettingData13.setOpen(false);
        updateSettingDatas.add(updateSettingData13);

        ActionUpdateSettingData updateSettingData14 = new ActionUpdateSettingData();
        updateSettingData14.setTitle("门店订单属性数据");
        updateSettingData14.setInfo("更新门店订单属性数据");
        updateSettingData14.setActionCode(1028);
        updateSettingData14.setOpen(false);
        updateSettingDatas.add(updateSettingData14);

        ActionUpdateSettingData updateSettingData15 = new ActionUpdateSettingData();
        updateSettingData15.setTitle("门店订单做法数据");
        updateSettingData15.setInfo("更新门店订单做法数据");
        updateSettingData15.setActionCode(1029);
        updateSettingData15.setOpen(false);
        updateSettingDatas.add(updateSettingData15);

        ActionUpdateSettingData updateSettingData16 = new ActionUpdateSettingData();
        updateSettingData16.setTitle("门店订单地址数据");
        updateSettingData16.setInfo("更新门店订单地址数据");
        updateSettingData16.setActionCode(1030);
        updateSettingData16.setOpen(false);
        updateSettingDatas.add(updateSettingData16);

        ActionUpdateSettingData updateSettingData17 = new ActionUpdateSettingData();
        updateSettingData17.setTitle("门店订单流水数据");
        updateSettingData17.setInfo("更新门店订单流水数据");
        updateSettingData17.setActionCode(1031);
        updateSettingData17.setOpen(false);
        updateSettingDatas.add(updateSettingData17);

        ActionUpdateSettingData updateSettingData18 = new ActionUpdateSettingData();
        updateSettingData18.setTitle("门店订单流水详情数据");
        updateSettingData18.setInfo("更新门店订单流水详情数据");
        updateSettingData18.setActionCode(1032);
        updateSettingData18.setOpen(false);
        updateSettingDatas.add(updateSettingData18);

        // The list is configured in a fixed order: divider decoration, then a vertical
        // LinearLayoutManager that takes the activity from getMainActivity as its context, then
        // the adapter. Without a layout manager, RecyclerView does not lay out any items.
        rvUpdateSetting.addItemDecoration(new RecycleViewDivider());
        rvUpdateSetting.setLayoutManager(new LinearLayoutManager(getMainActivity()));
        // The adapter receives this fragment as well as the list, so rows can call back into the
        // fragment that hosts them.
        UpdateSettingAdapter adapter = new UpdateSettingAdapter(this,updateSettingDatas);
        rvUpdateSetting.setAdapter(adapter);
    }

    @Override
    public boolean onBackPressed(){
        // Always switches to HomeFragment and always returns false, whichever path triggered it.
        // This is true for both the button click and any other caller of onBackPressed.
        changeFragment(HomeFragment.class);
        return false;
    }
}
