/*
 * Lists staff accounts with a 1-based index and real name, painting the row of the current staff
 * blue and every other row white. A click reads the staff object tagged on the row's index view,
 * stores it as the current staff and then fires the choose callback. The highlight compares by
 * reference, so the object passed to setCurStaff must be the same instance held in the list.
 */
package info.brilezo.cate.catepadserver.control.adapter.handover.manybox;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;

import java.util.ArrayList;

public class ManyboxStaffAdapter extends FrameRecyclerAdapter<StaffAccountData> {
    private StaffAccountData curStaff;
    private OnListeningChoose onListeningChoose;
    private BaseFragment baseFragment;

    public ManyboxStaffAdapter(BaseFragment baseFragment, ArrayList<StaffAccountData> staffAccountData) {
        super(baseFragment.getFrameActivity(),staffAccountData);
        this.baseFragment = baseFragment;
        // The tag read here exists only because onBindViewHolder sets it on each bind, and
        // setOnListeningChoose must be called before the first click because the listener is
        // invoked without a null check.
        onItemClickListener = convertView -> {
            // the bound staff is stored as tag on the index view
            curStaff = (StaffAccountData) convertView.findViewById(R.id.tv_manybox_index).getTag();
            onListeningChoose.onItemClick();
        };
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.item_recyclerview_manybox_staff, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        StaffAccountData staffAccount = getItem(position);
        // Positions are zero-based, so position 0 shows "1" and position 4 shows "5".
        h.index.setText(String.valueOf(position + 1));
        // The whole staff object is stored on the view so the click handler can recover it without
        // a position lookup.
        h.index.setTag(staffAccount);
        h.tvName.setText(staffAccount.getRealName());
        // This is an identity check (==), not equals, so an equal but separate copy stays white.
        h.llBackground.setBackgroundColor(staffAccount == curStaff ?
                baseFragment.getResources().getColor(R.color.common_blue) : baseFragment.getResources().getColor(R.color.common_white));
    }

    public void setCurStaff(StaffAccountData curStaff) {
        this.curStaff = curStaff;
    }

    public void setOnListeningChoose(OnListeningChoose onListeningChoose) {
        this.onListeningChoose = onListeningChoose;
    }

    public StaffAccountData getCurStaff() {
        return curStaff;
    }

    private class Holder extends FrameRecyclerHolder {
        private TextView index;
        private TextView tvName;
        private LinearLayout llBackground;
        private TextView tvStatus;

        private Holder(View itemView) {
            super(itemView);
            index = (TextView) findViewById(R.id.tv_manybox_index);
            tvName = (TextView) findViewById(R.id.tv_staff_name);
            llBackground = (LinearLayout) findViewById(R.id.ll_staff_background);
            tvStatus = (TextView) findViewById(R.id.tv_staff_status);
        }
    }

    /**
     * The callback passes no data, and getCurStaff already returns the clicked staff when it
     * fires.
     */
    public interface OnListeningChoose {
        void onItemClick();
    }
}
