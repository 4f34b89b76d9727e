/*
 * Fills one grid cell per table with the table's name and two counts taken from a shared order
 * list: orders with deliver status 1, and orders with trade id 0. getView matches orders to the
 * cell's table by exact table name and collects them in a reused scratch list before counting.
 * setAllOrderInfoDatas swaps the order list and redraws every cell. setCurrSelectedTable stores a
 * table and also redraws. The order list must be set through the constructor or the setter before
 * the grid draws, because getView walks it.
 */
package info.brilezo.cate.catepadserver.control.adapter.quick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;

import java.util.ArrayList;

public class QuickAllTableAdapter extends FrameAdapter<SubbranchTableData>{

    /**
     * Orders for every table. Each getView pass filters this list by table name, so it must hold
     * every order any cell may count.
     */
    private ArrayList<OrderInfoData> allOrderInfoDatas = null;//总的数据

    /**
     * Scratch list reused by each getView call. Afterwards it holds only the orders of the cell
     * drawn last.
     */
    private ArrayList<OrderInfoData> currTableOrderInfoDatas = new ArrayList<>();//当前表格Item数据
    private ArrayList<OrderInfoData> currSelectedTableOrderInfoDatas = null;//当前表格选中的数据

    private SubbranchTableData currSelectedTable = null;//当前选中的表格数据

    private BaseFragment baseFragment;

    public QuickAllTableAdapter(BaseFragment baseFragment, ArrayList<SubbranchTableData> subbranchTableDatas,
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

            view = inflater.inflate(R.layout.item_gridview_quick_all_table, viewGroup, false);

            viewHolder = new ViewHolder();

            viewHolder.tvTableName = (TextView)view.findViewById(R.id.tv_quick_all_table_name);
            viewHolder.tvWaitCount =  (TextView)view.findViewById(R.id.tv_quick_all_table_wait_receive_count);
            viewHolder.tvCrashCount = (TextView)view.findViewById(R.id.tv_quick_all_table_wait_crash_count);
            viewHolder.tvSign_1 = (TextView)view.findViewById(R.id.tv_all_sign_1);
            viewHolder.tvSign_2 = (TextView)view.findViewById(R.id.tv_all_sign_2);
            viewHolder.llWaitCrash = (LinearLayout)view.findViewById(R.id.ll_quick_wait_crash);
            viewHolder.llWaitReceive = (LinearLayout)view.findViewById(R.id.ll_quick_wait_receive);

            // Storing the holder on the row lets a recycled view take the else branch and skip the
            // findViewById lookups.
            view.setTag(viewHolder);

        }else {

            viewHolder = (ViewHolder)view.getTag();
        }

        // Counts restart at zero for each cell, since a recycled view still shows the previous
        // table's numbers.
        int waitReceiveCount = 0;
        int waitCrashCount = 0;

        // Cleared first so orders collected for the previous cell are not added to this table's
        // counts.
        currTableOrderInfoDatas.clear();
        for(OrderInfoData orderInfoData : allOrderInfoDatas){

            // The match is an exact text comparison, e.g. table "A3" picks up orders named "A3"
            // but not "a3".
            if(subbranchTableData.getTableName().contentEquals(orderInfoData.getTableName())){

                currTableOrderInfoDatas.add(orderInfoData);

            }
        }

        // One order can raise both counts, e.g. orders with (status, trade) of (1,0), (1,7), (2,0)
        // give wait 2 and crash 2.
        for(OrderInfoData orderInfoData : currTableOrderInfoDatas){

            if(orderInfoData.getDeliverStatus() == 1){
                waitReceiveCount ++;
            }
            if(orderInfoData.getTradeId() == 0){
                waitCrashCount ++;
            }
        }
        viewHolder.tvTableName.setText(subbranchTableData.getTableName());

        viewHolder.tvWaitCount.setText(waitReceiveCount+"");

        viewHolder.tvCrashCount.setText(waitCrashCount + "");

        return view;
    }

    public void setAllOrderInfoDatas(ArrayList<OrderInfoData> orderInfoDatas){

        allOrderInfoDatas = orderInfoDatas;

        // Redraws so every cell recounts against the new list.
        notifyDataSetChanged();

    }

    public void setCurrSelectedTable(SubbranchTableData subbranchTableData){

        currSelectedTable = subbranchTableData;
        notifyDataSetChanged();

    }

    public ArrayList<OrderInfoData> getCurrSelectedTableOrderInfoDatas(){

        return currSelectedTableOrderInfoDatas;
    }

    private static class ViewHolder{

        public TextView tvTableName;
        public TextView tvWaitCount;
        public TextView tvCrashCount;
        public TextView tvSign_1;
        public TextView tvSign_2;
        public LinearLayout llWaitCrash;
        public LinearLayout llWaitReceive;

    }


}
