/*
 * Shows reason entries as check boxes with a single choice. A click takes the DictReasonData
 * tagged on the row's check box, stores it as the selection and refreshes all rows. Binding checks
 * only the row holding that same object. The setter and getter let the hosting screen preset the
 * chosen reason and read it back.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;

import java.util.ArrayList;

public class ReasonAdapter extends FrameRecyclerAdapter<DictReasonData> {

    private DictReasonData dictReasonData;

    public ReasonAdapter(MainActivity mainActivity, ArrayList<DictReasonData> datas) {
        super(mainActivity, datas);

        onItemClickListener = view -> {

            // The stored selection is replaced even when the tag is null, which clears it; in that
            // case no refresh is requested.
            dictReasonData = (DictReasonData) view.findViewById(R.id.cb_notify_check).getTag();

            if (dictReasonData != null) {
                notifyDataSetChanged();
            }
        };


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ReasonDataViewHolder(inflater.inflate(R.layout.check_button_notify, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ReasonDataViewHolder dataViewHolder = (ReasonDataViewHolder) holder;

        DictReasonData dictReasonData = getItem(position);

        // The click listener reads this tag, so it must be set on every bind for recycled rows to
        // report their current item.
        dataViewHolder.cbCheck.setTag(dictReasonData);

        // Reference comparison: a reason equal in content but held in a different instance stays
        // unchecked.
        if (this.dictReasonData == dictReasonData) {
            dataViewHolder.cbCheck.setChecked(true);
        } else {
            dataViewHolder.cbCheck.setChecked(false);
        }

        dataViewHolder.cbCheck.setText(dictReasonData.getReason());
    }


    public void setDictReasonData(DictReasonData dictReasonData) {
        // Stores the choice without a redraw; rows pick it up the next time they bind.
        this.dictReasonData = dictReasonData;

    }

    public DictReasonData getDictReasonData() {
        return this.dictReasonData;
    }

    private class ReasonDataViewHolder extends FrameRecyclerHolder {
        private CheckBox cbCheck;

        public ReasonDataViewHolder(View itemView) {
            super(itemView);

            cbCheck = (CheckBox) findViewById(R.id.cb_notify_check);
        }


    }

}
