/*
 * Lets staff assign a booking record to a table. It lists floors and the chosen floor's tables in
 * two grids, and loads each table's existing bookings on a worker thread. It then shows that
 * table's bookings under the "eatIn" business-time periods, marking those whose meal window covers
 * this booking's time. Callers use the constructor, then show(record); super.show() runs onCreate
 * to bind views and adapters before initData fills them through initCurFloor and initCurTable.
 * Confirm writes the selected table into the record, saves it through the DAO, notifies the
 * listener and closes.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.adapter.book.BookTableAdapter;
import info.brilezo.cate.catepadserver.control.adapter.book.BookTableFloorAdapter;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.SubbranchBusinessTimeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class DialogBookDistribution extends Dialog implements View.OnClickListener{

    private String TAG = "distribution dialog";

    private TextView tvTitle;
    private TextView tvBookTime;
    private Button btnConfirm;
    private Button btnCancel;
    private RecyclerView rvFloor;
    private RecyclerView rvTable;
    private ProgressBar pbTable;
    private LinearLayout llBusinessTime;
    private LinearLayout llBusinessTimeConflict;

    private BookRecordData bookRecordData;

    private MainActivity mainActivity;

    private BookTableFloorAdapter bookTableFloorAdapter;
    private BookTableAdapter bookTableAdapter;

    private OnConfirmListener onConfirmListener;
    private ArrayList<SubbranchFloorData> subbranchFloorDatas;
    /**
     * Floor id to that floor's tables; initCurFloor looks it up with the selected floor's
     * get_id().
     */
    private HashMap<Long, ArrayList<SubbranchTableData>> subbranchTableListMap;
    /**
     * Table list of the floor requested last; a finished background load compares against it to
     * drop results for a floor the user has already left.
     */
    private ArrayList<SubbranchTableData> curSubbranchTableDatas;
    private SubbranchFloorData curSubbranchFloorData;
    private SubbranchTableData curSubbranchTableData;
    /**
     * Holds only "eatIn" periods, sorted by start time; it is cleared and rebuilt on every show.
     */
    private ArrayList<SubbranchBusinessTimeData> subbranchBusinessTimeDatas = new ArrayList<>();
    /**
     * Period id to the row that lists bookings starting inside that period; initCurTable adds
     * booking labels here.
     */
    private HashMap<Long, LinearLayout> linearLayoutHashMap = new HashMap<>();

    public DialogBookDistribution(MainActivity mainActivity, int themResId) {
        super(mainActivity, themResId);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_distribution_book);

        tvTitle = (TextView) findViewById(R.id.tv_book_distribution_title);
        tvBookTime = (TextView) findViewById(R.id.tv_book_distribution_book_time);
        btnConfirm = (Button) findViewById(R.id.btn_book_distribution_confirm);
        btnCancel = (Button) findViewById(R.id.btn_book_distribution_cancel);
        rvFloor = (RecyclerView) findViewById(R.id.rv_book_distribution_table_floor);
        rvTable = (RecyclerView) findViewById(R.id.rv_book_distribution_table);
        pbTable = (ProgressBar) findViewById(R.id.pb_table);
        llBusinessTime = (LinearLayout) findViewById(R.id.ll_business_time);
        llBusinessTimeConflict = (LinearLayout) findViewById(R.id.ll_business_conflict);

        // Both adapters start empty; setDataList from initData and initCurFloor supplies their
        // items later.
        bookTableFloorAdapter = new BookTableFloorAdapter(mainActivity, new ArrayList<SubbranchFloorData>());
        // Floors are laid out two per row, tables five per row.
        rvFloor.setLayoutManager(new GridLayoutManager(mainActivity, 2));
        rvFloor.addItemDecoration(new SpaceItemDecoration(5, 5, 2, mainActivity));
        rvFloor.setAdapter(bookTableFloorAdapter);

        bookTableAdapter = new BookTableAdapter(mainActivity, new ArrayList<SubbranchTableData>());
        rvTable.setLayoutManager(new GridLayoutManager(mainActivity, 5));
        rvTable.addItemDecoration(new SpaceItemDecoration(5, 5, 5, mainActivity));
        rvTable.setAdapter(bookTableAdapter);

        initControl();

    }

    /**
     * Selecting a floor reloads its tables and preselects the first one; selecting a table redraws
     * the schedule rows for it.
     */
    public void initControl() {
        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        bookTableFloorAdapter.setItemClick(subbranchFloorData -> {
            curSubbranchFloorData = subbranchFloorData;
            initCurFloor();
        });

        bookTableAdapter.setItemClick(subbranchTableData -> {
            curSubbranchTableData = subbranchTableData;
            initCurTable();
        });
    }

    /**
     * Uses the views bound in onCreate, so it must run after the dialog has been created, as
     * show() ensures.
     */
    private void initData() {
        if(bookRecordData != null){
            // A table id of 0 counts as unassigned: the title then shows the requested table type
            // instead of an assigned table name.
            if(bookRecordData.getTableId() != 0){
                tvTitle.setText(String.format("分配餐台（本次预约：%s）", bookRecordData.getBookTime() + "，已分配在" + bookRecordData.getTableName()));
            }else{
                tvTitle.setText(String.format("分配餐台（本次预约：%s）", bookRecordData.getBookTime() + "，" + bookRecordData.getTableTypeName()));
            }
            // The first ten characters are the yyyy-MM-dd part of the "yyyy-MM-dd HH:mm:ss"
            // booking time parsed in initCurTable.
            tvBookTime.setText(String.format("%s 的预约排期：", bookRecordData.getBookTime().substring(0, 10)));
        }

        subbranchTableListMap = mainActivity.getMainApplication().getSubbranchTableListMap();
        subbranchFloorDatas = mainActivity.getMainApplication().getSubbranchFloorDatas();
        // The first floor is preselected when the application has any floors.
        if(subbranchFloorDatas.size() > 0){
            curSubbranchFloorData = subbranchFloorDatas.get(0);
        }
        bookTableFloorAdapter.setCurSubbranchFloorData(curSubbranchFloorData);
        bookTableFloorAdapter.setDataList(subbranchFloorDatas);
        bookTableAdapter.setBookRecordData(bookRecordData);

        // Cleared first so repeated show calls do not pile up periods from earlier openings.
        subbranchBusinessTimeDatas.clear();
        ArrayList<SubbranchBusinessTimeData> subbranchBusinessTimeDatas_ = mainActivity.getMainApplication().getSubbranchBusinessTimeDatas();
        for(SubbranchBusinessTimeData subbranchBusinessTimeData : subbranchBusinessTimeDatas_){
            if(subbranchBusinessTimeData.getModuleKey().equals("eatIn")){
                subbranchBusinessTimeDatas.add(subbranchBusinessTimeData);
            }
        }
        LayoutInflater layoutInflater = mainActivity.getLayoutInflater();

        // Orders periods by start time of day, e.g. "11:00" (39,600,000 ms) before "17:30"
        // (63,000,000 ms), so the rows run in daily order.
        Collections.sort(subbranchBusinessTimeDatas, new Comparator<SubbranchBusinessTimeData>() {
            @Override
            public int compare(SubbranchBusinessTimeData o1, SubbranchBusinessTimeData o2) {
                String start1 = o1.getStartTime();
                String start2 = o2.getStartTime();
                Long time1 = HMToTimeStamp(start1);
                Long time2 = HMToTimeStamp(start2);
                return time1 >= time2 ? 1 : -1;
            }
        });

        // Labels, conflict rows and the map are rebuilt together; each period adds one label and
        // one row at the same position, so the two columns line up.
        llBusinessTime.removeAllViews();
        llBusinessTimeConflict.removeAllViews();
        linearLayoutHashMap.clear();
        for(SubbranchBusinessTimeData subbranchBusinessTimeData : subbranchBusinessTimeDatas){
            TextView textView = (TextView) layoutInflater.inflate(R.layout.item_business_time, llBusinessTime, false);
            LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.item_business_conflict, llBusinessTimeConflict, false);
            textView.setText(subbranchBusinessTimeData.getName());
            llBusinessTime.addView(textView);
            llBusinessTimeConflict.addView(linearLayout);
            linearLayoutHashMap.put(subbranchBusinessTimeData.get_id(), linearLayout);
        }

        initCurFloor();
    }

    // Converts an "HH:mm" string into milliseconds since midnight
    public Long HMToTimeStamp(String time){
        long timeStamp = 0;
        String HH = time.substring(0, 2);
        String mm = time.substring(3, 5);
        timeStamp += Integer.valueOf(HH) * 60 * 60 * 1000;
        timeStamp += Integer.valueOf(mm) * 60 * 1000;
        return timeStamp;
    }

    public void initCurFloor(){
        if(curSubbranchFloorData != null){
            // The spinner replaces the grid until the bookings for this floor's tables are loaded.
            pbTable.setVisibility(View.VISIBLE);
            rvTable.setVisibility(View.GONE);
            curSubbranchTableDatas = subbranchTableListMap.get(curSubbranchFloorData.get_id());
            if(curSubbranchTableDatas != null && curSubbranchTableDatas.size() > 0){

                // The captured list reference lets the UI callback detect whether this load is
                // still the current one.
                final ArrayList<SubbranchTableData> tableDatas = curSubbranchTableDatas;
                // Database lookups, one per table, run on the cached thread pool; the results
                // reach the views only through runOnUiThread.
                BrilezoThreadManager.getInstance().executeCached(() -> {
                    for(SubbranchTableData subbranchTableData : tableDatas){
                        ArrayList<BookRecordData> bookRecordDataList = mainActivity.getMainApplication().getBookRecordDAO().findBookRecordDataListByTableId(subbranchTableData.get_id());
                        subbranchTableData.setBookRecordDatas(bookRecordDataList);
                    }
                    mainActivity.runOnUiThread(() -> {
                        // Reference comparison: if another floor was picked meanwhile,
                        // curSubbranchTableDatas now points to that floor's list and this stale
                        // result is discarded.
                        if(tableDatas != curSubbranchTableDatas){
                            return;
                        }
                        // Safe to take index 0 because this branch runs only for a non-empty list.
                        curSubbranchTableData = tableDatas.get(0);
                        bookTableAdapter.setCurSubbranchTableData(curSubbranchTableData);
                        bookTableAdapter.setDataList(tableDatas);
                        pbTable.setVisibility(View.GONE);
                        rvTable.setVisibility(View.VISIBLE);
                        initCurTable();
                    });
                });
            }else{
                pbTable.setVisibility(View.GONE);
                rvTable.setVisibility(View.VISIBLE);
                bookTableAdapter.setDataList(new ArrayList<>());
                curSubbranchTableData = null;
                initCurTable();
            }


        }else{
            pbTable.setVisibility(View.GONE);
            rvTable.setVisibility(View.VISIBLE);
            bookTableAdapter.setDataList(new ArrayList<>());
            curSubbranchTableData = null;
            initCurTable();
        }
    }

    public void initCurTable(){

        // All period rows are cleared first so bookings of the previous table never mix with the
        // new one.
        for(LinearLayout linearLayout : linearLayoutHashMap.values()){
            linearLayout.removeAllViews();
        }

        if(curSubbranchTableData != null){
            ArrayList<BookRecordData> bookRecordDatas = curSubbranchTableData.getBookRecordDatas();
            // The meal duration is treated as minutes when it is converted to milliseconds below.
            int mealTime = mainActivity.getMainApplication().getMealTime();
            // The loop variable below shadows the field, hence this.bookRecordData for the booking
            // being assigned.
            long middle = BrilezoUtilsDateTime.string2LongDate(this.bookRecordData.getBookTime(), "yyyy-MM-dd HH:mm:ss");
            LayoutInflater layoutInflater = mainActivity.getLayoutInflater();
            for(BookRecordData bookRecordData : bookRecordDatas){
                String bookTime = bookRecordData.getBookTime();
                long start = BrilezoUtilsDateTime.string2LongDate(bookTime, "yyyy-MM-dd HH:mm:ss");
                // Example: a booking at 18:00 with a meal time of 90 gives end 19:30 and the label
                // "18:00-19:30".
                long end = start + mealTime * 60 * 1000;
                String startTime = BrilezoUtilsDateTime.date2String(start, "HH:mm");
                String endTime = BrilezoUtilsDateTime.date2String(end, "HH:mm");
                // Only the clock time of the start decides the period; the date is dropped.
                Long start_ = HMToTimeStamp(startTime);

                boolean isConflict = false;
                // Conflict when this dialog's booking time lies within [start, end] inclusive,
                // e.g. 18:45 against 18:00-19:30.
                if(middle >= start && middle <= end){
                    isConflict = true;
                }

                for(SubbranchBusinessTimeData subbranchBusinessTimeData : subbranchBusinessTimeDatas) {
                    Long time1 = HMToTimeStamp(subbranchBusinessTimeData.getStartTime());
                    Long time2 = HMToTimeStamp(subbranchBusinessTimeData.getEndTime());
                    // Periods match half-open [start, end), so a booking starting exactly at one
                    // period's end goes to the next; the break places each booking in the first
                    // match only, and bookings outside every period are not shown.
                    if(start_ >= time1 && start_ < time2){
                        LinearLayout linearLayout = linearLayoutHashMap.get(subbranchBusinessTimeData.get_id());
                        TextView textView = (TextView) layoutInflater.inflate(R.layout.item_book_text, linearLayout, false);
                        textView.setText(startTime + "-" + endTime);
                        if(isConflict){
                            textView.setBackground(mainActivity.getResources().getDrawable(R.drawable.shape_100_corner_orange));
                        }
                        linearLayout.addView(textView);
                        break;
                    }
                }
            }
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_book_distribution_confirm :{
                // A loaded record and a selected table are both required; otherwise a toast
                // appears and the dialog stays open.
                if(bookRecordData == null || curSubbranchTableData == null){
                    mainActivity.getFrameToastData().reset().setMessage("数据异常，请重试！");
                    mainActivity.showToast();
                }else{
                    // The record passed to show is changed in place before the update, so a caller
                    // holding it sees the new table id and name.
                    bookRecordData.setTableId(curSubbranchTableData.get_id());
                    bookRecordData.setTableName(curSubbranchTableData.getTableName());
                    mainActivity.getMainApplication().getBookRecordDAO().update(bookRecordData);
                    // The listener is optional and fires after the database update but before
                    // dismiss.
                    if(onConfirmListener != null){
                        onConfirmListener.onConfirm();
                    }
                    dismiss();
                }
                break;
            }
            case R.id.btn_book_distribution_cancel :{
                dismiss();
                break;
            }
        }
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * super.show() comes first so onCreate has bound the views before initData writes to them.
     */
    public void show(BookRecordData _bookRecordData) {
        super.show();
        this.bookRecordData = _bookRecordData;
        initData();
    }

    /**
     * Called once a table assignment has been saved.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}
