/*
 * Drives a restaurant queue screen on Android: it lists table types, shows the queue orders of the
 * selected type, and lets staff search orders, hand out a new number, reprint a ticket and call a
 * number by voice. Table types come from the queue table DAO and feed both a list adapter and a
 * spinner, which must stay in the same order because spinner positions index straight into that
 * list. Picking a type, through either widget, goes through initCurrQueueTableType, which reloads
 * that type's orders and today's count. A handler lets other threads ask for a redraw or a full
 * reload. Input fields take text only from an on-screen number keyboard.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.publicutility.SpeechPlayer;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.queue.QueueOrderAdapter;
import info.brilezo.cate.catepadserver.control.adapter.queue.SpinnerTableTypeAdapter;
import info.brilezo.cate.catepadserver.control.adapter.queue.TableTypeAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;
import info.brilezo.cate.catepadserver.view.RecycleViewDivider;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class QueueFragment extends BaseFragment implements View.OnFocusChangeListener, View.OnClickListener {

    public static final int INIT_DATA_REPEAT = 0X0100;

    /**
     * Table type whose orders are listed; stays null until a type is picked, and the count and
     * order reloads are skipped while it is null.
     */
    private QueueTableData curQueueTable;
    private RecyclerView rvTableType;
    private RecyclerView rvQueueOrder;
    private Button btnQueryNum;
    private Button btnManualGetNum;
    private Button btnQuery;
    private Button btnGetNum;
    private Button btnTodayGather;
    private Button btnQueueStatistic;
    private Button btnPrintAgain;
    private LinearLayout llQueryNum;
    private LinearLayout llManualNum;
    private TextView tvQueryTypeTitle;
    private RadioGroup rgFunction;
    private FrameKeyboardNumber3 keyboard;
    private EditText etQueryNum;
    private EditText etEatCount;
    private EditText etPhoneNum;
    private LinearLayout llEatCount;
    private LinearLayout llPhoneNumber;
    private TextView tvEatCountTitle;
    private TextView tvPhoneNumberTitle;
    private TextView tvHasGetCount;
    private TextView tvCurrentCallNumber;
    /**
     * All table types in DAO order; spinner positions and click lookups both index into this list.
     */
    private ArrayList<QueueTableData> allTableTypeList;
    private TableTypeAdapter tableTypeAdapter;
    private Spinner spTableType;
    private SpinnerTableTypeAdapter spinnerTableTypeAdapter;

    /**
     * Holds either the orders of the current table type or the results of the last search,
     * whichever was loaded last.
     */
    private ArrayList<QueueOrderData> curQueueOrderList;
    private QueueOrderAdapter queueOrderAdapter;

    /**
     * Type code passed to startQueue when a number is handed out manually.
     */
    private String curTableType;

    /**
     * Set by the radio group; chooses whether the search button looks up by order code or by phone
     * number.
     */
    private boolean isQueryByCode=true;

    /**
     * True until initData has picked the first table type once; the reload message sets it again
     * so the first type is chosen afresh.
     */
    private boolean first =true;

    // time of the last number call, used to throttle voice calls
    long oldTime;

    private SpeechSynthesizer mSpeechSynthesizer;
    private SpeechPlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_queue, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        rvTableType = (RecyclerView) getViewById(R.id.rv_queue_table_type);
        rvQueueOrder = (RecyclerView) getViewById(R.id.rv_queue_order);
        btnQueryNum = (Button) getViewById(R.id.btn_queue_query_number);
        btnManualGetNum = (Button) getViewById(R.id.btn_queue_manual_get_number);
        btnQuery = (Button) getViewById(R.id.btn_queue_query);
        btnGetNum = (Button) getViewById(R.id.btn_queue_get_number);
        btnTodayGather = (Button) getViewById(R.id.btn_today_gather);
        btnQueueStatistic = (Button) getViewById(R.id.btn_queue_statistic);
        btnPrintAgain = (Button) getViewById(R.id.btn_print_again);
        llQueryNum = (LinearLayout) getViewById(R.id.ll_queue_query_number);
        llManualNum = (LinearLayout) getViewById(R.id.ll_manual_get_number);
        rgFunction = (RadioGroup)getViewById(R.id.rg_queue_select_type);
        tvQueryTypeTitle = (TextView)getViewById(R.id.tv_queue_query_type_title);
        keyboard = (FrameKeyboardNumber3) getViewById(R.id.keyboard_queue);
        etQueryNum = (EditText) getViewById(R.id.et_queue_query_num);
        etEatCount = (EditText) getViewById(R.id.et_queue_table_eat_count);
        etPhoneNum = (EditText) getViewById(R.id.et_queue_phone_number);
        llEatCount = (LinearLayout) getViewById(R.id.ll_queue_eat_count);
        llPhoneNumber = (LinearLayout) getViewById(R.id.ll_queue_phone_number);
        tvEatCountTitle = (TextView) getViewById(R.id.tv_queue_eat_count_title);
        tvPhoneNumberTitle = (TextView) getViewById(R.id.tv_queue_phone_number_title);
        tvHasGetCount = (TextView) getViewById(R.id.tv_queue_order_has_get_number);
        tvCurrentCallNumber = (TextView) getViewById(R.id.tv_queue_order_current_number);
        spTableType = (Spinner) getViewById(R.id.sp_queue_table_type);

        allTableTypeList = getMainApplication().getQueueTableDAO().getAllDataList();
        tableTypeAdapter = new TableTypeAdapter(this,new ArrayList<>());
        rvTableType.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvTableType.addItemDecoration(new RecycleViewDivider());
        rvTableType.setAdapter(tableTypeAdapter);

        spinnerTableTypeAdapter = new SpinnerTableTypeAdapter(getFrameActivity(),new ArrayList<>());
        spTableType.setAdapter(spinnerTableTypeAdapter);

        queueOrderAdapter = new QueueOrderAdapter(this,new ArrayList<>());
        rvQueueOrder.setLayoutManager(new LinearLayoutManager(getFrameActivity()));
        rvQueueOrder.addItemDecoration(new RecycleViewDivider());
        rvQueueOrder.setAdapter(queueOrderAdapter);

        rgFunction.getChildAt(0).performClick();

        // TYPE_NULL keeps the system soft keyboard away, so digits reach these fields only through
        // the number keyboard's target field.
        etEatCount.setInputType(InputType.TYPE_NULL);
        etPhoneNum.setInputType(InputType.TYPE_NULL);
        etQueryNum.setInputType(InputType.TYPE_NULL);

        // Message 0 only redraws the adapters from data they already hold; message 1 reloads table
        // types from the DAO and rebuilds the screen.
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 0: {
                        refresh();
                        break;
                    }
                    case 1: {
                        // reload the table types and start again from the first one
                        first = true;
                        allTableTypeList = getMainApplication().getQueueTableDAO().getAllDataList();
                        reset();
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        etPhoneNum.setText("");
        etEatCount.setText("");

        // Both adapters get the same list, so a spinner position and a list index name the same
        // table type.
        if (spinnerTableTypeAdapter !=null){
            spinnerTableTypeAdapter.setDatas(allTableTypeList);
        }

        if (tableTypeAdapter != null){
            tableTypeAdapter.setDataList(allTableTypeList);

            // On the first pass index 0 is chosen; later passes follow whatever the spinner shows.
            // With an empty list neither branch runs, so the previous current table stays.
            if (first && allTableTypeList.size()>0) {
                tableTypeAdapter.setCurQueueTableData(allTableTypeList.get(0));
                initCurrQueueTableType(allTableTypeList.get(0));
                first =false;
            }else {
                if (allTableTypeList.size()>0) {
                    if (spTableType.getSelectedItem() != null) {
                        tableTypeAdapter.setCurQueueTableData((QueueTableData) spTableType.getSelectedItem());
                        initCurrQueueTableType((QueueTableData) spTableType.getSelectedItem());
                    }
                }

            }
        }

        // Shows the code the order adapter treats as current and marks it on the table-type list
        // for the current type.
        if (queueOrderAdapter != null){
            if (queueOrderAdapter.getCurCode() != null){
                tvCurrentCallNumber.setText(queueOrderAdapter.getCurCode());
                tableTypeAdapter.setCurrentNumber(queueOrderAdapter.getCurCode(),curQueueTable.getTableType());
            }
        }

        // Reloads the current type's orders here as well, so a reset also picks up orders added
        // since the type was chosen.
        if (curQueueTable != null){
            curQueueOrderList = getMainApplication().getQueueOrderDAO().getDataByTableType(curQueueTable.getTableType());

            Collections.sort(curQueueOrderList, new Comparator<QueueOrderData>() {
                @Override
                public int compare(QueueOrderData lhs, QueueOrderData rhs) {
                    // Orders with status 1 map to 0 and all others to 1, so status 1 comes first;
                    // the sort is stable, so statuses 2,1,0,1 become 1,1,2,0 with the other orders
                    // in their old order.
                    return (lhs.getStatus() == 1 ? 0 : 1) - (rhs.getStatus() == 1 ? 0 : 1);
                }
            });

            queueOrderAdapter.setDataList(curQueueOrderList);
        }
        updateCurGetCount();
    }

    /**
     * Makes a table type current: stores its code and object, loads its orders sorted with status
     * 1 first, hands them to the adapter and updates today's count; the code is read before the
     * null check, so the argument must not be null.
     */
    private void initCurrQueueTableType(QueueTableData queueTableData){
        curTableType = queueTableData.getTableType();
        curQueueTable = queueTableData;
        if (curQueueTable != null){
            curQueueOrderList = getMainApplication().getQueueOrderDAO().getDataByTableType(curQueueTable.getTableType());

            Collections.sort(curQueueOrderList, new Comparator<QueueOrderData>() {
                @Override
                public int compare(QueueOrderData lhs, QueueOrderData rhs) {
                    return (lhs.getStatus() == 1 ? 0 : 1) - (rhs.getStatus() == 1 ? 0 : 1);
                }
            });

            queueOrderAdapter.setDataList(curQueueOrderList);
            updateCurGetCount();
        }
    }


    @Override
    protected void initControls() {

        // A click in the table-type list also moves the spinner to the same entry; indexOf relies
        // on equals, and -1 means the item is not in the list, so the spinner is left alone.
        tableTypeAdapter.setOnListeningClick(curQueueTableData -> {
            initCurrQueueTableType(curQueueTableData);

            int i = allTableTypeList.indexOf(curQueueTableData);
            if (i != -1) {
                spTableType.setSelection(i);
            }
        });

        queueOrderAdapter.setOnListeningOtherClick(() -> {
            // After another click on an order, the shared current text is set to a fixed label and
            // the count is refreshed.
            getMainApplication().setCurText(getMainActivity().getResources().getString(R.string.label_line_line));
            updateCurGetCount();
        });

        rgFunction.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId){
                case R.id.rb_queue_query_with_card_number:{
                    tvQueryTypeTitle.setText(getMainActivity().getResources().getString(R.string.label_queue_number_));
                    isQueryByCode=true;
                    break;
                }
                case R.id.rb_queue_query_with_phone_number:{
                    tvQueryTypeTitle.setText(getMainActivity().getResources().getString(R.string.label_queue_phone_number_));
                    isQueryByCode=false;
                    break;
                }
            }
        });

        spTableType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i is used directly on allTableTypeList, which holds only while the
                // spinner shows that same list.
                tableTypeAdapter.setCurQueueTableData(allTableTypeList.get(i));
                initCurrQueueTableType(allTableTypeList.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Throttles voice calls to one per 5000 ms. With a call at 10000 ms, a tap at 13000 gives
        // 3000 and only shows a wait toast; a tap at 15000 gives 5000, which is not below the
        // limit, so it goes through. oldTime starts at 0, so the first call always passes.
        queueOrderAdapter.setOnListeningCallNumber(queueOrderData -> {
            long newTime = Calendar.getInstance().getTimeInMillis();
            if (newTime - oldTime < 5000) {
                getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_wait_for_voice));
                getFrameActivity().showToast();
            }else {
                oldTime=Calendar.getInstance().getTimeInMillis();
                // The order is marked as not yet synced, then sent with action 2171 to every
                // connected client of the server named "server"; with no such server only the
                // local call happens.
                getMainApplication().getQueueOrderDAO().updateNotSync2Client(queueOrderData);
                BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
                if (server != null) {
                    BrilezoServerWorker[] allNoSetClients = server.getAllClients();
                    BrilezoSocketData<QueueOrderData> data = new BrilezoSocketData<QueueOrderData>().setAction(2171);
                    data.setData(queueOrderData);
                    for (BrilezoServerWorker worker:allNoSetClients){
                        worker.writeJsonData(data);
                    }
                }
                // The number spoken is the adapter's current code, not a field read from the order
                // passed in.
                getMainApplication().getRestaurantWorker().callNumber(queueOrderAdapter.getCurCode());
            }
        });

        btnQueryNum.setOnClickListener(this);
        btnManualGetNum.setOnClickListener(this);
        llEatCount.setOnClickListener(this);
        llPhoneNumber.setOnClickListener(this);
        etEatCount.setOnFocusChangeListener(this);
        etPhoneNum.setOnFocusChangeListener(this);
        btnQuery.setOnClickListener(this);
        btnGetNum.setOnClickListener(this);
        btnTodayGather.setOnClickListener(this);
        btnQueueStatistic.setOnClickListener(this);
        btnPrintAgain.setOnClickListener(this);

        // Starting focus on the eat-count field makes its focus listener point the number keyboard
        // at that field.
        etEatCount.requestFocus();
    }

    @Override
    public void reset() {
        // A reset is a full initData pass: clears inputs, reselects a table type and reloads its
        // orders.
        initData();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true tells the host the back press was handled here.
        return true;
    }

    /**
     * Puts a field group back to default colours; any null argument is skipped, and the callers
     * here always pass null for percent.
     */
    private void goDefault(TextView title, TextView percent, View background) {
        if (title != null)
            title.setTextColor(getResources().getColor(R.color.edit_content_default));
        if (background != null)
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_default));
        if (percent != null)
            percent.setTextColor(getResources().getColor(R.color.edit_content_default));
    }

    /**
     * Highlights a field group in blue and, when a target is given, makes it the field the number
     * keyboard types into.
     */
    private void goFocus(TextView title, TextView percent, View background, EditText target) {
        if (target != null)
            keyboard.setTargetEditext(target);
        if (title != null)
            title.setTextColor(getResources().getColor(R.color.common_blue));
        if (background != null)
            background.setBackground(getResources().getDrawable(R.drawable.shape_rectangle_queue_selected));
        if (percent != null)
            percent.setTextColor(getResources().getColor(R.color.common_blue));
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        switch (view.getId()){
            case R.id.et_queue_table_eat_count:{
                if (b){
                    goFocus(tvEatCountTitle,null,llEatCount,etEatCount);
                }else {
                    goDefault(tvEatCountTitle,null,llEatCount);
                }
                break;
            }
            case R.id.et_queue_phone_number:{
                if (b){
                    goFocus(tvPhoneNumberTitle,null,llPhoneNumber,etPhoneNum);
                }else {
                    goDefault(tvPhoneNumberTitle,null,llPhoneNumber);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Shows the search panel, hides the manual-number panel and points the keyboard at the
            // search field; the other button does the reverse and moves focus to the eat-count
            // field.
            case R.id.btn_queue_query_number:{
                btnManualGetNum.setTextColor(getResources().getColor(R.color.common_text));
                btnQueryNum.setTextColor(getResources().getColor(R.color.common_blue));
                llQueryNum.setVisibility(View.VISIBLE);
                llManualNum.setVisibility(View.GONE);
                keyboard.setTargetEditext(etQueryNum);
                break;
            }
            case R.id.btn_queue_manual_get_number:{
                btnQueryNum.setTextColor(getResources().getColor(R.color.common_text));
                btnManualGetNum.setTextColor(getResources().getColor(R.color.common_blue));
                llQueryNum.setVisibility(View.GONE);
                llManualNum.setVisibility(View.VISIBLE);
                etEatCount.requestFocus();
                break;
            }
            case R.id.btn_queue_query:{
                // The search text goes to the code or phone lookup according to the radio choice.
                if (isQueryByCode){
                    curQueueOrderList =getMainApplication().getQueueOrderDAO().getDataByOrderCode(etQueryNum.getText().toString());
                }else {
                    curQueueOrderList = getMainApplication().getQueueOrderDAO().getDataByPhone(etQueryNum.getText().toString());
                }
                // Results replace the list shown and clear the table-type highlight, since they
                // can span types; with no result a toast appears, the field is cleared and the
                // list stays as it was.
                if (curQueueOrderList.size()>0){
                    queueOrderAdapter.setDataList(curQueueOrderList);
                    tableTypeAdapter.setCurQueueTableData(null);
                }else {
                    getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_query_null));
                    getFrameActivity().showToast();
                    etQueryNum.setText("");
                }
                break;
            }
            case R.id.ll_queue_eat_count:{
                etEatCount.requestFocus();
                break;
            }
            case R.id.ll_queue_phone_number:{
                etPhoneNum.requestFocus();
                break;
            }
            case R.id.btn_queue_get_number:{
                // An empty eat-count field gives 0; text that is not an integer clears the field
                // and leaves the switch, so no number is handed out. For example "12" gives 12,
                // while "abc" clears the field.
                int eatCount=0;
                if (!etEatCount.getText().toString().trim().isEmpty()){
                    try {
                        eatCount = Integer.valueOf(etEatCount.getText().toString().trim());
                    } catch (NumberFormatException e) {
                        etEatCount.setText("");
                        break;
                    }
                }

                // A null result from startQueue is treated as failure and shows a fixed message
                // instead of the success toast.
                QueueOrderData queueOrderData = getMainApplication().getRestaurantWorker().startQueue(curTableType,etPhoneNum.getText().toString(),eatCount,true,1);
                if (queueOrderData != null){
                    getFrameActivity().getFrameToastData().setMessage(getMainActivity().getResources().getString(R.string.tips_get_number_succeed));
                    getFrameActivity().showToast();
                }else {
                    getMainActivity().getFrameToastData().reset().setMessage("取号失败，请重新取号！");
                    getMainActivity().showToast();
                }
                break;
            }
            case R.id.btn_queue_statistic:{
                // The statistics and daily-summary screens replace this one as the child of the
                // parent fragment.
                getFrameActivity().getCurrentFragment().changeChildFragment(QueueStatisticFragment.class);
                break;
            }
            case R.id.btn_today_gather:{
                getFrameActivity().getCurrentFragment().changeChildFragment(QueueDaySummaryFragment.class);
                break;
            }
            case R.id.btn_print_again:{
                // Reprinting needs an order chosen in the order list; otherwise a toast asks for
                // one.
                if (queueOrderAdapter.getCurQueueOrderData() != null){
                    getMainApplication().getPrintControl().startQueue(queueOrderAdapter.getCurQueueOrderData(),"");
                }else {
                    getMainActivity().getFrameToastData().reset().setMessage("请选择一个排队号！");
                    getMainActivity().showToast();
                }
                break;
            }
        }
    }


    /**
     * Opens the file, sizes one buffer from available(), and hands the buffer to the player on
     * each read until read returns -1; any exception is printed and the rest is skipped.
     */
    private void startVoice(String voicePath) {
        try {
            File file = new File(voicePath);
            FileInputStream fio = new FileInputStream(file);
            byte[] buffer = new byte[fio.available()];
            while (fio.read(buffer) != -1) {
                player.playAudioData(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void copyGeneralSoundsFromAssertToSdcard(boolean isCover, String waveFileName,
                                                    String targetFile)
    {
        File file = new File(targetFile);
        // This reduces to: copy when isCover is true or the target file does not exist yet.
        if (isCover || (!isCover && !file.exists()))
        {
            InputStream is = null;
            FileOutputStream fos = null;
            try
            {
                is = getResources().getAssets().open(waveFileName);
                fos = new FileOutputStream(targetFile);
                byte[] buffer = new byte[1024];
                int size = 0;
                // Copies in 1024-byte chunks; read returns -1 only at the end of the asset, so
                // every chunk read, even a short last one, is written with its real size.
                while ((size = is.read(buffer)) >= 0)
                {
                    fos.write(buffer, 0, size);
                    fos.flush();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Each stream is closed in its own try, so a failing close on the output still
                // lets the input be closed.
                if (fos != null)
                {
                    try
                    {
                        fos.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                if (is != null)
                {
                    try
                    {
                        is.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Counts today's orders for the current type, with the date formatted as yyyy-MM-dd, and shows
     * the number through a format resource; nothing happens while no table type is set.
     */
    public void updateCurGetCount(){
        if (curQueueTable != null){
            int count = getMainApplication().getQueueOrderDAO().findEatingCount(curQueueTable.getTableType(), FrameUtilDate.getCurrentDate("yyyy-MM-dd"));
            tvHasGetCount.setText(String.format(getMainActivity().getResources().getString(R.string.format_blank_unit),String.valueOf(count)));
        }
    }

    /**
     * Only asks both adapters to redraw from the data they already hold; nothing is reloaded from
     * the DAOs.
     */
    public void refresh(){
        if (tableTypeAdapter != null){
            tableTypeAdapter.notifyDataSetChanged();
        }

        if (queueOrderAdapter != null){
            queueOrderAdapter.notifyDataSetChanged();
        }
    }


}
