/*
 * Lets staff filter self-pickup orders by staff account, creation date, pickup date with a time
 * slot, order id and phone. It queries OrderInfoDAO with those values and passes a non-empty
 * result list to the registered listener. onCreate builds the views, fills the staff spinner from
 * StaffAccountDAO with a leading all-orders entry, and then wires listeners in initControl. One
 * DatePickerDialog serves both date fields: a click on either date text sets the isOnce and
 * isSetBookingTime flags, which the shared onDateSetListener reads to decide which text to update.
 * The order-id and phone fields take input only from the embedded numeric keyboard, which follows
 * whichever field has focus.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.model.data.FastFragmentSpinnerData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;

import java.util.ArrayList;
import java.util.Calendar;

public class DialogSelfTakeSearch extends Dialog implements View.OnClickListener {
    private Button btnConfirm, btnCancel;
    private Spinner spUser;
    private TextView tvCreateDate, tvBookingDate;
    private EditText etOrderId,etOrderPhone;
    private RadioGroup rgBookingTime;
    private RadioButton rbAllDay, rbMorning, rbAfternoon, rbNight;
    private MainActivity mainActivity = null;
    private FrameKeyboardNumber3 keyboardNumber3;
    private OnConfirmListener onConfirmListener;
    private String username;
    /**
     * Holds the most recently picked date. It is created in initControl and updated by
     * onDateSetListener, which can only fire after onCreate has assigned it.
     */
    private Calendar currCalendar;
    /**
     * Lets onDateSet apply a result only once per date-text click: the click handlers reset it to
     * true, and the listener clears it after writing the date.
     */
    private boolean isOnce = true;
    /**
     * Chooses where the next picked date goes: true writes to the pickup-date text, false to the
     * creation-date text.
     */
    private boolean isSetBookingTime;
    private DatePickerDialog datePickerDialog = null;
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // Any further onDateSet call before the next date-text click is ignored, because
            // isOnce is already false.
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                if (isSetBookingTime) {
                    tvBookingDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(),
                            "yyyy-MM-dd"));
                } else {
                    tvCreateDate.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(),
                            "yyyy-MM-dd"));
                }

                isOnce = false;
            }
        }
    };

    public DialogSelfTakeSearch(MainActivity mainActivity, int themeResId) {
        super(mainActivity, themeResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_self_take_search_order);
        btnConfirm = (Button) findViewById(R.id.btn_self_take_confirm);
        btnCancel = (Button) findViewById(R.id.btn_self_take_cancel);
        spUser = (Spinner) findViewById(R.id.sp_self_user);
        tvCreateDate = (TextView) findViewById(R.id.tv_self_take_search_create_time);
        tvBookingDate = (TextView) findViewById(R.id.tv_self_take_booking_time);
        rgBookingTime = (RadioGroup) findViewById(R.id.rg_self_take_booking_time);
        rbAllDay = (RadioButton) findViewById(R.id.rb_self_take_all_day);
        rbMorning = (RadioButton) findViewById(R.id.rb_self_take_morning);
        rbAfternoon = (RadioButton) findViewById(R.id.rb_self_take_afternoon);
        rbNight = (RadioButton) findViewById(R.id.rb_self_take_night);
        keyboardNumber3 = (FrameKeyboardNumber3) findViewById(R.id.keyboard_self_take_search);
        etOrderId = (EditText) findViewById(R.id.et_book_man);
        etOrderPhone = (EditText)findViewById(R.id.et_book_phone);
        // TYPE_NULL keeps the system soft keyboard from opening on these fields, so digits come
        // only from keyboardNumber3.
        etOrderId.setInputType(InputType.TYPE_NULL);
        etOrderPhone.setInputType(InputType.TYPE_NULL);
        // Checks the all-day slot at startup so the slot switch in onClick finds a checked button
        // and the first search does not get empty bounds.
        rbAllDay.performClick();
        // Both date texts start as today in yyyy-MM-dd. onClick uses them as the creation date and
        // as the prefix of the pickup bounds.
        String date = FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
        tvCreateDate.setText(date);
        tvBookingDate.setText(date);

        keyboardNumber3.setHeadNotZero(false);
        // The keyboard starts on the order-id field; the focus listeners in initControl move it to
        // whichever of the two fields gains focus.
        keyboardNumber3.setTargetEditext(etOrderId);

        final ArrayList<FastFragmentSpinnerData> spinnerDatas = mainActivity.getMainApplication()
                .getStaffAccountDAO().getAllSpinnerData();
        new FastFragmentSpinnerData();
        // Builds an entry named 全部订单 whose user id and source are the "%" wildcard and inserts it
        // at position 0, so the spinner's first choice stands for every staff account.
        FastFragmentSpinnerData spinnerData = new FastFragmentSpinnerData();
        spinnerData.setName("全部订单");
        spinnerData.setUserId("%");
        spinnerData.setOrderFrom("%");
        spinnerDatas.add(0, spinnerData);

        ArrayAdapter<FastFragmentSpinnerData> spinnerAdapter = new ArrayAdapter<FastFragmentSpinnerData>(mainActivity,
                R.layout.spinner_item_select_type, spinnerDatas);
        spUser.setAdapter(spinnerAdapter);
        spUser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the display name, not the id; onClick later swaps the all-orders name for
                // "%" before querying.
                username = spinnerDatas.get(position).getName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        initControl();
        initData();
    }

    public void initControl() {
        currCalendar = Calendar.getInstance();
        // The picker opens on the date current when the dialog was created and is reused for both
        // date fields.
        datePickerDialog = new DatePickerDialog(mainActivity, DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener,
                currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH),
                currCalendar.get(Calendar.DAY_OF_MONTH));

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvCreateDate.setOnClickListener(this);
        tvBookingDate.setOnClickListener(this);
        rbAllDay.setOnClickListener(this);
        rbMorning.setOnClickListener(this);
        rbAfternoon.setOnClickListener(this);
        rbNight.setOnClickListener(this);
        etOrderId.setOnFocusChangeListener((view, b) -> {
            if (b) {
                keyboardNumber3.setTargetEditext(etOrderId);
            }
        });
        etOrderPhone.setOnFocusChangeListener((view,b)->{
            if(b){
                keyboardNumber3.setTargetEditext(etOrderPhone);
            }
        });
    }

    private void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_self_take_confirm: {
                // Replacing the all-orders name with "%" gives the same wildcard the spinner entry
                // carries. Once replaced, username stays "%" for later searches until another
                // spinner item is selected.
                if (username.equals("全部订单")) {
                    username = "%";
                }
                String createTime = tvCreateDate.getText().toString();
                String bookingTime = tvBookingDate.getText().toString();
                String bookingTimeMin = "";
                String bookingTimeMax = "";
                // Each slot becomes a pair of text bounds on the pickup date. For example, pickup
                // date D with the morning slot gives "D 06:00" and "D 12:00", and all day gives "D
                // 00:00" to "D 24:00". If no slot is checked, both bounds stay empty.
                switch (rgBookingTime.getCheckedRadioButtonId()) {
                    case R.id.rb_self_take_afternoon:
                        bookingTimeMin = bookingTime + " 12:00";
                        bookingTimeMax = bookingTime + " 18:00";
                        break;
                    case R.id.rb_self_take_all_day:
                        bookingTimeMin = bookingTime + " 00:00";
                        bookingTimeMax = bookingTime + " 24:00";
                        break;
                    case R.id.rb_self_take_morning:
                        bookingTimeMin = bookingTime + " 06:00";
                        bookingTimeMax = bookingTime + " 12:00";
                        break;
                    case R.id.rb_self_take_night:
                        bookingTimeMin = bookingTime + " 18:00";
                        bookingTimeMax = bookingTime + " 24:00";
                        break;
                }
                // Both texts are passed as typed, so empty fields reach the query as empty
                // strings.
                String orderId = etOrderId.getText().toString();
                String orderPhone=etOrderPhone.getText().toString();
                ArrayList<OrderInfoData> orderInfoDatas = mainActivity.getMainApplication().getOrderInfoDAO()
                        .selfTakeFindDataListByCondition(username, createTime, bookingTimeMin, bookingTimeMax, orderId,orderPhone);
                // An empty result shows a toast and keeps the dialog open for another search; only
                // a non-empty list is handed to the listener before the dialog dismisses.
                if (orderInfoDatas.size() == 0) {
                    mainActivity.getFrameToastData().reset().setMessage(mainActivity.getResources().getString(
                            R.string.tips_query_null));
                    mainActivity.showToast();
                } else {
                    onConfirmListener.onConfirm(orderInfoDatas);
                    dismiss();
                }

            }
            break;
            case R.id.btn_self_take_cancel: {
                dismiss();
            }
            break;
            case R.id.tv_self_take_search_create_time: {
                // Arms the shared listener for one result and points it at the creation-date text;
                // the pickup-date case below does the same with the flag set to true.
                isOnce = true;
                isSetBookingTime = false;
                datePickerDialog.show();
            }
            break;
            case R.id.tv_self_take_booking_time: {
                isOnce = true;
                isSetBookingTime = true;
                datePickerDialog.show();
            }
            break;
        }
    }

    /**
     * Receives the matching orders and is called only with a non-empty list.
     */
    public interface OnConfirmListener {
        public void onConfirm(ArrayList<OrderInfoData> orderInfoDatas);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
