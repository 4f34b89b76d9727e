/*
 * Lists floor names as checkable rows and ticks the one floor stored by setSelectedData. The
 * selection lives in a single field that getView compares against each row.
 */
package info.brilezo.cate.catepadserver.control.adapter.quick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.adapter.FrameAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;

import java.util.ArrayList;

/**
 * 快速结账 楼层adapter
 *
 */

public class QuickFloorAdapter extends FrameAdapter<SubbranchFloorData> {

    public SubbranchFloorData selectedSubbranchFloorData = null;

    public QuickFloorAdapter(FrameActivity frameActivity, ArrayList<SubbranchFloorData> subbranchFloorDatas){

        super(frameActivity, subbranchFloorDatas);

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view == null){

            // The row root is cast to CheckedTextView below, so this layout's root must be that
            // widget.
            view = inflater.inflate(R.layout.item_listview_quick_floor, viewGroup, false);
        }

        ((CheckedTextView)view).setChecked((getItem(i) == selectedSubbranchFloorData));
        ((CheckedTextView)view).setText(getItem(i).getFloorName());

        return view;
    }

    /**
     * Redraws all rows so the old floor is unticked and the new one ticked. Matching is by
     * reference, so an equal but separate floor object stays unticked.
     */
    public void setSelectedData(SubbranchFloorData subbranchFloorData){

        selectedSubbranchFloorData = subbranchFloorData;
        notifyDataSetChanged();

    }

    public SubbranchFloorData getSelectedData(){

        return selectedSubbranchFloorData;
    }

}
