/*
 * Shows booking records as a selectable list, one row per record, with a progress bar in place of
 * any row whose item is null. A row click reads the record stored as a tag on its index view,
 * makes it the selected record, redraws every row so only that record is highlighted, and then
 * passes it to the ItemClick callback if one is set. The selection can also be read or replaced
 * from outside.
 */
package info.brilezo.cate.catepadserver.control.adapter.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;

import java.util.ArrayList;

public class BookOrderAdapter extends FrameRecyclerAdapter<BookRecordData> {

    private MainActivity activity;
    /**
     * The one selected record, matched by reference when rows are bound, so it must be the same
     * instance the list holds for its row to be highlighted.
     */
    private BookRecordData curBookRecordData;
    private ItemClick itemClick;

    public BookOrderAdapter(MainActivity activity, ArrayList<BookRecordData> datas) {
        super(activity, datas);
        this.activity = activity;
        // The record is found through the tag set on the index view during binding, so a row with
        // no tag does nothing: no selection change and no callback.
        onItemClickListener = view -> {
            curBookRecordData = (BookRecordData) view.findViewById(R.id.tv_book_order_index).getTag();
            if (curBookRecordData != null) {
                // Redrawing every row clears the old highlight and paints the new one before the
                // callback runs.
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curBookRecordData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_book_order, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        BookRecordData data = getItem(position);
        if (data != null) {
            // The tag is how the click listener finds this row's record.
            viewHolder.index.setTag(data);
            // Numbers are shown from one, so position 0 shows "1".
            viewHolder.index.setText(String.valueOf(position + 1));
            // A book time equal to this fixed literal is shown as the line label rather than as a
            // time.
            if ("2010-01-01 08:00:00".equals(data.getBookTime())) {
                viewHolder.bookTime.setText(activity.getResources().getString(R.string.label_line_line));
            } else if (data.getBookTime() != null && data.getBookTime().length() >= 16) {
                viewHolder.bookTime.setText(data.getBookTime().substring(0, 16));
            } else {
                viewHolder.bookTime.setText(activity.getResources().getString(R.string.label_line_line));
            }
            if ("2010-01-01 08:00:00".equals(data.getBookTime())) {
                viewHolder.createTime.setText(activity.getResources().getString(R.string.label_line_line));
            } else if (data.getCreateTime() != null && data.getCreateTime().length() >= 16) {
                viewHolder.createTime.setText(data.getCreateTime().substring(0, 16));
            } else {
                viewHolder.createTime.setText(activity.getResources().getString(R.string.label_line_line));
            }
            // A table id of 0 shows the table type name with the suffix for unassigned, and any
            // other id shows the table name with the suffix for assigned.
            if (data.getTableId() == 0) {
                viewHolder.tableType.setText(data.getTableTypeName() + "(未分配)");
            } else {
                viewHolder.tableType.setText(data.getTableName() + "(已分配)");
            }
            viewHolder.man.setText(data.getContacts());
            viewHolder.phone.setText(data.getCellphone());
            viewHolder.count.setText(String.valueOf(data.getPeopleNum()));
            // Status codes 0 to 6 each set a label and a background; any other code leaves the
            // status view as it was last bound.
            switch (data.getBookStatus()) {
                case 0:
                    viewHolder.status.setText(R.string.label_wait_pay);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_red));
                    break;
                case 1:
                    viewHolder.status.setText(R.string.label_fast_type1);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_deep_red));
                    break;
                case 2:
                    viewHolder.status.setText(R.string.label_book_success);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_green));
                    break;
                case 3:
                    viewHolder.status.setText(R.string.label_book_fail);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                case 4:
                    viewHolder.status.setText(R.string.label_fast_type5);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                case 5:
                    viewHolder.status.setText(R.string.label_fast_type9);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_gry));
                    break;
                case 6:
                    viewHolder.status.setText(R.string.label_book_reach);
                    viewHolder.status.setBackground(activity.getResources()
                            .getDrawable(R.drawable.shape_fast_corner_button_blue));
                    break;
            }
            // Type 1 shows the WeChat icon and type 2 the PC icon; other types leave the image
            // unchanged.
            switch (data.getBookType()) {
                case 1:
                    viewHolder.orderFrom.setImageResource(R.mipmap.wechat_icon);
                    break;
                case 2:
                    viewHolder.orderFrom.setImageResource(R.mipmap.pc_icon);
                    break;
            }
            // Reference equality decides the highlight, so an equal but separate record object is
            // not highlighted.
            if (data == curBookRecordData) {
                viewHolder.llBackground.setBackgroundResource(R.drawable.shape_rectangle_light_yellow_background);
            } else {
                viewHolder.llBackground.setBackgroundColor(activity.getResources().getColor(R.color.common_white));
            }

            // Visibility is set on both branches because row views are reused and may arrive from
            // the other state.
            viewHolder.llBackground.setVisibility(View.VISIBLE);
            viewHolder.pb.setVisibility(View.GONE);
        } else {
            // A null item is shown as a loading row with only the progress bar.
            viewHolder.llBackground.setVisibility(View.GONE);
            viewHolder.pb.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field initialisers run after super(itemView), so each findViewById looks inside this
     * row's inflated layout.
     */
    private class ViewHolder extends FrameRecyclerAdapter<BookRecordData>.FrameRecyclerHolder {
        TextView index = (TextView) findViewById(R.id.tv_book_order_index);
        TextView bookTime = (TextView) findViewById(R.id.tv_book_date);
        TextView tableType = (TextView) findViewById(R.id.tv_book_table_type);
        TextView man = (TextView) findViewById(R.id.tv_book_man);
        TextView count = (TextView) findViewById(R.id.tv_book_count);
        TextView phone = (TextView) findViewById(R.id.tv_book_phone);
        TextView status = (TextView) findViewById(R.id.tv_book_order_status);
        TextView createTime = (TextView) findViewById(R.id.tv_book_order_create_time);
        LinearLayout llBackground = (LinearLayout) findViewById(R.id.ll_background);
        ImageView orderFrom = (ImageView) findViewById(R.id.iv_order_from);
        ProgressBar pb = (ProgressBar) findViewById(R.id.pb);

        private ViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Only one listener is held, and a later call replaces it.
     */
    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void click(BookRecordData bookRecordData);
    }

    public BookRecordData getCurBookRecordData() {
        return curBookRecordData;
    }

    /**
     * Setting the selection does not redraw rows; the highlight moves only when the rows are bound
     * again.
     */
    public void setCurBookRecordData(BookRecordData curBookRecordData) {
        this.curBookRecordData = curBookRecordData;
    }
}
