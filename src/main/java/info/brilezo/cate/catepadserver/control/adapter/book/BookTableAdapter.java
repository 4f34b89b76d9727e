/*
 * Shows one branch's tables as a selectable grid. It marks the clicked table and colours each row
 * by whether one of its bookings covers a reference time. A row click reads the table from the
 * checkbox tag set in onBindViewHolder and stores it as the current selection. It then redraws
 * every row so only that table is checked, and passes the table to the registered ItemClick. The
 * reference time comes from the booking given through setBookRecordData, and the meal length in
 * minutes comes from the application. Rows bound before a booking is set use an empty time string.
 */
package info.brilezo.cate.catepadserver.control.adapter.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;

public class BookTableAdapter extends FrameRecyclerAdapter<SubbranchTableData> {
    private ItemClick itemClick;
    /**
     * Matched with == in onBindViewHolder, so only the very object instance held in the list shows
     * as checked; null leaves every row unchecked.
     */
    private SubbranchTableData curSubbranchTableData;
    private MainActivity activity;
    /**
     * Booking whose time is the reference moment for the occupancy check on every row; null leaves
     * that moment as an empty string.
     */
    private BookRecordData bookRecordData;

    public BookTableAdapter(final MainActivity activity, ArrayList<SubbranchTableData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        // The tag read here is the item bound to this row's checkbox; a row with no tag is
        // ignored, and neither the selection redraw nor the callback happens.
        onItemClickListener = view -> {
            CheckBox cbSelect = (CheckBox) view.findViewById(R.id.cb_select);
            curSubbranchTableData = (SubbranchTableData) cbSelect.getTag();
            if (null != curSubbranchTableData) {
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curSubbranchTableData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_book_table, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SubbranchTableData subbranchTableData = getItem(position);
        viewHolder.cbSelect.setTag(subbranchTableData);
        if (curSubbranchTableData == subbranchTableData) {
            viewHolder.cbSelect.setChecked(true);
        } else {
            viewHolder.cbSelect.setChecked(false);
        }
        viewHolder.tvTableName.setText(subbranchTableData.getTableName());

        //判断当前时间是不是正在占用餐桌的时间
        int mealTime = activity.getMainApplication().getMealTime();
        // The reference moment is the given booking's time, not the device clock.
        String time = "";
        if (null != bookRecordData) {
            time = bookRecordData.getBookTime();
        }

        ArrayList<BookRecordData> bookRecordDataArrayList = subbranchTableData.getBookRecordDatas();
        int bookCount = bookRecordDataArrayList.size();
        // The counter is hidden when the table has no bookings; three bookings show "3条预约".
        if (0 == bookCount) {
            viewHolder.tvBookCount.setVisibility(View.GONE);
        } else {
            viewHolder.tvBookCount.setVisibility(View.VISIBLE);
            viewHolder.tvBookCount.setText(bookCount + "条预约");
        }
        long longCurrentTime = BrilezoUtilsDateTime.string2LongDate(time, "yyyy-MM-dd HH:mm:ss");
        boolean flagOccupy = false;//状态：占用
        for (BookRecordData bookRecordData : bookRecordDataArrayList) {
            String bookTime = bookRecordData.getBookTime();
            long longBookTime = BrilezoUtilsDateTime.string2LongDate(bookTime, "yyyy-MM-dd HH:mm:ss");
            // End of the occupied window is the meal length converted from minutes to
            // milliseconds. For example, 90 minutes adds 5,400,000 ms, so a 12:00 booking occupies
            // the table until 13:30.
            long longOccupyBookTime = longBookTime + mealTime * 60 * 1000;//ms
            // Both ends of the window are inclusive. With the window above, a reference of 13:30
            // counts as occupied and 13:31 does not. The first booking that matches stops the
            // search.
            if (!(longCurrentTime < longBookTime || longCurrentTime > longOccupyBookTime)) {
                flagOccupy = true;
                break;
            }
        }

        // Occupied tables get dark text on a grey bordered shape, free ones white text on orange;
        // each branch sets every style so a recycled row never keeps the previous row's look.
        if (flagOccupy) {//占用
            viewHolder.tvTableName.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.tvBookCount.setTextColor(activity.getResources().getColor(R.color.common_text));
            viewHolder.llBackground.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corner_gry_black_border));
        } else {
            viewHolder.tvTableName.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.tvBookCount.setTextColor(activity.getResources().getColor(R.color.common_white));
            viewHolder.llBackground.setBackground(activity.getResources().getDrawable(R.drawable.shape_rectangle_corner_orange));
        }
    }

    private class ViewHolder extends FrameRecyclerHolder {
        CheckBox cbSelect;
        TextView tvTableName;
        TextView tvBookCount;
        LinearLayout llBackground;

        private ViewHolder(View itemView) {
            super(itemView);
            cbSelect = (CheckBox) findViewById(R.id.cb_select);
            tvTableName = (TextView) findViewById(R.id.tv_book_table_name);
            tvBookCount = (TextView) findViewById(R.id.tv_book_table_count);
            llBackground = (LinearLayout) findViewById(R.id.ll_background);
        }
    }

    public interface ItemClick {
        void click(SubbranchTableData subbranchTableData);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public SubbranchTableData getCurSubbranchTableData() {
        return curSubbranchTableData;
    }

    /**
     * Only stores the value; rows show the new check mark on their next bind or after a data
     * change notification.
     */
    public void setCurSubbranchTableData(SubbranchTableData curSubbranchTableData) {
        this.curSubbranchTableData = curSubbranchTableData;
    }

    /**
     * Only stores the booking; row colours change on the next bind, so callers must trigger a
     * redraw to see them.
     */
    public void setBookRecordData(BookRecordData bookRecordData) {
        this.bookRecordData = bookRecordData;
    }

}
