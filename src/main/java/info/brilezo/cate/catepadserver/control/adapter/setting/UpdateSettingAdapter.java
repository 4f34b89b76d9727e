/*
 * Lists update settings, each row with a title, info text and a button that asks the server to
 * send fresh data for that setting. A click shows a progress dialog, then writes a socket message
 * carrying only the row's action code. The message goes through the client registered as "client",
 * and only if its worker is running. One timestamp shared by all rows throttles these requests.
 */
package info.brilezo.cate.catepadserver.control.adapter.setting;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionUpdateSettingData;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;

import java.util.ArrayList;

public class UpdateSettingAdapter extends FrameRecyclerAdapter<ActionUpdateSettingData> {

    private BaseFragment baseFragment;
    /**
     * Time of the last accepted click across every row. Starting at 0 means the first click always
     * passes the 3000 ms check.
     */
    private long currentTime = 0;

    public UpdateSettingAdapter(BaseFragment baseFragment, ArrayList<ActionUpdateSettingData> dataList) {
        super(baseFragment.getFrameActivity(), dataList);
        this.baseFragment = baseFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_recyview_update_setting, parent, false);
        return new OrderDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OrderDetailHolder viewHolder = (OrderDetailHolder) holder;
        ActionUpdateSettingData data = getItem(position);
        viewHolder.title.setText(data.getTitle());
        viewHolder.info.setText(String.valueOf(data.getInfo()));
        // Disabling the button for closed settings stops their rows from sending requests, since a
        // disabled button does not deliver clicks. The text and background change to match.
        viewHolder.isOpen.setEnabled(data.isOpen());
        viewHolder.isOpen.setTag(data);
        viewHolder.isOpen.setText(data.isOpen() ?
                activity.getString(R.string.label_update_once) : activity.getString(R.string.label_can_not_update));
        if (data.isOpen()) {
            Drawable drawable = baseFragment.getResources().getDrawable(R.drawable.selector_button_setting);
            viewHolder.isOpen.setBackgroundDrawable(drawable);
        } else {
            viewHolder.isOpen.setBackgroundColor(baseFragment.getResources().getColor(R.color.transparent));
        }

        // ignore repeated clicks within 3 seconds
        viewHolder.isOpen.setOnClickListener(view -> {
            // Because the timestamp is shared by the whole adapter, a click at 10000 ms blocks
            // every row until 13000 ms. A second click at 12500 gives a difference of 2500, which
            // is under 3000, so it is ignored.
            if (System.currentTimeMillis() - currentTime >= 3000) {
                activity.getFrameProgressData().reset().setTitle("提示").setMessage("正在从服务器拉取数据，请稍等");
                activity.showProgressDialog();
                BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
                // The request is written only when the worker exists and is running. The timestamp
                // below is updated either way, so a skipped send still starts the 3 second window.
                if (worker != null && worker.isRunning()) {
                    worker.writeJsonDataSafe(new BrilezoSocketData<>().setAction(data.getActionCode()));
                }
                currentTime = System.currentTimeMillis();
            }
        });
    }

    private class OrderDetailHolder extends FrameRecyclerHolder {

        private TextView title = (TextView) findViewById(R.id.tv_title);
        private TextView info = (TextView) findViewById(R.id.tv_info);
        private Button isOpen = (Button) findViewById(R.id.btn_update);

        private OrderDetailHolder(View itemView) {
            super(itemView);
        }
    }
}
