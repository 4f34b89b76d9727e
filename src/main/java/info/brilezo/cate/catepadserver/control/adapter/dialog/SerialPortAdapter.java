/*
 * Shows serial port paths as single-choice check boxes and keeps the choice in shared preferences
 * under "serial_port_path". The constructor loads the stored path, falling back to "/dev/ttyS3". A
 * click reads the path tagged on the row's check box and saves it. It then reinitialises the LED
 * guest display through GuestOfLedDisplay and refreshes the rows, so binding checks the row whose
 * text equals the stored path.
 */
package info.brilezo.cate.catepadserver.control.adapter.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import info.brilezo.baseframework.control.adapter.FrameRecyclerAdapter;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;

import java.util.ArrayList;

public class SerialPortAdapter extends FrameRecyclerAdapter<String> {

    private MainActivity mainActivity;
    /**
     * Must be non-null whenever rows bind, because onBindViewHolder calls equals on it.
     */
    private String serialPortPath = "";


    public SerialPortAdapter(MainActivity mainActivity, ArrayList<String> datas) {
        super(mainActivity, datas);
        this.mainActivity = mainActivity;

        serialPortPath = this.mainActivity.getMainApplication().getFrameUtilSharePreferences().getDataString("serial_port_path","/dev/ttyS3");

        onItemClickListener = view -> {

            // The tagged path is saved at once, and the constructor reads this same key back, so a
            // later instance opens with this row checked.
            serialPortPath = (String) view.findViewById(R.id.cb_notify_check).getTag();

            this.mainActivity.getMainApplication().getFrameUtilSharePreferences().saveDataString(
                    "serial_port_path",serialPortPath
            );

            // Runs on every click, including a click on the row that is already selected.
            GuestOfLedDisplay.getInstance().initLedDisplay(mainActivity.getMainApplication(), true);

            if (serialPortPath != null) {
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

        String path = getItem(position);

        dataViewHolder.cbCheck.setTag(path);

        // Compared by content: with the stored value "/dev/ttyS3", only the row whose item is the
        // string "/dev/ttyS3" is checked.
        if (this.serialPortPath.equals(path)) {
            dataViewHolder.cbCheck.setChecked(true);
        } else {
            dataViewHolder.cbCheck.setChecked(false);
        }

        dataViewHolder.cbCheck.setText(path);

    }


    public void setSerialPortPath(String path) {
        // Requests no redraw and does not write to preferences, so the choice lasts only for this
        // adapter unless a row is clicked.
        this.serialPortPath = path;
    }
    public String getSerialPortPath() {
        return serialPortPath;
    }

    private class ReasonDataViewHolder extends FrameRecyclerHolder {
    private CheckBox cbCheck;

    public ReasonDataViewHolder(View itemView) {
        super(itemView);

            cbCheck = (CheckBox) findViewById(R.id.cb_notify_check);
        }


    }

}
