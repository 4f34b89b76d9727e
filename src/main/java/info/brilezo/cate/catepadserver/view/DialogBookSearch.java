/*
 * Builds a booking-search dialog that gathers a table type, a creation date, a booking date, a
 * time slot and a phone number. On confirm it packs them into a QueryData, turning the booking
 * date plus the chosen slot into a start and end time string, and hands that to the registered
 * listener before closing. One DatePickerDialog serves both date fields, and the isOnce and
 * isSetCreateTime flags, set by whichever field was tapped, decide which text the picked date
 * lands in. Views exist only after onCreate, so clicks and confirm work only once the dialog has
 * been shown.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.table.BookTableTypeData;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogBookSearch extends Dialog implements View.OnClickListener{

    private MainActivity mainActivity = null;

    private DatePickerDialog datePickerDialog;
    private Calendar currCalendar;

    private Button btnConfirm;
    private Button btnCancel;
    private Spinner spTableType;
    private TextView tvCreateDate;
    private TextView tvBookDate;
    private info.brilezo.baseframework.view.FrameKeyboardNumber3 keyboardNumber3;
    private EditText etOrderPhone;
    private RadioGroup rgBookTime;
    private RadioButton rbAllDay;
    private RadioButton rbMorning;
    private RadioButton rbAfternoon;
    private RadioButton rbNight;

    /**
     * Lets only the first onDateSet after each tap on a date field be applied; any later callback
     * is ignored until the next tap sets it true again.
     */
    private boolean isOnce = true;
    /**
     * Chooses the target of the shared picker: true writes the creation-date text, false writes
     * the booking-date text.
     */
    private boolean isSetCreateTime = true;

    private OnConfirmListener onConfirmListener;

    /**
     * Plain holder handed to the listener: createTime is yyyy-MM-dd, while the two book times are
     * yyyy-MM-dd HH:mm strings built in onClick.
     */
    public class QueryData{
        String tableTypeName;
        String createTime;
        String startBookTime;
        String endBookTime;
        String phone;

        public String getTableTypeName() {
            return tableTypeName;
        }

        public void setTableTypeName(String tableTypeName) {
            this.tableTypeName = tableTypeName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStartBookTime() {
            return startBookTime;
        }

        public void setStartBookTime(String startBookTime) {
            this.startBookTime = startBookTime;
        }

        public String getEndBookTime() {
            return endBookTime;
        }

        public void setEndBookTime(String endBookTime) {
            this.endBookTime = endBookTime;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * The activity is kept both as the picker's context and as the source of the table types
     * listed in the spinner.
     */
    public DialogBookSearch(MainActivity mainActivity, int themResId) {
        super(mainActivity, themResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book_search_order);
        btnConfirm = (Button) findViewById(R.id.btn_book_confirm);
        btnCancel = (Button) findViewById(R.id.btn_book_cancel);
        spTableType = (Spinner) findViewById(R.id.sp_book_table_type);
        tvCreateDate = (TextView) findViewById(R.id.tv_book_create_time);
        tvBookDate = (TextView) findViewById(R.id.tv_book_date);
        rgBookTime = (RadioGroup) findViewById(R.id.rg_book_time);
        rbAllDay = (RadioButton) findViewById(R.id.rb_book_time_all_day);
        rbMorning = (RadioButton) findViewById(R.id.rb_book_time_morning);
        rbAfternoon = (RadioButton) findViewById(R.id.rb_book_time_afternoon);
        rbNight = (RadioButton) findViewById(R.id.rb_book_time_night);
        keyboardNumber3 = (info.brilezo.baseframework.view.FrameKeyboardNumber3) findViewById(R.id.keyboard_book);
        etOrderPhone = (EditText) findViewById(R.id.et_book_phone);

        // With no input type, typing is expected through the number keyboard view, which is
        // pointed at this field a few lines below.
        etOrderPhone.setInputType(InputType.TYPE_NULL);
        // Checks the all-day slot by default so confirm finds a checked button; it runs before
        // initControl registers this dialog as click listener.
        rbAllDay.performClick();
        // Both date fields start on the current day, in the same yyyy-MM-dd form that onClick
        // later parses.
        String curDate = FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
        tvCreateDate.setText(curDate);
        tvBookDate.setText(curDate);
        keyboardNumber3.setTargetEditext(etOrderPhone);

        ArrayList<String> spinnerDatas = new ArrayList<>();
        // This fixed first entry goes into QueryData as the table type name when it is selected,
        // like any real type name.
        spinnerDatas.add("全部");
        // If the list is empty, the spinner holds only the fixed first entry.
        ArrayList<BookTableTypeData> bookTableTypeDatas = mainActivity.getMainApplication().getBookTableTypeDatas();
        for(BookTableTypeData bookTableTypeData : bookTableTypeDatas){
            spinnerDatas.add(bookTableTypeData.getTableTypeName());
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(mainActivity, R.layout.spinner_item_select_type, spinnerDatas);
        spTableType.setAdapter(arrayAdapter);

        // Must run after the findViewById calls above, because it registers listeners on those
        // views.
        initControl();
        initData();
    }

    public void initControl(){
        // Captures the current moment, so the picker opens on today; the same calendar is then
        // reused and updated for every later pick.
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(mainActivity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener,
                currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvCreateDate.setOnClickListener(this);
        tvBookDate.setOnClickListener(this);
        rbAllDay.setOnClickListener(this);
        rbMorning.setOnClickListener(this);
        rbAfternoon.setOnClickListener(this);
        rbNight.setOnClickListener(this);
    }

    private void initData(){
    }

    @Override
    public void onClick(View v){
        // The radio buttons are registered here but have no case, so their clicks do nothing
        // beyond the group's own checking.
        switch (v.getId()){
            case R.id.tv_book_create_time:{
                isOnce = true;
                isSetCreateTime = true;
                datePickerDialog.show();
                break;
            }
            case R.id.tv_book_date:{
                isOnce = true;
                isSetCreateTime = false;
                datePickerDialog.show();
                break;
            }
            case R.id.btn_book_confirm:{
                // With no listener set, confirm only closes the dialog and reports nothing.
                if(onConfirmListener != null){
                    QueryData queryData = new QueryData();
                    // The cast holds because the adapter is filled only with strings.
                    queryData.setTableTypeName((String) spTableType.getSelectedItem());
                    queryData.setCreateTime(tvCreateDate.getText().toString());
                    // Every slot below adds an hour offset in milliseconds to this value; all
                    // products stay within int range, the largest being 86,400,000.
                    long dateTime = BrilezoUtilsDateTime.string2LongDate(tvBookDate.getText().toString(), "yyyy-MM-dd");
                    // If no slot were checked, both book times would stay null in the QueryData.
                    switch (rgBookTime.getCheckedRadioButtonId()){
                        case R.id.rb_book_time_all_day:{
                            queryData.setStartBookTime(BrilezoUtilsDateTime.date2String(dateTime, "yyyy-MM-dd HH:mm"));
                            // All day covers a full 24 hours: 24*60*60*1000 = 86,400,000 ms, so
                            // the end lands at 00:00 of the following day.
                            queryData.setEndBookTime(BrilezoUtilsDateTime.date2String(dateTime + 24 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            break;
                        }
                        case R.id.rb_book_time_morning:{
                            // Morning runs from 06:00 (+21,600,000 ms) to 12:00 (+43,200,000 ms).
                            queryData.setStartBookTime(BrilezoUtilsDateTime.date2String(dateTime + 6 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            queryData.setEndBookTime(BrilezoUtilsDateTime.date2String(dateTime + 12 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            break;
                        }
                        case R.id.rb_book_time_afternoon:{
                            // Afternoon runs from 12:00 to 18:00, so its start is the same instant
                            // as the morning's end.
                            queryData.setStartBookTime(BrilezoUtilsDateTime.date2String(dateTime + 12 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            queryData.setEndBookTime(BrilezoUtilsDateTime.date2String(dateTime + 18 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            break;
                        }
                        case R.id.rb_book_time_night:{
                            // Night runs from 18:00 to 00:00 of the next day, the same end as the
                            // all-day slot.
                            queryData.setStartBookTime(BrilezoUtilsDateTime.date2String(dateTime + 18 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            queryData.setEndBookTime(BrilezoUtilsDateTime.date2String(dateTime + 24 * 60 * 60 * 1000, "yyyy-MM-dd HH:mm"));
                            break;
                        }
                    }
                    queryData.setPhone(etOrderPhone.getText().toString());
                    onConfirmListener.onConfirm(queryData);
                }
                // The dialog closes on confirm whether or not a listener received the data.
                dismiss();
                break;
            }
            case R.id.btn_book_cancel:{
                dismiss();
                break;
            }
        }
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if(isOnce){
                // Only year, month and day change; the time of day left over from creation stays,
                // but it is dropped by the date-only format.
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if(isSetCreateTime){
                    tvCreateDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                }else{
                    tvBookDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                }
                // Blocks any further onDateSet for this pick until a date field is tapped again.
                isOnce = false;
            }
        }
    };

    /**
     * Needs to be set before the user presses confirm, or the query is dropped.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener{
        void onConfirm(QueryData queryData);
    }
}
