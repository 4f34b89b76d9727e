/*
 * Builds a dialog with two 24-hour TimePickers, one for a start time and one for an end time, both
 * set to the current time. Each picker's change listener rewrites its own startTime or endTime
 * string. The confirm button writes the two strings as "start~end" into the current target
 * TextView, then calls the UpdateListener if one is set. Callers construct the picker, optionally
 * set a listener or another target, then call show; cancel closes the dialog and changes nothing.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import info.brilezo.cate.catepadserver.R;

import java.util.Calendar;

/**
 * 时间段选择对话框，包含起止两个TimePicker
 */
public class  TimeTimePicker {

    /**
     * Read only in the constructor, so the pickers keep that moment's time across later show
     * calls.
     */
    private final Calendar calendar;
    private final LinearLayout dateTimeLayout;
    private AlertDialog dateTimePickerDialog;

    private TimePicker timePicker1;
    private TimePicker timePicker2;
    private TextView targetView;
    /**
     * Starts from the clock and is replaced whenever timePicker1 changes.
     */
    private String startTime;
    /**
     * Starts from the clock and is replaced whenever timePicker2 changes.
     */
    private String endTime;

    private boolean isFirst = false;


    /**
     * If it is null, confirming only sets the text.
     */
    private UpdateListener updateListener;

    public interface UpdateListener {
        void update();
    }

    public TimeTimePicker(Activity activity, TextView targetTextView, String targetDateFormat) {

        // 通过自定义布局来完成TimePick的载入
        dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.time_time_picker,
                null);// 获得dialog的view;
        timePicker1 = (TimePicker) dateTimeLayout.findViewById(R.id.time_picker_1);
        timePicker2 = (TimePicker) dateTimeLayout.findViewById(R.id.time_picker_2);

        targetView = targetTextView;
        // 获取当前日期和时间
        calendar = Calendar.getInstance();
        // Only the minute is padded here, not the hour: at 9:05 both strings are "9:05", while the
        // listeners below produce "09:05".
        if(calendar.get(Calendar.MINUTE)<10){
            startTime = calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE);
            endTime = calendar.get(Calendar.HOUR_OF_DAY) + ":0" + calendar.get(Calendar.MINUTE);
        }else {
            startTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
            endTime = calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE);
        }

        timePicker1.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker1.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker1.setIs24HourView(true);
        // Both the hour and the minute are padded to two digits, so 7 h 3 min becomes "07:03".
        timePicker1.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            String hour = String.valueOf(hourOfDay);
            if (hourOfDay < 10) {
                hour = "0" + hourOfDay;
            }
            if (minute < 10) {
                startTime = hour + ":0" + minute;
            } else {
                startTime = hour + ":" + minute;
            }
        });

        timePicker2.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker2.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker2.setIs24HourView(true);

        // Same formatting as the start picker, but the result goes into endTime.
        timePicker2.setOnTimeChangedListener((view, hourOfDay, minute) -> {
            String hour = String.valueOf(hourOfDay);
            if (hourOfDay < 10) {
                hour = "0" + hourOfDay;
            }
            if (minute < 10) {
                endTime = hour + ":0" + minute;
            } else {
                endTime = hour + ":" + minute;
            }
        });

        // 正向按钮的点击与让结果可见都放在此处操作
        dateTimePickerDialog = new AlertDialog.Builder(activity)//
                .setTitle(R.string.label_select_date_please)//
                .setView(dateTimeLayout)//
                .
// 这里是有setPositiveButton所以在点击positive按钮时就有自动取消dialog的品德
                        setPositiveButton(R.string.confirm,
                        (dialog, whichButton) -> {

                                // The fields are read at click time, so a later setTargetView or
                                // setUpdateListener call takes effect on the next confirm.
                                targetView.setText(startTime+"~"+endTime);
                            if (updateListener != null){
                                updateListener.update();
                            }
                        })//
                .setNegativeButton(R.string.cancel,
                        null)//
                .create();
    }

    public void show() {
        dateTimePickerDialog.show();
    }

    public void setTargetView(TextView targetView) {
        this.targetView = targetView;
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
