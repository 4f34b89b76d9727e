/*
 * Shows a booking form for a reservation's date, time, table type, party size, contact name, phone
 * and remark, and either stores a new booking record or updates the one passed to show. The
 * constructor keeps the activity, and onCreate inflates the layout. It then builds two paging grid
 * adapters whose listener callbacks enable or disable their previous and next arrows, and wires
 * the click handlers through initControl. Callers open the dialog with show(record): the first
 * super.show() runs onCreate, so every view and adapter exists before initData fills the form from
 * the record or from defaults. Confirm validates the input, writes through the application's DAO
 * and then notifies the OnConfirmListener.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.book.BookPeopleAdapter;
import info.brilezo.cate.catepadserver.control.adapter.book.BookTableTypeAdapter;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.BookTableTypeData;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约对话框
 */
public class DialogBook extends Dialog implements View.OnClickListener {

    private String TAG = "book dialog";
    private MainActivity mainActivity = null;
    private Button btnConfirm;
    private Button btnCancel;
    private TextView tvBookDate;
    private TextView tvBookTime;
    /**
     * Date text in yyyy-MM-dd form and time text in HH:mm form; confirm joins them with a space
     * into one booking-time string.
     */
    private String bookDate;
    private String bookTime;
    private RecyclerView rvTableType;
    private RecyclerView rvPeople;
    private BookTableTypeAdapter bookTableTypeAdapter;
    private BookPeopleAdapter bookPeopleAdapter;
    private ImageButton ibTableLast;
    private ImageButton ibTableNext;
    private ImageButton ibPeopleLast;
    private ImageButton ibPeopleNext;
    /**
     * Party-size choices as strings, where index i holds i + 1, so "1" through "100".
     */
    private ArrayList<String> peopleCount;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private RadioGroup rgBookType;
    private EditText etBookMan;
    private EditText etPhone;
    private EditText etRemark;

    /**
     * The activity is kept as MainActivity, not a plain Context, because the dialog reaches the
     * application, the DAO and the toast helpers through it.
     */
    public DialogBook(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_book);
        btnConfirm = (Button) findViewById(R.id.btn_book_confirm);
        btnCancel = (Button) findViewById(R.id.btn_book_cancel);
        tvBookDate = (TextView) findViewById(R.id.tv_book_date);
        tvBookTime = (TextView) findViewById(R.id.tv_book_time);
        rvTableType = (RecyclerView) findViewById(R.id.rv_book_table_type);
        rvPeople = (RecyclerView) findViewById(R.id.rv_book_people_count);
        ibTableLast = (ImageButton) findViewById(R.id.ib_book_table_last);
        ibTableNext = (ImageButton) findViewById(R.id.ib_book_table_next);
        ibPeopleLast = (ImageButton) findViewById(R.id.ib_book_count_last);
        ibPeopleNext = (ImageButton) findViewById(R.id.ib_book_count_next);
        etBookMan = (EditText) findViewById(R.id.et_book_man);
        etPhone = (EditText) findViewById(R.id.et_book_phone);
        etRemark = (EditText) findViewById(R.id.et_book_remark);
        rgBookType = (RadioGroup) findViewById(R.id.rg_book_type);
        llBookTimeLimit = (LinearLayout) findViewById(R.id.ll_book_time_limit);

        // Filled once per onCreate; initData later looks up a record's party size in this list
        // with indexOf.
        peopleCount = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            peopleCount.add(String.valueOf(i + 1));
        }
        // The four callbacks report where the current page sits, so the arrows match it: first
        // page disables previous, last page disables next, a single page disables both.
        bookTableTypeAdapter = new BookTableTypeAdapter(mainActivity, new ArrayList<BookTableTypeData>(), 5, new BookTableTypeAdapter.Listener() {
            @Override
            public void noNext() {
                ibTableLast.setEnabled(true);
                ibTableNext.setEnabled(false);
            }

            @Override
            public void noPrevious() {
                ibTableLast.setEnabled(false);
                ibTableNext.setEnabled(true);
            }

            @Override
            public void onlyOnePage() {
                ibTableLast.setEnabled(false);
                ibTableNext.setEnabled(false);
            }

            @Override
            public void middle() {
                ibTableLast.setEnabled(true);
                ibTableNext.setEnabled(true);
            }
        });
        // At first creation curBookTableTypeData has not been assigned yet, because initData runs
        // only after onCreate; initData sets the real selection.
        bookTableTypeAdapter.setBookTableTypeData(curBookTableTypeData);
        rvTableType.setLayoutManager(new GridLayoutManager(mainActivity, 3));
        rvTableType.addItemDecoration(new SpaceItemDecoration(5, 5, 3, mainActivity));
        rvTableType.setAdapter(bookTableTypeAdapter);

        // Same paging pattern as the table-type grid, applied to the party-size grid and its own
        // pair of arrows.
        bookPeopleAdapter = new BookPeopleAdapter(mainActivity, peopleCount, 12, new BookPeopleAdapter.Listener() {
            @Override
            public void noNext() {
                ibPeopleLast.setEnabled(true);
                ibPeopleNext.setEnabled(false);
            }

            @Override
            public void noPrevious() {
                ibPeopleLast.setEnabled(false);
                ibPeopleNext.setEnabled(true);
            }

            @Override
            public void onlyOnePage() {
                ibPeopleLast.setEnabled(false);
                ibPeopleNext.setEnabled(false);
            }

            @Override
            public void middle() {
                ibPeopleLast.setEnabled(true);
                ibPeopleNext.setEnabled(true);
            }
        });
        // The default party size is the first entry, "1".
        curPeopleCount = peopleCount.get(0);
        bookPeopleAdapter.setCount(curPeopleCount);
        rvPeople.setLayoutManager(new GridLayoutManager(mainActivity, 7));
        rvPeople.addItemDecoration(new SpaceItemDecoration(5, 5, 7, mainActivity));
        rvPeople.setAdapter(bookPeopleAdapter);
        initControl();
    }

    /**
     * One calendar is shared by both pickers and initData, so a date pick and a time pick are
     * applied to the same moment.
     */
    private Calendar currCalendar;
    /**
     * Null means the dialog creates a new booking; non-null means it edits this record. show sets
     * it on every opening.
     */
    private BookRecordData bookRecordData;

    /**
     * Creates both pickers seeded with the current moment, later reset by initData, and routes
     * every clickable view to onClick. The time picker is set to 24-hour mode by its last
     * argument.
     */
    public void initControl() {
        currCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onDateSetListener, currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
        timePickerDialog = new TimePickerDialog(mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT, onTimeSetListener, currCalendar.get(Calendar.HOUR_OF_DAY), currCalendar.get(Calendar.MINUTE), true);

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        tvBookDate.setOnClickListener(this);
        tvBookTime.setOnClickListener(this);
        ibTableLast.setOnClickListener(this);
        ibTableNext.setOnClickListener(this);
        ibPeopleLast.setOnClickListener(this);
        ibPeopleNext.setOnClickListener(this);
    }

    private LinearLayout llBookTimeLimit;
    /**
     * Table type and party size preselected in the grids.
     */
    private BookTableTypeData curBookTableTypeData;
    private String curPeopleCount;

    /**
     * Chooses the table type, picks the party size, date and time, and fills the text fields,
     * either from bookRecordData or from defaults for a new booking. It must run after onCreate,
     * because it uses the adapters and pickers built there.
     */
    private void initData() {
        ArrayList<BookTableTypeData> bookTableTypeDatas = mainActivity.getMainApplication().getBookTableTypeDatas();
        // If the application's list is empty, three default table types are appended to that
        // returned list and the first becomes the selection.
        if (bookTableTypeDatas.size() > 0) {
            curBookTableTypeData = bookTableTypeDatas.get(0);
        } else {
            BookTableTypeData bookTableTypeData1 = new BookTableTypeData();
            bookTableTypeData1.setTableTypeName("包间优先");
            BookTableTypeData bookTableTypeData2 = new BookTableTypeData();
            bookTableTypeData2.setTableTypeName("大厅优先");
            BookTableTypeData bookTableTypeData3 = new BookTableTypeData();
            bookTableTypeData3.setTableTypeName("无需求");
            bookTableTypeDatas.add(bookTableTypeData1);
            bookTableTypeDatas.add(bookTableTypeData2);
            bookTableTypeDatas.add(bookTableTypeData3);
            curBookTableTypeData = bookTableTypeDatas.get(0);
        }
        // In edit mode the record's table type is matched by name. If nothing matches, the
        // selection stays on the first entry.
        if (bookRecordData != null) {
            for (BookTableTypeData typeData : bookTableTypeDatas) {
                if (typeData.getTableTypeName().equals(bookRecordData.getTableTypeName())) {
                    curBookTableTypeData = typeData;
                    break;
                }
            }
        }
        bookTableTypeAdapter.setBookTableTypeData(curBookTableTypeData);
        bookTableTypeAdapter.setDataList(bookTableTypeDatas);

        if (bookRecordData == null) {

            // A new booking defaults to today's date and to now plus 15 minutes (900,000 ms); for
            // example, a form opened at 10:50 shows "11:05".
            bookDate = BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
            bookTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis() + 60 * 1000 * 15, "HH:mm");

            // "yyyy-MM-dd" splits into year, month and day parts, which are parsed back to ints
            // for the picker.
            String[] date = bookDate.split("-");
            // DatePickerDialog 的月份从 0 开始
            datePickerDialog.updateDate(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]));
            // "HH:mm" splits into hour and minute; for example, "11:05" gives updateTime(11, 5).
            String[] time = bookTime.split(":");
            timePickerDialog.updateTime(Integer.valueOf(time[0]), Integer.valueOf(time[1]));

            tvBookDate.setText(bookDate);
            tvBookTime.setText(bookTime);
            etBookMan.setText("");
            etPhone.setText("");
            etRemark.setText("");
        } else {
            // The stored booking time is parsed with seconds included, then split into the same
            // date and time strings that a new booking uses.
            long time = BrilezoUtilsDateTime.string2LongDate(bookRecordData.getBookTime(), "yyyy-MM-dd HH:mm:ss");
            // Party sizes 1 to 100 are found in the list; for example, 12 is at index 11, giving
            // "12". Outside that range indexOf returns -1, so the raw number, such as "150", is
            // passed instead.
            int peopleIndex = peopleCount.indexOf(String.valueOf(bookRecordData.getPeopleNum()));
            bookPeopleAdapter.setCount(peopleIndex >= 0 ? peopleCount.get(peopleIndex) : String.valueOf(bookRecordData.getPeopleNum()));
            // Moving the shared calendar to the record's time means later picker changes adjust
            // that moment rather than the current time.
            currCalendar.setTimeInMillis(time);
            datePickerDialog.updateDate(currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH), currCalendar.get(Calendar.DAY_OF_MONTH));
            timePickerDialog.updateTime(currCalendar.get(Calendar.HOUR_OF_DAY), currCalendar.get(Calendar.MINUTE));

            bookDate = BrilezoUtilsDateTime.date2String(time, "yyyy-MM-dd");
            bookTime = BrilezoUtilsDateTime.date2String(time, "HH:mm");
            tvBookDate.setText(bookDate);
            tvBookTime.setText(bookTime);
            etBookMan.setText(bookRecordData.getContacts());
            etPhone.setText(bookRecordData.getCellphone());
            etRemark.setText(bookRecordData.getRemark());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_book_confirm:
                // The mode is chosen by bookRecordData. Each branch's helper returns null after a
                // failed check, which has already shown its own toast, so the dialog stays open.
                if (bookRecordData == null) {
                    BookRecordData bookRecord = createBookRecord();
                    if (bookRecord != null) {
                        mainActivity.getFrameToastData().reset().setMessage("预约成功！");
                        mainActivity.showToast();
                        // The success path closes the dialog first and then notifies the listener,
                        // which is optional.
                        dismiss();
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                    }
                } else {
                    BookRecordData bookRecord = modifyBookRecord();
                    if (bookRecord != null) {
                        mainActivity.getFrameToastData().reset().setMessage("修改成功！");
                        mainActivity.showToast();
                        dismiss();
                        if (onConfirmListener != null) {
                            onConfirmListener.onConfirm();
                        }
                        dismiss();
                    }
                }
                break;
            case R.id.btn_book_cancel:
                dismiss();
                break;
            case R.id.tv_book_date:
                // Arms the picker callback so it handles exactly one result for this opening; the
                // listener clears the flag after applying it.
                isOnce = true;
                datePickerDialog.show();
                break;
            case R.id.tv_book_time:
                isOnce = true;
                timePickerDialog.show();
                break;
            case R.id.ib_book_table_last:
                // The adapter pages and then calls back its Listener, which sets the arrow states.
                bookTableTypeAdapter.last();
                break;
            case R.id.ib_book_table_next:
                bookTableTypeAdapter.next();
                break;
            case R.id.ib_book_count_last:
                bookPeopleAdapter.last();
                break;
            case R.id.ib_book_count_next:
                bookPeopleAdapter.next();
                break;
        }
    }

    /**
     * 预约成功后，生成一条预约记录
     *
     * @return 预约记录
     */
    private BookRecordData createBookRecord() {
        // The record that is returned. It stays null unless every check passes, and the field of
        // the same name is left untouched, so the dialog stays in create mode.
        BookRecordData bookRecordData = null;
        String man = etBookMan.getText().toString();
        String phone = etPhone.getText().toString();
        String remark = etRemark.getText().toString();
        // The checks run in order and stop at the first failure, so the user sees one message at a
        // time.
        if (man.isEmpty()) {
            mainActivity.getFrameToastData().reset().setMessage("请输入预约人名称！");
            mainActivity.showToast();
        } else if (phone.isEmpty()) {
            mainActivity.getFrameToastData().reset().setMessage("请输入手机号码！");
            mainActivity.showToast();
        } else if (!phone.matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|(17[0135678]))\\d{8}$")) {
            mainActivity.getFrameToastData().reset().setMessage("请输入正确的手机号码！");
            mainActivity.showToast();
        } else if (rgBookType.getCheckedRadioButtonId() != R.id.rb_book_only) {
            mainActivity.getFrameToastData().reset().setMessage("现在仅支持订位功能，提前点餐功能正在开发中，敬请期待！");
            mainActivity.showToast();
        } else if (bookTableTypeAdapter.getBookTableTypeData() == null) {
            mainActivity.getFrameToastData().reset().setMessage("请到后台添加餐台类型！");
            mainActivity.showToast();
        } else {
            long bookDateLong = BrilezoUtilsDateTime.string2LongDate(bookDate, "yyyy-MM-dd");
            // Both values are midnight of their day, because each is parsed from a yyyy-MM-dd
            // string, so only whole days are compared and the chosen time is not checked.
            long todayLong = BrilezoUtilsDateTime.string2LongDate(BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd"), "yyyy-MM-dd");
            // Allows a difference from 0 to 7 × 86,400,000 = 604,800,000 ms, that is, today
            // through the seventh day ahead. Eight days ahead is 691,200,000 ms and is rejected,
            // as is any earlier day.
            if ((bookDateLong - todayLong) > 7 * 24 * 3600 * 1000 || bookDateLong < todayLong) {
                mainActivity.getFrameToastData().reset().setMessage("预约日期限制：大于当前天和小于7天内！");
                mainActivity.showToast();
            } else {
                // The party-size string from the grid is parsed back to an int. The booking time
                // is passed as "yyyy-MM-dd HH:mm" built from the two fields.
                bookRecordData = mainActivity.getMainApplication().getRestaurantWorker().createBookRecordData(bookTableTypeAdapter.getBookTableTypeData(), Integer.valueOf(bookPeopleAdapter.getCount()), bookDate + " " + bookTime, man, phone, remark);
                mainActivity.getMainApplication().getBookRecordDAO().addData(bookRecordData);
            }
        }
        return bookRecordData;
    }

    /**
     * Runs the first four checks of createBookRecord, then writes the form values into the record
     * passed to show and saves it with the DAO update. Returns that same record, or null after a
     * failed check.
     */
    private BookRecordData modifyBookRecord() {
        BookRecordData data = null;
        String man = etBookMan.getText().toString();
        String phone = etPhone.getText().toString();
        String remark = etRemark.getText().toString();
        if (man.isEmpty()) {
            mainActivity.getFrameToastData().reset().setMessage("请输入预约人名称！");
            mainActivity.showToast();
        } else if (phone.isEmpty()) {
            mainActivity.getFrameToastData().reset().setMessage("请输入手机号码！");
            mainActivity.showToast();
        } else if (!phone.matches("^((13[0-9])|(15[0-35-9])|(18[0-9])|(14[579])|(17[0135678]))\\d{8}$")) {
            mainActivity.getFrameToastData().reset().setMessage("请输入正确的手机号码！");
            mainActivity.showToast();
        } else if (rgBookType.getCheckedRadioButtonId() != R.id.rb_book_only) {
            mainActivity.getFrameToastData().reset().setMessage("现在仅支持订位功能，提前点餐功能正在开发中，敬请期待！");
            mainActivity.showToast();
        } else {
            bookRecordData.setTableTypeName(bookTableTypeAdapter.getBookTableTypeData().getTableTypeName());
            bookRecordData.setPeopleNum(Integer.valueOf(bookPeopleAdapter.getCount()));
            bookRecordData.setBookTime(bookDate + " " + bookTime);
            bookRecordData.setContacts(man);
            bookRecordData.setCellphone(phone);
            bookRecordData.setRemark(remark);

            mainActivity.getMainApplication().getBookRecordDAO().update(bookRecordData);
            data = bookRecordData;
        }
        return data;
    }

    /**
     * Applies the picked day to the shared calendar and refreshes the date text only when onClick
     * has armed isOnce, then disarms it so a repeated callback is ignored.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, monthOfYear);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                bookDate = BrilezoUtilsDateTime.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd");
                tvBookDate.setText(bookDate);
                isOnce = false;
            }
        }
    };

    // 每次打开选择器只处理一次回调
    private boolean isOnce = false;

    /**
     * Same one-shot pattern for the time. Only hour and minute change on the shared calendar, and
     * bookTime is reformatted from it.
     */
    TimePickerDialog.OnTimeSetListener onTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (isOnce) {
                currCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                currCalendar.set(Calendar.MINUTE, minute);
                bookTime = BrilezoUtilsDateTime.date2String(currCalendar.getTimeInMillis(), "HH:mm");
                tvBookTime.setText(bookTime);
                isOnce = false;
            }
        }
    };
    /**
     * The listener is optional; onClick checks it for null before calling it.
     */
    private OnConfirmListener onConfirmListener;

    public void setOnConfirmListener(OnConfirmListener mOnConfirmListener) {
        this.onConfirmListener = mOnConfirmListener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * super.show() comes first because the first show runs onCreate and builds the views that
     * initData fills. The record is stored before initData, which reads it to choose create or
     * edit mode.
     */
    public void show(BookRecordData bookRecordData) {
        super.show();
        this.bookRecordData = bookRecordData;
        initData();
    }


}
