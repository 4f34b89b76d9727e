/*
 * Shows notices in a RecyclerView, where getItemViewType turns a null entry in the data into a
 * loading row. Notice rows show the title, content, time, an unread marker and a read button that
 * passes the row's notice to OnReadListener. This adapter never changes read state itself, so rows
 * change only when the data and a redraw come from outside.
 */
package info.brilezo.cate.catepadserver.control.adapter.home;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.NoticeData;

import java.util.ArrayList;

/**
 * 首页通知提醒列表；列表末尾的 null 项显示为“加载中”
 */
public class HomeNoticeAdapter extends FrameRecyclerAdapter<NoticeData> {

    private static final int TYPE_NOTICE = 0;
    private static final int TYPE_LOADING = 1;

    private OnReadListener onReadListener;

    public HomeNoticeAdapter(MainActivity activity, ArrayList<NoticeData> datas, OnReadListener onReadListener) {
        super(activity, datas);
        this.onReadListener = onReadListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Any null item, not only the last one, is treated as the loading row.
        return getItem(position) == null ? TYPE_LOADING : TYPE_NOTICE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOADING) {
            // 加载中的占位项不响应点击
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_loading, parent, false)) {
            };
        }
        return new NoticeHolder(inflater.inflate(R.layout.item_recyclerview_home_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NoticeData data = getItem(position);
        // Loading rows have nothing to bind.
        if (data == null) {
            return;
        }
        NoticeHolder noticeHolder = (NoticeHolder) holder;
        // A notice counts as read only when isRead equals CateTableData.TRUE; any other value
        // counts as unread.
        boolean isRead = data.getIsRead() == CateTableData.TRUE;
        noticeHolder.imgIsSelected.setTag(data);
        // INVISIBLE keeps the marker's space on read rows, while GONE below removes the read
        // button entirely.
        noticeHolder.imgIsSelected.setVisibility(isRead ? View.INVISIBLE : View.VISIBLE);
        noticeHolder.tvTitle.setText(data.getTitle());
        noticeHolder.tvContent.setText(data.getContent());
        noticeHolder.tvTime.setText(data.getCreateTime());
        noticeHolder.btnRead.setVisibility(isRead ? View.GONE : View.VISIBLE);
        // Reassigned on each bind so that a recycled holder reports its current notice; a null
        // listener makes the click do nothing.
        noticeHolder.btnRead.setOnClickListener(v -> {
            if (onReadListener != null) {
                onReadListener.onRead(data);
            }
        });
    }

    /**
     * Callback for the read button, given the notice of the clicked row.
     */
    public interface OnReadListener {
        void onRead(NoticeData data);
    }

    private class NoticeHolder extends FrameRecyclerHolder {
        private ImageView imgIsSelected;
        private TextView tvTitle;
        private TextView tvContent;
        private TextView tvTime;
        private Button btnRead;

        public NoticeHolder(View itemView) {
            super(itemView);
            imgIsSelected = (ImageView) findViewById(R.id.img_is_selected);
            tvTitle = (TextView) findViewById(R.id.tv_notice_title);
            tvContent = (TextView) findViewById(R.id.tv_notice_content);
            tvTime = (TextView) findViewById(R.id.tv_notice_time);
            btnRead = (Button) findViewById(R.id.btn_notice_read);
        }
    }
}
