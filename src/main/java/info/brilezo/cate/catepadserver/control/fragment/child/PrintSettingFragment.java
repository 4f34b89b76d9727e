/*
 * Shows a printer settings screen: a grid of configured print devices with per-status counts, and
 * a list of print-cache records filtered by table, cache status, printer and date. initData loads
 * the device list from the application, then refreshCache polls each device on its own worker
 * thread. One more worker runs query() and waits on a CountDownLatch until every poll finishes,
 * then calls refresh(0); handler message 0 recounts statuses and rebinds the grid. Spinner changes
 * and the date picker re-run query(), which posts results to the list adapter on the UI thread.
 * Tapping a type-2 grid item opens a USB binding dialog that stores a combined USB path string in
 * shared preferences.
 */
package info.brilezo.cate.catepadserver.control.fragment.child;

import android.app.DatePickerDialog;
import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.drasatro.print.printer.BrilezoUSBPrinter4Android;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.adapter.setting.CacheStatusAdapter;
import info.brilezo.cate.catepadserver.control.adapter.setting.PrintCacheAdapter;
import info.brilezo.cate.catepadserver.control.adapter.setting.PrinterDataAdapter;
import info.brilezo.cate.catepadserver.control.adapter.setting.PrinterStatusAdapter;
import info.brilezo.cate.catepadserver.control.adapter.setting.TableAdapter;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.model.data.CacheStatusData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PrintCacheData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.utils.FastUtilCommon;
import info.brilezo.cate.catepadserver.view.DialogUsbPrinterSelect;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * 打印机设置（打印缓存和打印机的查看）
 */
public class PrintSettingFragment extends BaseFragment {
    private GridView gvPrinterStatus;
    private Spinner spTableName;
    private Spinner spCacheStatus;
    private Spinner spPrinterName;
    private Button btnResetPrintCache;
    private RecyclerView rvPrintCache;
    private TextView tvCacheTime;
    private Button btnPrintCache;
    private Button btnRefreshCache;
    /**
     * Device list taken from the application and shared with printerAdapter; polling workers
     * change each element's status and counts in place, and handler case 0 reads them.
     */
    private ArrayList<PrintDeviceData> printDeviceDatas;
    private PrinterStatusAdapter printerStatusAdapter;
    private Button btnBack;
    private PrinterDataAdapter printerAdapter;
    private TextView tvPrinterOnline;
    private TextView tvPrinterEmpty;
    private TextView tvPrinterOffline;
    private TextView tvServerIp;

    private Calendar currCalendar;
    private DatePickerDialog datePickerDialog;
    private PrintCacheAdapter cacheAdapter;
    private TextView tvPrinterCount;

    /**
     * Latest query result; query() may set it on a worker thread, but it reaches cacheAdapter only
     * through a UI-thread post.
     */
    private ArrayList<PrintCacheData> printCacheDatas;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_print_setting, viewGroup, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0:
                        // The total counts every device, but only statuses 0, 2 and 1 fall into a
                        // bucket, so the three numbers can sum to less. Example: statuses
                        // 0,0,2,1,5 give total 5, normal 2, empty 1, offline 1.
                        tvPrinterCount.setText(String.valueOf(printDeviceDatas.size()));
                        int normal = 0, empty = 0, offline = 0;
                        for (PrintDeviceData printDeviceData : printDeviceDatas) {
                            if (printDeviceData.getStatus() == 0) {
                                // 正常
                                normal++;
                            } else if (printDeviceData.getStatus() == 2) {
                                // Status 2 feeds the value shown in tvPrinterEmpty.
                                empty++;
                            } else if (printDeviceData.getStatus() == 1) {
                                // 脱机
                                offline++;
                            }
                        }
                        tvPrinterOnline.setText(String.valueOf(normal));
                        tvPrinterEmpty.setText(String.valueOf(empty));
                        tvPrinterOffline.setText(String.valueOf(offline));
                        // The grid gets its own list, but the elements are the same objects, so
                        // in-place status changes still show; added or removed devices need
                        // another message 0.
                        ArrayList<PrintDeviceData> statusDataList = new ArrayList<>();
                        statusDataList.addAll(printDeviceDatas);
                        // With no devices the adapter is neither created nor updated, so the grid
                        // keeps whatever it showed before.
                        if (statusDataList.size() > 0) {
                            if (printerStatusAdapter == null) {
                                printerStatusAdapter = new PrinterStatusAdapter(getMainActivity(), statusDataList);
                                gvPrinterStatus.setAdapter(printerStatusAdapter);
                            } else {
                                printerStatusAdapter.setDatas(statusDataList);
                            }
                        }
                        break;
                    case 1:
                        // Message 1 hides the screen, then reloads everything through reset(),
                        // which runs initData().
                        hide();
                        reset();
                        break;
                }
            }
        });

        gvPrinterStatus = (GridView) getViewById(R.id.gv_printer_status);
        btnPrintCache = (Button) getViewById(R.id.btn_setting_cache_print);
        tvPrinterCount = getViewById(R.id.tv_setting_printer_count);
        tvPrinterOnline = getViewById(R.id.tv_setting_printer_normal);
        tvPrinterEmpty = getViewById(R.id.tv_setting_printer_empty);
        tvPrinterOffline = getViewById(R.id.tv_setting_printer_offline);
        tvServerIp = getViewById(R.id.tv_setting_printer_ip);

        spTableName = getViewById(R.id.sp_setting_table_name);
        spCacheStatus = getViewById(R.id.sp_setting_cache_status);
        spPrinterName = getViewById(R.id.sp_setting_printer_name);
        tvCacheTime = getViewById(R.id.tv_setting_cache_time);
        rvPrintCache = getViewById(R.id.rv_setting_print_cache);
        btnBack = getViewById(R.id.btn_print_setting_back);
        btnResetPrintCache = getViewById(R.id.btn_print_cache_reset);
        btnRefreshCache = getViewById(R.id.btn_setting_printer_refresh);

        gvPrinterStatus.setVerticalSpacing(25);
        gvPrinterStatus.setHorizontalSpacing(5);


        // An extra "all" entry is inserted at index 0 so it is the default choice; query() turns
        // that label into "%".
        TableAdapter tableAdapter = new TableAdapter(getMainActivity(), getMainApplication().getSubbranchTableDatas());
        SubbranchTableData tableData = new SubbranchTableData();
        tableData.setTableName(getMainActivity().getResources().getString(R.string.label_all_part));
        tableAdapter.getDatas().add(0, tableData);
        spTableName.setAdapter(tableAdapter);


        // Each entry's status string goes to getQueryDataList unchanged: "%" for all, "0" for not
        // printed, "1" for printed.
        ArrayList<CacheStatusData> cacheStatusDatas = new ArrayList<>();
        CacheStatusData cacheStatusData = new CacheStatusData();
        cacheStatusData.setName(getMainActivity().getResources().getString(R.string.label_all_part));
        cacheStatusData.setStatus("%");
        CacheStatusData nostatusData = new CacheStatusData();
        nostatusData.setName(getMainActivity().getResources().getString(R.string.label_not_print));
        nostatusData.setStatus("0");
        CacheStatusData yesstatusData = new CacheStatusData();
        yesstatusData.setName(getMainActivity().getResources().getString(R.string.label_has_printed));
        yesstatusData.setStatus("1");
        cacheStatusDatas.add(cacheStatusData);
        cacheStatusDatas.add(nostatusData);
        cacheStatusDatas.add(yesstatusData);
        CacheStatusAdapter statusAdapter = new CacheStatusAdapter(getMainActivity(), cacheStatusDatas);
        spCacheStatus.setAdapter(statusAdapter);


        currCalendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDateSetListener = (view, year, month, dayOfMonth) -> {
            // 回调会连续触发两次，只处理其中一次
            isOnce = !isOnce;
            // isOnce (declared further down) starts false. The first call sets it true and runs;
            // the next sets it false and is skipped, so each pair of calls yields one query.
            if (isOnce) {
                currCalendar.set(Calendar.YEAR, year);
                currCalendar.set(Calendar.MONTH, month);
                currCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // query() passes this yyyy-MM-dd text as the time filter, so it must stay in the
                // same format as the initial text.
                tvCacheTime.setText(FrameUtilDate.date2String(currCalendar.getTimeInMillis(), "yyyy-MM-dd"));
                query();
            }
        };


        //日期选择对话框
        datePickerDialog = new DatePickerDialog(getActivity(), 5, onDateSetListener,
                currCalendar.get(Calendar.YEAR), currCalendar.get(Calendar.MONTH),
                currCalendar.get(Calendar.DAY_OF_MONTH));
        // Starts empty; each query() replaces its data.
        cacheAdapter = new PrintCacheAdapter(getMainActivity(), new ArrayList<>());
        rvPrintCache.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvPrintCache.setAdapter(cacheAdapter);

        // Defaults the time filter to today, in the format the date listener also writes.
        tvCacheTime.setText(FrameUtilDate.date2String(System.currentTimeMillis(), "yyyy-MM-dd"));
        tvServerIp.setText(String.format("当前局域网IP：%s", FastUtilCommon.getAreaIp()));
        // Empty until initData() supplies the devices. Until then query() finds no selected
        // printer and does nothing.
        printerAdapter = new PrinterDataAdapter(getMainActivity(), new ArrayList<>());
        spPrinterName.setAdapter(printerAdapter);
    }

    @Override
    protected void initControls() {
        // 打开日期选择对话框
        tvCacheTime.setOnClickListener(v -> datePickerDialog.show());
        // 执行打印
        btnPrintCache.setOnClickListener(v -> {
            // Sends only the rows ticked in the cache list to the print control, then redraws the
            // list.
            getMainApplication().getPrintControl().printDataList(cacheAdapter.getSelectDataList());
            cacheAdapter.notifyDataSetChanged();
        });

        // 表名/打印状态/打印机名/变化时查询
        AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                query();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        };
        spTableName.setOnItemSelectedListener(itemSelectedListener);
        spCacheStatus.setOnItemSelectedListener(itemSelectedListener);
        spPrinterName.setOnItemSelectedListener(itemSelectedListener);

        btnBack.setOnClickListener(v -> onBackPressed());
        btnResetPrintCache.setOnClickListener(v -> {
            ArrayList<PrintCacheData> printCacheDatas = getMainApplication().getPrintCacheDAO().getAllDataList();
            for (PrintCacheData printCacheData : printCacheDatas) {
                if (printCacheData.isPrinted() == CateTableData.FALSE) {
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + printCacheData.getContent());
                    if (file.exists()) {
                    }
                }
            }
        });

        btnRefreshCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-polls the devices already held in printDeviceDatas without reloading them
                // from the application.
                refreshCache(printDeviceDatas);
            }
        });

        gvPrinterStatus.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the status adapter's copy, which is in the same order as the
            // grid.
            PrintDeviceData printDeviceData = printerStatusAdapter.getDatas().get(position);
            if (printDeviceData != null) {
                if (printDeviceData.getInType() == 2) {
                    // 绑定usb打印机
                    DialogUsbPrinterSelect dialogUsbPrinterSelect = new DialogUsbPrinterSelect(getMainActivity(),
                            R.style.DialogTheme, printDeviceData, printerIp -> {
                        // Database and USB work run on a cached worker thread; only the grid
                        // redraw is posted back to the UI thread.
                        BrilezoThreadManager.getInstance().executeCached(() -> {
                            UsbManager usbManager = (UsbManager) getMainActivity().getSystemService(Context.USB_SERVICE);
                            // The value chosen in the dialog is stored as the ip and later
                            // compared with UsbDevice.getDeviceName(), so for USB devices the ip
                            // field holds the device name. Status 0 marks the device as normal.
                            printDeviceData.setIp(printerIp);
                            printDeviceData.setStatus(0);
                            getMainActivity().getMainApplication().getPrintDeviceDAO().update(printDeviceData);
                            // Rebuilds the path string from every USB device stored in the
                            // database, not just the one just bound.
                            ArrayList<PrintDeviceData> printerDataList = getMainActivity().getMainApplication().getPrintDeviceDAO().getAllUSBDevice();
                            StringBuilder usbPathSettong = new StringBuilder();
                            for (PrintDeviceData deviceData : printerDataList) {
                                // Each stored device whose ip equals an attached device's name
                                // adds "id,vendorId,productId,deviceId"; entries are joined by
                                // "--". Example: two matches give "3,v1,p1,d1--7,v2,p2,d2". Stored
                                // devices with no attached match are left out.
                                HashMap<String, UsbDevice> deviceHashMap = usbManager.getDeviceList();
                                Iterator<UsbDevice> iterator = deviceHashMap.values().iterator();
                                while (iterator.hasNext()) {
                                    UsbDevice device = iterator.next();
                                    if (deviceData.getIp().equals(device.getDeviceName())) {
                                        if (!usbPathSettong.toString().isEmpty()) {
                                            usbPathSettong.append("--");
                                        }
                                        long id1 = deviceData.get_id();
                                        int vendorId = device.getVendorId();
                                        int productId = device.getProductId();
                                        int deviceId = device.getDeviceId();
                                        usbPathSettong.append(id1 + "," + vendorId + "," + productId + "," + deviceId);
                                    }
                                }
                            }
                            getMainApplication().setPrintDeviceDataHashMap();
                            // Overwrites the whole "usb_path_setting" value; if nothing matches,
                            // an empty string is saved.
                            getMainActivity().getMainApplication().getFrameUtilSharePreferences().saveDataString("usb_path_setting", usbPathSettong.toString());
                            // The tapped item is the same object the adapter holds, so its new ip
                            // and status show after this redraw.
                            getMainActivity().runOnUiThread(() -> printerStatusAdapter.notifyDataSetChanged());
                        });
                    });
                    dialogUsbPrinterSelect.show();
                }
            }
        });
    }

    /**
     * 打印缓存信息查询
     */
    private void query() {
        // Reads the current spinner choices; the "all" labels become "%" for the DAO.
        SubbranchTableData tableData = (SubbranchTableData) spTableName.getSelectedItem();
        String tableName = tableData.getTableName();
        if (tableName.equals(getMainActivity().getResources().getString(R.string.label_all_part))) {
            tableName = "%";
        }
        CacheStatusData cacheStatusData = (CacheStatusData) spCacheStatus.getSelectedItem();
        String cacheStatus = cacheStatusData.getStatus();
        PrintDeviceData printDeviceData = (PrintDeviceData) spPrinterName.getSelectedItem();
        // If the printer spinner has no selection, no query runs and the list keeps its old rows.
        if (printDeviceData != null) {
            String printerName = printDeviceData.getName();
            // The printer "all" label is compared only while the fragment is attached; otherwise
            // the name is passed as it stands.
            if (isAdded()){
                if (printerName.equals(getMainActivity().getResources().getString(R.string.label_all_part))) {
                    printerName = "%";
                }
            }
            String time = tvCacheTime.getText().toString().trim();
            printCacheDatas = getMainApplication().getPrintCacheDAO().getQueryDataList(tableName, printerName, cacheStatus, time);
            // Orders the rows by PrintCacheData's own natural ordering.
            Collections.sort(printCacheDatas);
            // query() runs both from spinner callbacks on the UI thread and from the refreshCache
            // worker, so the adapter update is always posted to the UI thread.
            getMainActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    cacheAdapter.setDataList(printCacheDatas);
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Reloads the device list from the application each time, and the printer spinner shows
        // the same list object.
        printDeviceDatas = getMainApplication().getAllPrintDeviceDataList();
        printerAdapter.setDatas(printDeviceDatas);
        // Asks the USB printer component to look for new devices, but only when it already has an
        // instance.
        if (BrilezoUSBPrinter4Android.getInstance() != null) {
            BrilezoUSBPrinter4Android.getInstance().checkNewDevice();
        }
        // Polls in the background; refresh(0) is called here at once and again by the waiting
        // worker once every poll is done.
        refreshCache(printDeviceDatas);
        refresh(0);
    }

    /**
     * Toggle shared by the date listener's calls; see the listener.
     */
    private boolean isOnce = false;

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initDataRepeat() {
    }

    /**
     * Full reload, also reached from handler message 1.
     */
    @Override
    public void reset() {
        initData();
    }

    /**
     * 更新缓存
     *
     * @param printDeviceDatas
     */
    private void refreshCache(ArrayList<PrintDeviceData> printDeviceDatas) {
        // Polling works on a snapshot, so replacing the field list mid-poll cannot shift indexes;
        // the elements are shared, so results land in the original objects.
        ArrayList<PrintDeviceData> lists = new ArrayList<>();
        lists.addAll(printDeviceDatas);
        // One count per device. With no devices the latch starts at zero, so the waiting task
        // proceeds at once.
        CountDownLatch countDownLatch = new CountDownLatch(lists.size());
        // Waiting task: refreshes the cache list, blocks until every device poll has counted down,
        // then calls refresh(0).
        BrilezoThreadManager.getInstance().executeCached(() -> {
            query();
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            refresh(0);
        });
        for (int i = 0; i < lists.size(); i++) {
            int index = i;
            // One task per device; index is a per-iteration copy so each lambda reads its own
            // element.
            BrilezoThreadManager.getInstance().executeCached(() -> {
                PrintDeviceData printDeviceData = lists.get(index);
                // Type 1 is polled by ip and type 2 as a USB printer through the stored device
                // name. Type 3 is normal (0) when the application holds that printer object,
                // otherwise offline (1). Other types keep their old status.
                if (printDeviceData.getInType() == 1) {
                    printDeviceData.setStatus(getMainApplication().getPrintControl().getPrinterStatus(lists.get(index).getIp()));
                } else if (printDeviceData.getInType() == 2) {
                    printDeviceData.setStatus(getMainApplication().getPrintControl().getUsbPrinterStatus(printDeviceData.getIp()));
                } else if (printDeviceData.getInType() == 3) {
                    if (getMainApplication().getSunMiPrinter() != null) {
                        printDeviceData.setStatus(0);
                    } else {
                        printDeviceData.setStatus(1);
                    }
                }
                // Printed and printing counts come from the print cache, keyed by the device's ip.
                int printedByIp = getMainApplication().getPrintCacheDAO().findPrintedCountByIp(lists.get(index).getIp());
                printDeviceData.setPrinted(printedByIp);
                int printingByIp = getMainApplication().getPrintCacheDAO().findPrintingCountByIp(lists.get(index).getIp());
                printDeviceData.setPrinting(printingByIp);
                // Must run once per device, or the waiting task never gets to query and refresh.
                countDownLatch.countDown();
            });

        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always returns to HomeFragment and reports false.
        changeFragment(HomeFragment.class);
        return false;
    }
}
