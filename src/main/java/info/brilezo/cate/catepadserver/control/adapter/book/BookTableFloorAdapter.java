/*
 * Lists a branch's floors as radio buttons with at most one checked. A row click reads the floor
 * from the radio button's tag, stores it as the current floor, redraws all rows and reports the
 * floor to the registered ItemClick. Binding checks a row only when its item is the very object
 * held as the current floor.
 */
package info.brilezo.cate.catepadserver.control.adapter.book;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;

import java.util.ArrayList;

public class BookTableFloorAdapter extends FrameRecyclerAdapter<SubbranchFloorData> {
    private ItemClick itemClick;
    /**
     * Compared with == during binding, so an equal but different object will not show as checked;
     * null leaves all rows unchecked.
     */
    private SubbranchFloorData curSubbranchFloorData;
    private MainActivity activity;

    public BookTableFloorAdapter(final MainActivity activity, ArrayList<SubbranchFloorData> dataList) {
        super(activity, dataList);
        this.activity = activity;
        // A null tag means the row was never bound; such clicks change nothing and report nothing.
        onItemClickListener = view -> {
            RadioButton rbTableType = (RadioButton) view.findViewById(R.id.rb_book_table_floor);
            curSubbranchFloorData = (SubbranchFloorData) rbTableType.getTag();
            if (curSubbranchFloorData != null) {
                notifyDataSetChanged();
                if (itemClick != null) {
                    itemClick.click(curSubbranchFloorData);
                }
            }
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(inflater.inflate(R.layout.item_recyclerview_book_table_floor, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        SubbranchFloorData subbranchFloorData = getItem(position);
        // Stores the item on the button so the click handler can recover it without knowing the
        // position.
        viewHolder.rbTableType.setTag(subbranchFloorData);
        viewHolder.rbTableType.setText(subbranchFloorData.getFloorName());
        if (curSubbranchFloorData == subbranchFloorData) {
            viewHolder.rbTableType.setChecked(true);
        } else {
            viewHolder.rbTableType.setChecked(false);
        }
    }

    private class ViewHolder extends FrameRecyclerHolder {
        RadioButton rbTableType;

        private ViewHolder(View itemView) {
            super(itemView);
            rbTableType = (RadioButton) findViewById(R.id.rb_book_table_floor);
        }
    }

    public interface ItemClick {
        void click(SubbranchFloorData SubbranchFloorData);
    }

    public void setItemClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public SubbranchFloorData getCurSubbranchFloorData() {
        return curSubbranchFloorData;
    }

    /**
     * Does not redraw; the check mark moves only when rows are bound again.
     */
    public void setCurSubbranchFloorData(SubbranchFloorData curSubbranchFloorData) {
        this.curSubbranchFloorData = curSubbranchFloorData;
    }

}
