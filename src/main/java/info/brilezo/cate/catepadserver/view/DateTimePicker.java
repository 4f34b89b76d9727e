/*
 * Shows a dialog with a date picker and a 24-hour time picker, seeded from the target text view's
 * text parsed with the given format, or from the current time when that text is blank. Both
 * pickers' listeners write into one shared Calendar as the user edits. Only the confirm button
 * formats that Calendar back into the target view and then calls the optional update listener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;

import java.util.Calendar;

public class DateTimePicker implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Holds the pending selection; the pickers set only year, month, day, hour and minute, so
     * seconds and milliseconds stay as parsed or as the current time.
     */
    private final Calendar calendar;
    private final LinearLayout dateTimeLayout;
    private AlertDialog dateTimePickerDialog;
    private TextView targetView;
    private UpdateListener updateListener;

    public DateTimePicker(Activity activity, TextView targetTextView, String targetDateFormat) {
        this.dateTimeLayout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.date_time_picker, null);
        this.datePicker = (DatePicker) this.dateTimeLayout.findViewById(R.id.date_picker);
        timePicker = (TimePicker) dateTimeLayout.findViewById(R.id.time_picker);
        this.targetView = targetTextView;
        calendar = Calendar.getInstance();

        String dateTime = this.targetView.getText().toString().trim();
        if (!dateTime.isEmpty()) {
            this.calendar.setTimeInMillis(FrameUtilDate.string2LongDate(dateTime, targetDateFormat));
        }
        // DatePicker and Calendar both count months from zero, so the month passes through
        // unchanged.
        datePicker.init(this.calendar.get(Calendar.YEAR), this.calendar.get(Calendar.MONTH), this.calendar.get(Calendar.DAY_OF_MONTH), this);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        timePicker.setIs24HourView(true);
        timePicker.setOnTimeChangedListener(this);
        dateTimePickerDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.label_select_date_please)
                .setView(this.dateTimeLayout)
                .setPositiveButton(R.string.confirm, (dialog, whichButton) -> {
                    // Reads targetView when the button is clicked, so a view set later through
                    // setTargetView receives the result, though the pickers were seeded from the
                    // original view.
                    targetView.setText(FrameUtilDate.date2String(calendar.getTimeInMillis(), targetDateFormat));
                    if (updateListener != null) {
                        updateListener.update();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    public void show() {
        this.dateTimePickerDialog.show();
    }


    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        // Calendar.DATE is the same field as DAY_OF_MONTH.
        this.calendar.set(Calendar.DATE, dayOfMonth);
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        this.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        this.calendar.set(Calendar.MINUTE, minute);
    }

    /**
     * Changes only where the confirmed value is written; the pickers keep their current values.
     */
    public void setTargetView(TextView textView) {
        this.targetView = textView;
    }

    public interface UpdateListener {
        void update();
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }
}
