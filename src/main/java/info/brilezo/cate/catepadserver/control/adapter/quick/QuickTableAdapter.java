/*
 * Draws one grid cell per table with its name, a checkbox for the selected table, and two counts
 * from a shared order list: orders with deliver status 1 and orders with trade id 0. Each count
 * and its sign label turn black at zero; otherwise the first is blue and the second pink. Orders
 * are matched to the cell by exact table name through a scratch list reused on every getView call.
 * setSelectData ticks one table and redraws. setAllOrderInfoDatas only swaps the list, so new
 * orders appear after the next redraw.
 */
package info.brilezo.cate.catepadserver.control.adapter.quick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

/**
 * 快速结账 餐桌类adapter
 *
 */

public class QuickTableAdapter extends FrameAdapter<SubbranchTableData> {

    /**
     * Table whose checkbox is ticked, compared by reference in getView. Null ticks none.
     */
    private SubbranchTableData selectData = null;

    private ArrayList<OrderInfoData> allOrderInfoDatas = null;//总的数据

    private ArrayList<OrderInfoData> currTableOrderInfoDatas = new ArrayList<>();//当前表格Item数据
    private ArrayList<OrderInfoData> currSelectedTableOrderInfoDatas = null;//当前表格选中的数据
    public Listening listening = null;

    private BaseFragment baseFragment;

    public QuickTableAdapter(BaseFragment baseFragment, ArrayList<SubbranchTableData> subbranchTableDatas,
                             ArrayList<OrderInfoData> orderInfoDatas){

        super(baseFragment.getFrameActivity(), subbranchTableDatas);

        this.baseFragment = baseFragment;

        allOrderInfoDatas = orderInfoDatas;

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        SubbranchTableData subbranchTableData = getItem(i);

        if(view == null){

            view = inflater.inflate(R.layout.item_gridview_quick_table, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.tvTableName = (TextView)view.findViewById(R.id.tv_quick_table_name);
            viewHolder.tvWaitCount =  (TextView)view.findViewById(R.id.tv_quick_wait_receive_count);
            viewHolder.tvCrashCount = (TextView)view.findViewById(R.id.tv_quick_wait_crash_count);

            viewHolder.cbSelected = (CheckBox)view.findViewById(R.id.cb_quick_selected);

            viewHolder.tvSign_1 = (TextView)view.findViewById(R.id.tv_sign_1);
            viewHolder.tvSign_2 = (TextView)view.findViewById(R.id.tv_sign_2);

            // Caching the holder on the view lets recycled cells skip the view lookups.
            view.setTag(viewHolder);

        }else {

            viewHolder = (ViewHolder)view.getTag();
        }

        int waitReceiveCount = 0;
        int waitCrashCount = 0;

        // Cleared before filling so the previous cell's orders don't add to this table's counts.
        currTableOrderInfoDatas.clear();
        for(OrderInfoData orderInfoData : allOrderInfoDatas){

            if(subbranchTableData.getTableName().contentEquals(orderInfoData.getTableName())){

                currTableOrderInfoDatas.add(orderInfoData);

            }
        }

        // Worked example: orders for "A3" with (status, trade) of (1,0), (1,5), (2,0) give wait 2
        // and crash 2. One order may raise both counts.
        for(OrderInfoData orderInfoData : currTableOrderInfoDatas){

            if(orderInfoData.getDeliverStatus() == 1){
                waitReceiveCount ++;
            }
            if(orderInfoData.getTradeId() == 0){
                waitCrashCount ++;
            }
        }

        // A color is set in both branches because recycled cells keep the last table's color. A
        // zero count always resets to black.
        if(waitReceiveCount == 0){
            initTextColor(viewHolder.tvSign_1, viewHolder.tvWaitCount,  baseFragment.getResources().getColor(R.color.common_black));
        }else {
            initTextColor(viewHolder.tvSign_1, viewHolder.tvWaitCount,  baseFragment.getResources().getColor(R.color.common_blue));
        }

        if(waitCrashCount == 0){
            initTextColor(viewHolder.tvSign_2, viewHolder.tvCrashCount, baseFragment.getResources().getColor(R.color.common_black));
        }else {
            initTextColor(viewHolder.tvSign_2, viewHolder.tvCrashCount, baseFragment.getResources().getColor(R.color.common_pink));
        }

        viewHolder.tvTableName.setText(subbranchTableData.getTableName());

        // Reference check, so only the exact object passed to setSelectData is ticked.
        viewHolder.cbSelected.setChecked((subbranchTableData == selectData));

        viewHolder.tvWaitCount.setText(waitReceiveCount+"");

        viewHolder.tvCrashCount.setText(waitCrashCount + "");

        return view;
    }

    public void setSelectData(SubbranchTableData subbranchTableData){

        selectData = subbranchTableData;
        notifyDataSetChanged();

    }

    public void setAllOrderInfoDatas(ArrayList<OrderInfoData> orderInfoDatas){

        // No redraw here. Counts update when the grid next calls getView, e.g. after
        // setSelectData.
        allOrderInfoDatas = orderInfoDatas;

    }

    public ArrayList<OrderInfoData> getCurrSelectedTableOrderInfoDatas(){

        return currSelectedTableOrderInfoDatas;
    }


    /**
     * Applies one color to a sign label and its count so the pair always matches.
     */
    public void initTextColor(TextView textView_1, TextView textView_2, int color){

        textView_1.setTextColor(color);
        textView_2.setTextColor(color);


    }

    private static class ViewHolder{

        public TextView tvTableName;
        public TextView tvWaitCount;
        public TextView tvCrashCount;
        public CheckBox cbSelected;
        public TextView tvSign_1;
        public TextView tvSign_2;

    }

    public void setListening(Listening listening){

        this.listening = listening;

    }

    /**
     * Callback type the owner registers through setListening.
     */
    public interface  Listening{

        void onListeningHasLoaded();
    }
}
