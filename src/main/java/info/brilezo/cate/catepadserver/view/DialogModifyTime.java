/*
 * Lets the user change an order's booking time. The stored value is split into a date label and a
 * time label and parsed into one Calendar. Each label opens a picker whose callback writes the
 * chosen fields into that Calendar and updates the label. Confirm formats the Calendar onto the
 * order, updates it through the order DAO, calls the optional listener and closes; cancel only
 * closes. The Calendar and both pickers are created only in initData, so every click relies on
 * onCreate having run first.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.Calendar;

public class DialogModifyTime extends Dialog implements View.OnClickListener {
    private MainActivity mainActivity;
    private Listener listener;

    private Button btnCancel;
    private Button btnConfirm;

    private TextView date;
    private TextView time;

    private OrderInfoData orderInfoData;

    /**
     * Shared by both picker callbacks and the confirm branch: it holds the edited date and time,
     * and confirm saves the Calendar, not the text in the labels.
     */
    private Calendar currCalendar;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;

    public DialogModifyTime(MainActivity mainActivity, int theme, OrderInfoData orderInfoData) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
        this.orderInfoData = orderInfoData;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_booking_time);

        btnConfirm = (Button) findViewById(R.id.btn_dialog_modify_booking_name_confirm);
        btnCancel = (Button) findViewById(R.id.btn_dialog_modify_booking_name_cancel);

        date = (TextView) findViewById(R.id.tv_date);
        time = (TextView) findViewById(R.id.tv_time);

        initControls();
        initData();
    }

    public void initControls() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        date.setOnClickListener(this);
        time.setOnClickListener(this);
    }

    // 获取数据
    public void initData() {
        // Expects a string laid out as yyyy-MM-dd HH:mm with at least 16 characters: characters 0
        // to 9 become the date label and 11 to 15 the hour and minute; a shorter value throws from
        // substring.
        String bookingTime = orderInfoData.getBookingTime();
        date.setText(bookingTime.substring(0, 10));
        this.time.setText(bookingTime.substring(11, 16));
        // 解析预订时间
        long time = FrameUtilDate.string2LongDate(bookingTime, "yyyy-MM-dd HH:mm:ss");
        currCalendar = Calendar.getInstance();
        currCalendar.setTimeInMillis(time);

        // onDateSetListener and onTimeSetListener are set by field initializers, which run during
        // construction, so they are already non-null when onCreate reaches this line.
        datePickerDialog = new DatePickerDialog(mainActivity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = new TimePickerDialog(mainActivity, onTimeSetListener, currCalendar.get(Calendar.HOUR_OF_DAY), currCalendar.get(Calendar.MINUTE), true);
    }

    // 点击返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return false;
    }

    // 日期选择监听（年月日）
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear is zero-based like Calendar.MONTH, so it is stored unchanged; the hour
            // and minute already in the Calendar are kept.
            currCalendar.set(Calendar.YEAR, year);
            currCalendar.set(Calendar.MONTH, monthOfYear);
            currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            date.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
        }
    };

    // 时、分
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            currCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            currCalendar.set(Calendar.MINUTE, minute);
            time.setText(hourOfDay + "：" + minute);
        }
    };

    // button设置
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_dialog_modify_booking_name_cancel:
                DialogModifyTime.this.dismiss();
                break;

            case R.id.btn_dialog_modify_booking_name_confirm:
                // Written back as yyyy-MM-dd HH:mm, so the seconds of the originally parsed value
                // are not part of the saved string.
                orderInfoData.setBookingTime(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd HH:mm"));

                // The DAO update runs before the listener is called, so a listener that reloads
                // orders already sees the new time.
                mainActivity.getMainApplication().getOrderInfoDAO().update(orderInfoData);
                // 进行回调
                if (listener != null)
                    listener.confirm();
                DialogModifyTime.this.dismiss();
                break;

            case R.id.tv_date:
                datePickerDialog.show();
                break;

            case R.id.tv_time:
                timePickerDialog.show();
                break;

            default:
                break;
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void confirm();

        void cancel();
    }
}
