/*
 * Serves as the process-wide store for the restaurant pad app. onCreate prepares thread pools, the
 * restaurant worker, a printer object, the guest LED display and the speech player. openDatabase
 * then opens one store's database by app id and builds every DAO plus the upload control. The set
 * methods reload cached lists and id maps from those DAOs into fields that the getters hand out by
 * reference. Session fields hold the logged-in staff, duty records, current table, order and
 * connection flags; reset, logout and exit each clear a different amount of this state.
 */
package info.brilezo.cate.catepadserver.control;

import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Environment;
import android.os.Process;

import com.baidu.speechsynthesizer.publicutility.SpeechPlayer;

import info.brilezo.baseframework.control.FrameApplication;
import info.brilezo.baseframework.database.FrameDatabaseHelper;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.presentation.GuestOfLedDisplay;
import info.brilezo.cate.catepadserver.control.printer.PrintCacheHelper;
import info.brilezo.cate.catepadserver.control.printer.SunMiPrinter;
import info.brilezo.cate.catepadserver.control.upload.MainUploadControl;
import info.brilezo.cate.catepadserver.database.BrilezoDataHelper;
import info.brilezo.cate.catepadserver.database.dao.*;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Server.DownLoadDataCondition;
import info.brilezo.cate.catepadserver.model.table.*;
import info.brilezo.cate.catepadserver.view.DialogLockScreen;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsUuid;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * @说明：程序主类，保存会话状态、数据库DAO和缓存数据
 */
public class MainApplication extends FrameApplication {

    /** 员工、会员密码MD5加密的盐 */
    private static final String MD5_KEY = "MD5_SALT_PLACEHOLDER";
    /** 复核区（反结账桌台）虚拟楼面ID */
    private static final long RECHECKOUT_FLOOR_ID = -1;

    //门店设置（静态，数据类直接读取）
    private static SubbranchSettingData subbranchSettingData = null;

    //工作类
    private RestaurantWorker restaurantWorker;
    /**
     * Stays null until setPrintControl is called, because onCreate does not create it.
     */
    private PrintCacheHelper printControl;
    private SunMiPrinter sunMiPrinter;
    private SpeechPlayer player;
    /**
     * Built anew on each openDatabase call that gets past its early return; exit stops whichever
     * instance is current.
     */
    private MainUploadControl mainUploadControl;
    /**
     * Set by the activity through setMainActivity. lockScreen, syncCurrentFragment, exit and the
     * scheduled order check each skip their UI work while it is null.
     */
    private MainActivity mainActivity;

    //会话状态
    private String idHead = "";
    /**
     * App id of the database now open, empty before the first open; openDatabase compares against
     * it to skip reopening the same store.
     */
    private String openedAppId = "";
    /**
     * Neither reset nor logout touches it; it changes only through setSubbranchData.
     */
    private SubbranchData subbranchData;
    private StaffAccountData currentStaffAccount;
    private WorkRecordData curWorkRecordData;
    private WorkDutyTimeData curWorkDutyTimeData;
    private SubbranchTableData curTableData;
    private OrderInfoData currFastOrder;
    /**
     * reset and logout both leave the member, wallet-record and SecondKill selections on these
     * lines as they are, so callers clear them through their setters.
     */
    private MemberInfoData curMemberInfoData;
    private MemberWalletRecordData memberWalletRecordData;
    private SecondKillActivityData curSecondKillActivityData;
    private SecondKillProductData curSecondKillProductData;
    private DownLoadDataCondition downLoadDataCondition;
    private String curText = "";
    /**
     * reset sets all seven flags on this line to false in one statement, while logout clears only
     * userLogin and locked.
     */
    private boolean serverConnect, loginSucceed, serverLogin, reconnected, goWork, userLogin, locked;
    /**
     * reset does not touch these four flags, so they keep their values across a session reset.
     */
    private boolean canReadPhoneStatus, ringing, usePrintVoice, autoLoadMeituan;
    /**
     * Starts true, and reset puts it back to true.
     */
    private boolean clearData = true;

    //点单、结账过程中的数据
    private final ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
    /**
     * These in-progress collections are final and handed out by reference, so screens change them
     * directly. reset empties most of them in place, but newCashAgainOrderInfoDatas and
     * checkoutTimer keep their contents.
     */
    private final ArrayList<OrderInfoData> orderInfo4Order = new ArrayList<>();
    private final ArrayList<OrderInfoData> newCashAgainOrderInfoDatas = new ArrayList<>();
    private final HashMap<Long, ArrayList<OrderDetailData>> lastOrderDetailList = new HashMap<>();
    private final HashMap<Long, ProductData> changeProductData = new HashMap<>();
    private final HashMap<Long, OrderInfoData> checkoutingOrderInfoDataHashMap = new HashMap<>();
    private final HashMap<Long, CreditRecordData> checkoutOrderHashMap = new HashMap<>();
    private final HashMap<Long, VoidCheckoutData> orderTradeDataIdCheckoutDataHashMap = new HashMap<>();
    /**
     * Filled by callers through getCheckoutTimer; reset leaves its entries in place.
     */
    private final HashMap<Long, Timer> checkoutTimer = new HashMap<>();
    private final HashMap<Long, String> lockTableHashMap = new HashMap<>();
    /**
     * Table codes of occupied tables, rebuilt on each setSubbranchTableDatas and trimmed by
     * removeCodeString. As a set, it holds a code shared by two occupied tables once, and one
     * removal drops it for both.
     */
    private final HashSet<String> codeStrings = new HashSet<>();

    //缓存数据（LoadDataThread加载）
    private ArrayList<SubbranchFloorData> subbranchFloorDatas = new ArrayList<>();
    /**
     * Id index over subbranchFloorDatas; setSubbranchFloorDatas replaces the pair together, and
     * both include the virtual floor.
     */
    private HashMap<Long, SubbranchFloorData> subbranchFloorDataHashMap = new HashMap<>();
    private ArrayList<SubbranchTableData> subbranchTableDatas = new ArrayList<>();
    /**
     * Every table by id, including shared tables, which are missing from subbranchTableDatas and
     * the per-floor lists.
     */
    private HashMap<Long, SubbranchTableData> subbranchTableMap = new HashMap<>();
    /**
     * Floor id to the non-shared tables on that floor, combined tables included, in sorted table
     * order.
     */
    private HashMap<Long, ArrayList<SubbranchTableData>> subbranchTableListMap = new HashMap<>();
    private ArrayList<ProductMethodData> productMethodDatas = new ArrayList<>();
    /**
     * Methods of type 2; every other type goes to productMethodDatas.
     */
    private ArrayList<ProductMethodData> specialMethodDatas = new ArrayList<>();
    private ArrayList<ProductData> productDatas = new ArrayList<>();
    private HashMap<Long, ProductData> productDataHashMap = new HashMap<>();
    private ArrayList<ProductCategoryData> parentProductCategory = new ArrayList<>();
    private HashMap<Long, ProductCategoryData> productCategoryDataHashMap = new HashMap<>();
    private ArrayList<BookTableTypeData> bookTableTypeDatas = new ArrayList<>();
    private int mealTime;
    private ArrayList<SubbranchBusinessTimeData> subbranchBusinessTimeDatas = new ArrayList<>();
    private ArrayList<ProductPriceData> productPriceDatas = new ArrayList<>();
    private ArrayList<DictReasonData> dictReasonDatas = new ArrayList<>();
    private ArrayList<PayModelData> payModelDatas = new ArrayList<>();
    private HashMap<String, PayModelData> payModelDataHashMap = new HashMap<>();
    private HashMap<Long, PrintDeviceData> printDeviceDataHashMap = new HashMap<>();
    private MemberPointRuleData memberPointRuleData;

    //DAO
    private AppExceptionDAO appExceptionDAO;
    private BookRecordDAO bookRecordDAO;
    private BookSettingDAO bookSettingDAO;
    private BookTableTypeDAO bookTableTypeDAO;
    private BuyerAccountDAO buyerAccountDAO;
    private BuyerRecordDAO buyerRecordDAO;
    private ChatDataDAO chatDataDAO;
    private ChatIsReceiveDAO chatIsReceiveDAO;
    private CreditRecordDAO creditRecordDAO;
    private CreditUserDAO creditUserDAO;
    private DictReasonDAO dictReasonDAO;
    private EatSubbranchCashRegisterDAO eatSubbranchCashRegisterDAO;
    private LogConfirmPayRecordDAO logConfirmPayRecordDAO;
    private MarketDiscountDAO marketDiscountDAO;
    private MarketLuckyDrawActivityDAO marketLuckyDrawActivityDAO;
    private MarketLuckyDrawProductDataDAO marketLuckyDrawProductDataDAO;
    private MarketLuckyDrawRecordDataDAO marketLuckyDrawRecordDataDAO;
    private MemberLevelDAO memberLevelDAO;
    private MemberPointLogDAO memberPointLogDAO;
    private MemberPointRuleDAO memberPointRuleDAO;
    private MemberRechargeSettingDAO memberRechargeSettingDAO;
    private ModuleSettingDAO moduleSettingDAO;
    private NoticeDAO noticeDAO;
    private NotifyDAO notifyDAO;
    private OrderAddressDAO orderAddressDAO;
    private OrderDetailDAO orderDetailDAO;
    private OrderDetailMethodDAO orderDetailMethodDAO;
    private OrderDetailPropertyDAO orderDetailPropertyDAO;
    private OrderInfoDAO orderInfoDAO;
    private OrderReceiptDAO orderReceiptDAO;
    private OrderRefundDAO orderRefundDAO;
    private OrderTradeDAO orderTradeDAO;
    private OrderTradeDetailDAO orderTradeDetailDAO;
    private PayModelDAO payModelDAO;
    private PreventRepeatActionDAO preventRepeatActionDAO;
    private PrintCacheDAO printCacheDAO;
    private PrintDeviceDAO printDeviceDAO;
    private PrintSettingDAO printSettingDAO;
    private PrintSwitchDAO printSwitchDAO;
    private PrintTemplateDAO printTemplateDAO;
    private ProductCategoryDAO productCategoryDAO;
    private ProductDAO productDAO;
    private ProductImagesDAO productImagesDAO;
    private ProductMakeDAO productMakeDAO;
    private ProductMethodChooseDAO productMethodChooseDAO;
    private ProductMethodDAO productMethodDAO;
    private ProductPriceDAO productPriceDAO;
    private QueueOrderDAO queueOrderDAO;
    private QueueSettingDAO queueSettingDAO;
    private QueueTableDAO queueTableDAO;
    private ReportDutyDAO reportDutyDAO;
    private SecondKillActivityDAO secondKillActivityDAO;
    private SecondKillProductDAO secondKillProductDAO;
    private SecondKillRecordDAO secondKillRecordDAO;
    private StaffAccountDAO staffAccountDAO;
    private SubbranchBusinessTimeDAO subbranchBusinessTimeDAO;
    private SubbranchCashboxDAO subbranchCashboxDAO;
    private SubbranchDAO subbranchDAO;
    private SubbranchFloorDAO subbranchFloorDAO;
    private SubbranchOrderTimeDAO subbranchOrderTimeDAO;
    private SubbranchSettingDAO subbranchSettingDAO;
    private SubbranchTableClearRecordDAO subbranchTableClearRecordDAO;
    private SubbranchTableDAO subbranchTableDAO;
    private UnionRecordDAO unionRecordDAO;
    private UserDutyRecordDAO userDutyRecordDAO;
    private VoidCheckoutDAO voidCheckoutDAO;
    private WorkDutyTimeDAO workDutyTimeDAO;
    private WorkRecordDAO workRecordDAO;
    private WorkRecordDetailDAO workRecordDetailDAO;

    @Override
    public void onCreate() {
        super.onCreate();
        // 默认线程池
        BrilezoThreadManager.getInstance().createNewCachedPool();
        // The default single pool is made here; the named task pool that getSingleTaskExecutor
        // uses is created on demand.
        BrilezoThreadManager.getInstance().createNewSinglePool();
        // Created before any database is open, so at this point every DAO getter still returns
        // null.
        restaurantWorker = new RestaurantWorker(this);
        sunMiPrinter = SunMiPrinter.sunMiPrinterInitialize(this);
        // 客显：打开设置的串口（serial_port_path）
        GuestOfLedDisplay.getInstance().initLedDisplay(this, false);
        player = new SpeechPlayer(this);
    }

    //***********************************数据库***********************************//

    /** 打开门店数据库并创建所有DAO */
    public synchronized void openDatabase(String appId) {
        // Returns early only when the same app id is already open and the shared writer handle is
        // still open. A different id, or a handle closed by exit or cleared by clearInstance,
        // reopens the database and rebuilds the DAOs. synchronized keeps two callers from opening
        // at the same time.
        if (appId.equals(openedAppId) && FrameDatabaseHelper.getWriterInstance() != null
                && FrameDatabaseHelper.getWriterInstance().isOpen()) {
            return;
        }
        // openedAppId is updated only after openDB returns, so a failure there leaves the old id
        // recorded and the next call tries again.
        BrilezoDataHelper.openDB(this, appId);
        openedAppId = appId;

        // Each real open replaces every DAO. A DAO reference taken before a store switch keeps the
        // old object, while the getters return the new ones.
        appExceptionDAO = new AppExceptionDAO(this);
        bookRecordDAO = new BookRecordDAO(this);
        bookSettingDAO = new BookSettingDAO(this);
        bookTableTypeDAO = new BookTableTypeDAO(this);
        buyerAccountDAO = new BuyerAccountDAO(this);
        buyerRecordDAO = new BuyerRecordDAO(this);
        chatDataDAO = new ChatDataDAO(this);
        chatIsReceiveDAO = new ChatIsReceiveDAO(this);
        creditRecordDAO = new CreditRecordDAO(this);
        creditUserDAO = new CreditUserDAO(this);
        dictReasonDAO = new DictReasonDAO(this);
        eatSubbranchCashRegisterDAO = new EatSubbranchCashRegisterDAO(this);
        logConfirmPayRecordDAO = new LogConfirmPayRecordDAO(this);
        marketDiscountDAO = new MarketDiscountDAO(this);
        marketLuckyDrawActivityDAO = new MarketLuckyDrawActivityDAO(this);
        marketLuckyDrawProductDataDAO = new MarketLuckyDrawProductDataDAO(this);
        marketLuckyDrawRecordDataDAO = new MarketLuckyDrawRecordDataDAO(this);
        memberLevelDAO = new MemberLevelDAO(this);
        memberPointLogDAO = new MemberPointLogDAO(this);
        memberPointRuleDAO = new MemberPointRuleDAO(this);
        memberRechargeSettingDAO = new MemberRechargeSettingDAO(this);
        moduleSettingDAO = new ModuleSettingDAO(this);
        noticeDAO = new NoticeDAO(this);
        notifyDAO = new NotifyDAO(this);
        orderAddressDAO = new OrderAddressDAO(this);
        orderDetailDAO = new OrderDetailDAO(this);
        orderDetailMethodDAO = new OrderDetailMethodDAO(this);
        orderDetailPropertyDAO = new OrderDetailPropertyDAO(this);
        orderInfoDAO = new OrderInfoDAO(this);
        orderReceiptDAO = new OrderReceiptDAO(this);
        orderRefundDAO = new OrderRefundDAO(this);
        orderTradeDAO = new OrderTradeDAO(this);
        orderTradeDetailDAO = new OrderTradeDetailDAO(this);
        payModelDAO = new PayModelDAO(this);
        preventRepeatActionDAO = new PreventRepeatActionDAO(this);
        printCacheDAO = new PrintCacheDAO(this);
        printDeviceDAO = new PrintDeviceDAO(this);
        printSettingDAO = new PrintSettingDAO(this);
        printSwitchDAO = new PrintSwitchDAO(this);
        printTemplateDAO = new PrintTemplateDAO(this);
        productCategoryDAO = new ProductCategoryDAO(this);
        productDAO = new ProductDAO(this);
        productImagesDAO = new ProductImagesDAO(this);
        productMakeDAO = new ProductMakeDAO(this);
        productMethodChooseDAO = new ProductMethodChooseDAO(this);
        productMethodDAO = new ProductMethodDAO(this);
        productPriceDAO = new ProductPriceDAO(this);
        queueOrderDAO = new QueueOrderDAO(this);
        queueSettingDAO = new QueueSettingDAO(this);
        queueTableDAO = new QueueTableDAO(this);
        reportDutyDAO = new ReportDutyDAO(this);
        secondKillActivityDAO = new SecondKillActivityDAO(this);
        secondKillProductDAO = new SecondKillProductDAO(this);
        secondKillRecordDAO = new SecondKillRecordDAO(this);
        staffAccountDAO = new StaffAccountDAO(this);
        subbranchBusinessTimeDAO = new SubbranchBusinessTimeDAO(this);
        subbranchCashboxDAO = new SubbranchCashboxDAO(this);
        subbranchDAO = new SubbranchDAO(this);
        subbranchFloorDAO = new SubbranchFloorDAO(this);
        subbranchOrderTimeDAO = new SubbranchOrderTimeDAO(this);
        subbranchSettingDAO = new SubbranchSettingDAO(this);
        subbranchTableClearRecordDAO = new SubbranchTableClearRecordDAO(this);
        subbranchTableDAO = new SubbranchTableDAO(this);
        unionRecordDAO = new UnionRecordDAO(this);
        userDutyRecordDAO = new UserDutyRecordDAO(this);
        voidCheckoutDAO = new VoidCheckoutDAO(this);
        workDutyTimeDAO = new WorkDutyTimeDAO(this);
        workRecordDAO = new WorkRecordDAO(this);
        workRecordDetailDAO = new WorkRecordDetailDAO(this);

        // Rebuilt after all DAOs exist, on each open that gets past the early return.
        mainUploadControl = new MainUploadControl(this);
    }

    /** _id前缀：10 + 门店编号，注册完成前为空 */
    public String getIdHead() {
        // Read lazily from the subbranch10Number preference. While that key is absent the lookup
        // gives an empty string, so the read repeats on every call until a value is saved.
        if (idHead.isEmpty()) {
            idHead = getFrameUtilSharePreferences().getDataString("subbranch10Number");
        }
        return idHead;
    }

    public void setIdHead(String idHead) {
        this.idHead = idHead;
    }

    //***********************************会话***********************************//

    @Override
    public void reset() {
        // Drops the staff, duty, table and fast-order session, the seven session flags and the
        // cached id prefix. It then empties the in-progress order collections in place, so
        // references held elsewhere also see them empty.
        currentStaffAccount = null;
        curWorkRecordData = null;
        curWorkDutyTimeData = null;
        curTableData = null;
        currFastOrder = null;
        serverConnect = loginSucceed = serverLogin = reconnected = goWork = userLogin = locked = false;
        clearData = true;
        // Clearing the prefix makes the next getIdHead call read preferences again.
        idHead = "";
        orderInfoDatas.clear();
        orderInfo4Order.clear();
        lastOrderDetailList.clear();
        changeProductData.clear();
        checkoutingOrderInfoDataHashMap.clear();
        checkoutOrderHashMap.clear();
        orderTradeDataIdCheckoutDataHashMap.clear();
        lockTableHashMap.clear();
    }

    /** 注销：清除当前员工，云端连接降为未登录等级 */
    public void logout() {
        // Unlike reset, this keeps table, order, connection and prefix state and ends only the
        // staff session.
        currentStaffAccount = null;
        curWorkRecordData = null;
        curWorkDutyTimeData = null;
        userLogin = false;
        locked = false;
        // The null checks let logout run before the socket client or its worker exists.
        BrilezoClientController client = BrilezoSocketMain.getInstance().getClient("client");
        if (client != null && client.getWorker() != null) {
            client.getWorker().setLevel(0);
        }
    }

    @Override
    public void exit() {
        // Teardown runs in a fixed order: stop uploads, close the database, finish the activity,
        // then kill the process.
        if (mainUploadControl != null) {
            mainUploadControl.stop();
        }
        BrilezoDataHelper.closeDB();
        if (mainActivity != null) {
            mainActivity.finish();
        }
        // killProcess on the app's own pid ends the app here, so code placed after this call does
        // not run.
        Process.killProcess(Process.myPid());
    }

    /** 锁屏，当班员工输入密码或刷卡解锁 */
    public void lockScreen() {
        // Does nothing without an activity to host the dialog or a logged-in staff member to
        // unlock it.
        if (mainActivity == null || currentStaffAccount == null) {
            return;
        }
        // The flag is set before the dialog is posted, so isLocked reports true at once even
        // though the dialog appears later on the UI thread.
        locked = true;
        mainActivity.runOnUiThread(() -> {
            DialogLockScreen dialogLockScreen = new DialogLockScreen(mainActivity, R.style.DialogLockScreen);
            // Any way of dismissing the dialog clears the flag.
            dialogLockScreen.setOnDismissListener(dialog -> locked = false);
            dialogLockScreen.show();
        });
    }

    public boolean isLocked() {
        return locked;
    }

    /** 刷新当前显示的页面数据 */
    public void syncCurrentFragment() {
        if (mainActivity != null && getCurrentFragmentClass() != null) {
            // Sends SYNC_DATA to the fragment registered under the current fragment's class name;
            // nothing is sent until a current fragment class is known.
            mainActivity.refresh(getCurrentFragmentClass().getName(), BaseFragment.SYNC_DATA);
        }
    }

    public String getMD5Key() {
        return MD5_KEY;
    }

    /** 设备唯一标识，首次生成后保存 */
    public String getUuid() {
        // Saved under deviceUuid on first use and read from preferences afterwards. Clearing the
        // app's data removes it, and the next call makes a new one.
        String uuid = getFrameUtilSharePreferences().getDataString("deviceUuid");
        if (uuid.isEmpty()) {
            uuid = BrilezoUtilsUuid.getUUID();
            getFrameUtilSharePreferences().saveDataString("deviceUuid", uuid);
        }
        return uuid;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string when the package lookup fails.
            return "";
        }
    }

    /** 单线程任务队列（结账等需顺序执行的操作） */
    public static synchronized ExecutorService getSingleTaskExecutor() {
        BrilezoThreadManager manager = BrilezoThreadManager.getInstance();
        // Recreates the pool named task when it has been shut down before handing it out. As a
        // static synchronized method, two threads cannot both recreate it.
        if (manager.isShutDownSinglePool("task")) {
            manager.createNewSinglePool("task");
        }
        return manager.findSingleService("task");
    }

    /** 内存溢出时导出堆信息 */
    public static void createDumpFile(MainApplication application) {
        // The target folder is the external storage root plus the folder_crash string resource.
        File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + application.getString(R.string.folder_crash));
        // Gives up without a dump if the folder is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        try {
            // The file name carries a yyyyMMddHHmmss timestamp; write errors are printed and
            // swallowed.
            Debug.dumpHprofData(new File(dir, "dump_" + FrameUtilDate.getCurrentDate("yyyyMMddHHmmss") + ".hprof").getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //***********************************缓存数据***********************************//

    /** 楼面，末尾加上复核区 */
    public void setSubbranchFloorDatas() {
        // Sorted by the floor data's own ordering, then the virtual floor is appended, so it comes
        // last in the list.
        ArrayList<SubbranchFloorData> floors = getSubbranchFloorDAO().getAllDataList();
        Collections.sort(floors);
        SubbranchFloorData recheckoutFloor = new SubbranchFloorData();
        // The virtual floor exists only in these cached collections and is not written to the
        // database.
        recheckoutFloor.set_id(RECHECKOUT_FLOOR_ID);
        recheckoutFloor.setFloorName("复核区");
        floors.add(recheckoutFloor);
        // Map and list are built in locals and assigned at the end, so the fields switch to
        // finished collections instead of being filled in place.
        HashMap<Long, SubbranchFloorData> floorMap = new HashMap<>();
        for (SubbranchFloorData floor : floors) {
            floorMap.put(floor.get_id(), floor);
        }
        subbranchFloorDataHashMap = floorMap;
        subbranchFloorDatas = floors;
    }

    /** 桌台及其当前订单、并台、搭台关系 */
    public void setSubbranchTableDatas() {
        // Depends on setSubbranchFloorDatas having run. listMap starts with one empty list per
        // cached floor, the virtual floor included, so a floor without tables still maps to a
        // list.
        HashMap<Long, SubbranchTableData> tableMap = getSubbranchTableDAO().getAllHashMapKeyById();
        ArrayList<SubbranchTableData> tables = new ArrayList<>(tableMap.values());
        Collections.sort(tables);
        HashMap<Long, ArrayList<SubbranchTableData>> listMap = new HashMap<>();
        for (SubbranchFloorData floor : subbranchFloorDatas) {
            listMap.put(floor.get_id(), new ArrayList<>());
        }
        ArrayList<SubbranchTableData> mainTables = new ArrayList<>();
        // The code set is rebuilt from scratch on every load.
        codeStrings.clear();
        for (SubbranchTableData table : tables) {
            // Status 1 is what getFree counts as free. Any other status with a nonzero order id
            // loads that order and its detail lines onto the table.
            if (table.getStatus() != 1 && table.getOrderId() != 0) {
                OrderInfoData order = getOrderInfoDAO().findDataById(table.getOrderId());
                if (order != null) {
                    order.setOrderDetailDatas(getOrderDetailDAO().getRealOrderDetailByOrderId(order.get_id()));
                    table.setOrderInfoData(order);
                }
                // The code is recorded even when the order row is not found.
                codeStrings.add(table.getTableCode());
            }
            // Shared tables hang under their parent and are skipped from the floor lists and
            // mainTables by the continue, so they are reached only through the parent or
            // subbranchTableMap.
            SubbranchTableData shareParent = tableMap.get(table.getShareId());
            // A nonzero shareId with no matching table is ignored, and the table is then handled
            // like a normal one.
            if (table.getShareId() != 0 && shareParent != null) {
                table.setParentData(shareParent);
                shareParent.getShareTableDataList().add(table);
                continue;
            }
            SubbranchTableData combineParent = tableMap.get(table.getCombineId());
            // Combined tables are linked to their parent but, unlike shared ones, still fall
            // through into the floor and main lists. For example, table 7 with combineId 3 appears
            // under its floor and also in table 3's combined list.
            if (table.getCombineId() != 0 && combineParent != null) {
                table.toBeCombineTable(table.getCombineId(), combineParent);
                combineParent.getCombineTableDataList().add(table);
            }
            mainTables.add(table);
            // A table whose floor is not cached gets a new list here, so getTableDatas still finds
            // it.
            if (!listMap.containsKey(table.getFloorId())) {
                listMap.put(table.getFloorId(), new ArrayList<>());
            }
            listMap.get(table.getFloorId()).add(table);
        }
        subbranchTableMap = tableMap;
        subbranchTableListMap = listMap;
        subbranchTableDatas = mainTables;
    }

    public ArrayList<SubbranchTableData> getTableDatas(long floorId) {
        // Null for a floor id that has no list, which getUsing and getFree treat as zero tables.
        return subbranchTableListMap.get(floorId);
    }

    /** 楼面使用中的桌台数 */
    public int getUsing(long floorId) {
        // In-use count is the listed tables minus the free ones: a floor listing 10 tables, 3 of
        // them with status 1, gives 7. Combined tables count and shared tables do not, since only
        // the former are in the floor list.
        return getTableDatas(floorId) == null ? 0 : getTableDatas(floorId).size() - getFree(floorId);
    }

    /** 楼面空闲桌台数 */
    public int getFree(long floorId) {
        int count = 0;
        if (getTableDatas(floorId) != null) {
            for (SubbranchTableData table : getTableDatas(floorId)) {
                // Status 1 counts as free.
                if (table.getStatus() == 1) {
                    count++;
                }
            }
        }
        return count;
    }

    /** 在桌台上找到正在就餐的订单 */
    public OrderInfoData findTableOrder(long orderId) {
        // Scans every table, shared ones included, and returns the order of the first occupied
        // table holding that id, or null when none matches.
        for (SubbranchTableData table : subbranchTableMap.values()) {
            if (table.getStatus() != 1 && table.getOrderInfoData() != null && table.getOrderInfoData().get_id() == orderId) {
                return table.getOrderInfoData();
            }
        }
        return null;
    }

    public void removeCodeString(String code) {
        codeStrings.remove(code);
    }

    /**
     * Returns the live set, so changes made by callers show here directly.
     */
    public HashSet<String> getCodeStrings() { return codeStrings; }

    /** 做法：通用做法和特殊做法（type = 2） */
    public void setProductMethodDatas() {
        ArrayList<ProductMethodData> normal = new ArrayList<>();
        ArrayList<ProductMethodData> special = new ArrayList<>();
        // Type 2 goes to the special list and every other type to the normal list, each keeping
        // DAO order.
        for (ProductMethodData data : getProductMethodDAO().getAllDataList()) {
            (data.getType() == 2 ? special : normal).add(data);
        }
        productMethodDatas = normal;
        specialMethodDatas = special;
    }

    /** 商品，更新后重新挂到分类下 */
    public void setProductDatas() {
        // Replaces the product list, then rebuilds the category tree, because category product
        // lists are filled from productDatas.
        productDatas = getProductDAO().getAllDataList();
        HashMap<Long, ProductData> map = new HashMap<>();
        for (ProductData data : productDatas) {
            map.put(data.get_id(), data);
        }
        productDataHashMap = map;
        // Must run after the assignment above, since setCategoryDatas reads productDatas.
        setCategoryDatas();
    }

    /** 分类：一级分类带子分类，分类带商品 */
    public void setCategoryDatas() {
        ArrayList<ProductCategoryData> categories = getProductCategoryDAO().getAllDataList();
        // Sorts ascending by the sort field; Integer.compare gives the order without the overflow
        // a subtraction could hit.
        Collections.sort(categories, (a, b) -> Integer.compare(a.getSort(), b.getSort()));
        HashMap<Long, ProductCategoryData> map = new HashMap<>();
        for (ProductCategoryData category : categories) {
            map.put(category.get_id(), category);
        }
        // A product whose category is not loaded is left out of every category but stays in
        // productDatas.
        for (ProductData product : productDatas) {
            if (map.containsKey(product.getCategoryId())) {
                map.get(product.getCategoryId()).getProductDatas().add(product);
            }
        }
        // Categories with parentId 0 become top level, and the others are attached under their
        // parent, so nesting can go deeper than two levels. A category whose parent is missing
        // stays in the map but is in no list.
        ArrayList<ProductCategoryData> parents = new ArrayList<>();
        for (ProductCategoryData category : categories) {
            if (category.getParentId() == 0) {
                parents.add(category);
            } else if (map.containsKey(category.getParentId())) {
                // Children are attached in sort order because categories was sorted first.
                map.get(category.getParentId()).getCategoryDatas().add(category);
            }
        }
        productCategoryDataHashMap = map;
        parentProductCategory = parents;
    }

    public void setBookTableTypeDatas() {
        bookTableTypeDatas = getBookTableTypeDAO().getAllDataList();
    }

    /** 预约用餐时长 */
    public void setMealTime() {
        BookSettingData bookSettingData = getBookSettingDAO().getFirstData();
        // Falls back to 0 when no booking settings row exists.
        mealTime = bookSettingData == null ? 0 : bookSettingData.getMealTime();
    }

    public void setSubbranchBusinessTimeDatas() {
        subbranchBusinessTimeDatas = getSubbranchBusinessTimeDAO().getAllDataList();
    }

    public void setProductPriceDatas() {
        productPriceDatas = getProductPriceDAO().getAllDataList();
    }

    public void setDictReasonDatas() {
        dictReasonDatas = getDictReasonDAO().getAllDataList();
    }

    /** 付款方式，按付款类型索引 */
    public void setPayModelDatas() {
        payModelDatas = getPayModelDAO().getAllSortedDataList();
        HashMap<String, PayModelData> map = new HashMap<>();
        for (PayModelData data : payModelDatas) {
            // If two pay methods share a pay type, the later one in sorted order takes the map
            // slot.
            map.put(data.getPayType(), data);
        }
        payModelDataHashMap = map;
    }

    public void setPrintDeviceDataHashMap() {
        printDeviceDataHashMap = getPrintDeviceDAO().getAllDataMapKeyId();
    }

    public ArrayList<PrintDeviceData> getAllPrintDeviceDataList() {
        // Reads the DAO on each call instead of the cached printDeviceDataHashMap.
        return getPrintDeviceDAO().getAllPrintDataList();
    }

    public void setPrintControl() {
        // Each call replaces the helper with a new one built from this application.
        printControl = new PrintCacheHelper(this);
    }

    /** 每分钟检查未处理的线上堂食单，有则提醒 */
    public void setCheckOrderThread() {
        BrilezoThreadManager manager = BrilezoThreadManager.getInstance();
        // Schedules only once: while the checkOrder pool is running, a second call returns here.
        if (!manager.isShutDownSchedulePool("checkOrder")) {
            return;
        }
        manager.createNewScheduledPool("checkOrder", 1);
        // The first tick comes one minute after scheduling, then one each minute.
        manager.scheduleAtFixedRate("checkOrder", () -> {
            // Skips the tick while no staff is logged in, no activity is set, or no database has
            // been opened.
            if (currentStaffAccount == null || mainActivity == null || getOrderInfoDAO() == null) {
                return;
            }
            for (OrderInfoData orderInfoData : getOrderInfoDAO().getEatDataDuringToday()) {
                // One match is enough: the first order with deliverStatus 1 posts NEW_ONLINE_ORDER
                // to the main fragment and ends this tick.
                if (orderInfoData.getDeliverStatus() == 1) {
                    mainActivity.refresh(MainFragment.class.getName(), MainFragment.NEW_ONLINE_ORDER);
                    return;
                }
            }
        }, 1, 1, TimeUnit.MINUTES);
    }

    public void setMemberPointRuleData() {
        memberPointRuleData = getMemberPointRuleDAO().getFirstData();
    }

    public ArrayList<NotifyData> getAllNotifyDataList() {
        // Reads the DAO on each call; nothing is cached.
        return getNotifyDAO().getAllDataList();
    }

    //***********************************门店、状态***********************************//

    public static SubbranchSettingData getSubbranchSettingData() {
        // Survives reset and database switches; only the two setters below replace it.
        return subbranchSettingData;
    }

    public void setSubbranchSettingData(SubbranchSettingData data) {
        // Instance method that writes the shared static field.
        subbranchSettingData = data;
    }

    public void setSubbranchSettingData() {
        // Loads the first settings row from the current database's DAO.
        subbranchSettingData = getSubbranchSettingDAO().getFirstData();
    }

    public SubbranchData getSubbranchData() {
        return subbranchData;
    }

    public void setSubbranchData(SubbranchData subbranchData) {
        this.subbranchData = subbranchData;
    }

    public StaffAccountData getCurrentStaffAccount() {
        return currentStaffAccount;
    }

    public void setCurrentStaffAccount(StaffAccountData currentStaffAccount) {
        this.currentStaffAccount = currentStaffAccount;
    }

    public WorkRecordData getCurWorkRecordData() {
        return curWorkRecordData;
    }

    public void setCurWorkRecordData(WorkRecordData curWorkRecordData) {
        this.curWorkRecordData = curWorkRecordData;
    }

    public WorkDutyTimeData getCurWorkDutyTimeData() {
        return curWorkDutyTimeData;
    }

    public void setCurWorkDutyTimeData(WorkDutyTimeData curWorkDutyTimeData) {
        this.curWorkDutyTimeData = curWorkDutyTimeData;
    }

    public boolean isServerConnect() {
        return serverConnect;
    }

    public void setIsServerConnect(boolean serverConnect) {
        this.serverConnect = serverConnect;
    }

    public boolean isLoginSucceed() {
        return loginSucceed;
    }

    public void setLoginSucceed(boolean loginSucceed) {
        this.loginSucceed = loginSucceed;
    }

    public boolean isServerLogin() {
        return serverLogin;
    }

    public void setServerLogin(boolean serverLogin) {
        this.serverLogin = serverLogin;
    }

    public void setReconnected(boolean reconnected) {
        this.reconnected = reconnected;
    }

    public boolean isGoWork() {
        return goWork;
    }

    public void setGoWork(boolean goWork) {
        this.goWork = goWork;
    }

    public boolean isUserLogin() {
        return userLogin;
    }

    public void setUserLogin(boolean userLogin) {
        this.userLogin = userLogin;
    }

    public void setCanReadPhoneStatus(boolean canReadPhoneStatus) {
        this.canReadPhoneStatus = canReadPhoneStatus;
    }

    public boolean isRinging() {
        return ringing;
    }

    public void setRinging(boolean ringing) {
        this.ringing = ringing;
    }

    public boolean isUsePrintVoice() {
        return usePrintVoice;
    }

    public void setUsePrintVoice(boolean usePrintVoice) {
        this.usePrintVoice = usePrintVoice;
    }

    public void setAutoLoadMeituan(boolean autoLoadMeituan) {
        this.autoLoadMeituan = autoLoadMeituan;
    }

    public void setCurText(String curText) {
        this.curText = curText;
    }

    public boolean isClearData() {
        return clearData;
    }

    public void setClearData(boolean clearData) {
        this.clearData = clearData;
    }

    public DownLoadDataCondition getDownLoadDataCondition() {
        return downLoadDataCondition;
    }

    public void setDownLoadDataCondition(DownLoadDataCondition downLoadDataCondition) {
        this.downLoadDataCondition = downLoadDataCondition;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public RestaurantWorker getRestaurantWorker() {
        return restaurantWorker;
    }

    public PrintCacheHelper getPrintControl() {
        // Null until setPrintControl runs.
        return printControl;
    }

    public SunMiPrinter getSunMiPrinter() {
        return sunMiPrinter;
    }

    public SpeechPlayer getPlayer() {
        return player;
    }

    public MainUploadControl getMainUploadControl() {
        // Null until the first openDatabase, then replaced on each real open.
        return mainUploadControl;
    }

    //***********************************当前操作数据***********************************//

    public SubbranchTableData getCurTableData() {
        return curTableData;
    }

    public void setCurTableData(SubbranchTableData curTableData) {
        this.curTableData = curTableData;
    }

    public OrderInfoData getCurrFastOrder() {
        return currFastOrder;
    }

    public void setCurrFastOrder(OrderInfoData currFastOrder) {
        this.currFastOrder = currFastOrder;
    }

    public MemberInfoData getCurMemberInfoData() {
        return curMemberInfoData;
    }

    public void setCurMemberInfoData(MemberInfoData curMemberInfoData) {
        this.curMemberInfoData = curMemberInfoData;
    }

    public MemberWalletRecordData getMemberWalletRecordData() {
        return memberWalletRecordData;
    }

    public void setMemberWalletRecordData(MemberWalletRecordData memberWalletRecordData) {
        this.memberWalletRecordData = memberWalletRecordData;
    }

    public SecondKillActivityData getCurSecondKillActivityData() {
        return curSecondKillActivityData;
    }

    public void setCurSecondKillActivityData(SecondKillActivityData curSecondKillActivityData) {
        this.curSecondKillActivityData = curSecondKillActivityData;
    }

    public SecondKillProductData getCurSecondKillProductData() {
        return curSecondKillProductData;
    }

    public void setCurSecondKillProductData(SecondKillProductData curSecondKillProductData) {
        this.curSecondKillProductData = curSecondKillProductData;
    }

    public long getRecheckoutFloorId() {
        // Id of the virtual floor that setSubbranchFloorDatas appends, so callers can tell it
        // apart from stored floors.
        return RECHECKOUT_FLOOR_ID;
    }

    public ArrayList<OrderInfoData> getOrderInfoDatas() {
        // Live list: callers add and remove orders directly, and reset empties it in place.
        return orderInfoDatas;
    }

    public ArrayList<OrderInfoData> getOrderInfo4Order() {
        return orderInfo4Order;
    }

    public ArrayList<OrderInfoData> getNewCashAgainOrderInfoDatas() {
        // Live list that reset does not clear.
        return newCashAgainOrderInfoDatas;
    }

    public HashMap<Long, ArrayList<OrderDetailData>> getLastOrderDetailList() {
        return lastOrderDetailList;
    }

    public HashMap<Long, ProductData> getChangeProductData() {
        return changeProductData;
    }

    public HashMap<Long, OrderInfoData> getCheckoutingOrderInfoDataHashMap() {
        return checkoutingOrderInfoDataHashMap;
    }

    public HashMap<Long, CreditRecordData> getCheckoutOrderHashMap() {
        return checkoutOrderHashMap;
    }

    public HashMap<Long, VoidCheckoutData> getOrderTradeDataIdCheckoutDataHashMap() {
        return orderTradeDataIdCheckoutDataHashMap;
    }

    public HashMap<Long, Timer> getCheckoutTimer() {
        // Live map that reset leaves as it is.
        return checkoutTimer;
    }

    public HashMap<Long, String> getLockTableHashMap() {
        return lockTableHashMap;
    }

    public ArrayList<SubbranchFloorData> getSubbranchFloorDatas() {
        // Returns the current instance. A later setSubbranchFloorDatas assigns a new list, so a
        // reference held from before will not show the reload.
        return subbranchFloorDatas;
    }

    public HashMap<Long, SubbranchFloorData> getSubbranchFloorDataHashMap() {
        return subbranchFloorDataHashMap;
    }

    public ArrayList<SubbranchTableData> getSubbranchTableDatas() {
        // Main tables only; shared tables are reached through subbranchTableMap or their parent.
        return subbranchTableDatas;
    }

    public HashMap<Long, SubbranchTableData> getSubbranchTableMap() {
        return subbranchTableMap;
    }

    public HashMap<Long, ArrayList<SubbranchTableData>> getSubbranchTableListMap() {
        // Floor id to its table list; getTableDatas looks up one entry.
        return subbranchTableListMap;
    }

    public ArrayList<ProductMethodData> getProductMethodDatas() {
        return productMethodDatas;
    }

    public ArrayList<ProductMethodData> getSpecialMethodDatas() {
        return specialMethodDatas;
    }

    public ArrayList<ProductData> getProductDatas() {
        return productDatas;
    }

    public HashMap<Long, ProductData> getProductDataHashMap() {
        return productDataHashMap;
    }

    public ArrayList<ProductCategoryData> getParentProductCategory() {
        // Top-level categories, with child categories and products attached by setCategoryDatas.
        return parentProductCategory;
    }

    public HashMap<Long, ProductCategoryData> getProductCategoryDataHashMap() {
        return productCategoryDataHashMap;
    }

    public ArrayList<BookTableTypeData> getBookTableTypeDatas() {
        return bookTableTypeDatas;
    }

    public int getMealTime() {
        return mealTime;
    }

    public ArrayList<SubbranchBusinessTimeData> getSubbranchBusinessTimeDatas() {
        return subbranchBusinessTimeDatas;
    }

    public ArrayList<ProductPriceData> getProductPriceDatas() {
        return productPriceDatas;
    }

    public ArrayList<PayModelData> getPayModelDatas() {
        return payModelDatas;
    }

    public HashMap<String, PayModelData> getPayModelDataHashMap() {
        // Keyed by pay type string; see setPayModelDatas for how duplicates resolve.
        return payModelDataHashMap;
    }

    public MemberPointRuleData getMemberPointRuleData() {
        return memberPointRuleData;
    }

    //***********************************DAO***********************************//

    public AppExceptionDAO getAppExceptionDAO() { return appExceptionDAO; }
    /**
     * These DAO getters return null until openDatabase has run, and return new objects after each
     * switch to another store.
     */
    public BookRecordDAO getBookRecordDAO() { return bookRecordDAO; }
    public BookSettingDAO getBookSettingDAO() { return bookSettingDAO; }
    public BookTableTypeDAO getBookTableTypeDAO() { return bookTableTypeDAO; }
    public BuyerAccountDAO getBuyerAccountDAO() { return buyerAccountDAO; }
    public BuyerRecordDAO getBuyerRecordDAO() { return buyerRecordDAO; }
    public ChatDataDAO getChatDataDAO() { return chatDataDAO; }
    public ChatIsReceiveDAO getChatIsReceiveDAO() { return chatIsReceiveDAO; }
    public CreditRecordDAO getCreditRecordDAO() { return creditRecordDAO; }
    public CreditUserDAO getCreditUserDAO() { return creditUserDAO; }
    public DictReasonDAO getDictReasonDAO() { return dictReasonDAO; }
    public EatSubbranchCashRegisterDAO getEatSubbranchCashRegisterDAO() { return eatSubbranchCashRegisterDAO; }
    public LogConfirmPayRecordDAO getLogConfirmPayRecordDAO() { return logConfirmPayRecordDAO; }
    public MarketDiscountDAO getMarketDiscountDAO() { return marketDiscountDAO; }
    public MarketLuckyDrawActivityDAO getMarketLuckyDrawActivityDAO() { return marketLuckyDrawActivityDAO; }
    public MarketLuckyDrawProductDataDAO getMarketLuckyDrawProductDataDAO() { return marketLuckyDrawProductDataDAO; }
    public MarketLuckyDrawRecordDataDAO getMarketLuckyDrawRecordDataDAO() { return marketLuckyDrawRecordDataDAO; }
    public MemberLevelDAO getMemberLevelDAO() { return memberLevelDAO; }
    public MemberPointLogDAO getMemberPointLogDAO() { return memberPointLogDAO; }
    public MemberPointRuleDAO getMemberPointRuleDAO() { return memberPointRuleDAO; }
    public MemberRechargeSettingDAO getMemberRechargeSettingDAO() { return memberRechargeSettingDAO; }
    public ModuleSettingDAO getModuleSettingDAO() { return moduleSettingDAO; }
    public NoticeDAO getNoticeDAO() { return noticeDAO; }
    public NotifyDAO getNotifyDAO() { return notifyDAO; }
    public OrderAddressDAO getOrderAddressDAO() { return orderAddressDAO; }
    public OrderDetailDAO getOrderDetailDAO() { return orderDetailDAO; }
    public OrderDetailMethodDAO getOrderDetailMethodDAO() { return orderDetailMethodDAO; }
    public OrderDetailPropertyDAO getOrderDetailPropertyDAO() { return orderDetailPropertyDAO; }
    public OrderInfoDAO getOrderInfoDAO() { return orderInfoDAO; }
    public OrderReceiptDAO getOrderReceiptDAO() { return orderReceiptDAO; }
    public OrderRefundDAO getOrderRefundDAO() { return orderRefundDAO; }
    public OrderTradeDAO getOrderTradeDAO() { return orderTradeDAO; }
    public OrderTradeDetailDAO getOrderTradeDetailDAO() { return orderTradeDetailDAO; }
    public PayModelDAO getPayModelDAO() { return payModelDAO; }
    public PreventRepeatActionDAO getPreventRepeatActionDAO() { return preventRepeatActionDAO; }
    public PrintCacheDAO getPrintCacheDAO() { return printCacheDAO; }
    public PrintDeviceDAO getPrintDeviceDAO() { return printDeviceDAO; }
    public PrintSettingDAO getPrintSettingDAO() { return printSettingDAO; }
    public PrintSwitchDAO getPrintSwitchDAO() { return printSwitchDAO; }
    public PrintTemplateDAO getPrintTemplateDAO() { return printTemplateDAO; }
    public ProductCategoryDAO getProductCategoryDAO() { return productCategoryDAO; }
    public ProductDAO getProductDAO() { return productDAO; }
    public ProductImagesDAO getProductImagesDAO() { return productImagesDAO; }
    public ProductMakeDAO getProductMakeDAO() { return productMakeDAO; }
    public ProductMethodChooseDAO getProductMethodChooseDAO() { return productMethodChooseDAO; }
    public ProductMethodDAO getProductMethodDAO() { return productMethodDAO; }
    public ProductPriceDAO getProductPriceDAO() { return productPriceDAO; }
    public QueueOrderDAO getQueueOrderDAO() { return queueOrderDAO; }
    public QueueSettingDAO getQueueSettingDAO() { return queueSettingDAO; }
    public QueueTableDAO getQueueTableDAO() { return queueTableDAO; }
    public ReportDutyDAO getReportDutyDAO() { return reportDutyDAO; }
    public SecondKillActivityDAO getSecondKillActivityDAO() { return secondKillActivityDAO; }
    public SecondKillProductDAO getSecondKillProductDAO() { return secondKillProductDAO; }
    public SecondKillRecordDAO getSecondKillRecordDAO() { return secondKillRecordDAO; }
    public StaffAccountDAO getStaffAccountDAO() { return staffAccountDAO; }
    public SubbranchBusinessTimeDAO getSubbranchBusinessTimeDAO() { return subbranchBusinessTimeDAO; }
    public SubbranchCashboxDAO getSubbranchCashboxDAO() { return subbranchCashboxDAO; }
    public SubbranchDAO getSubbranchDAO() { return subbranchDAO; }
    public SubbranchFloorDAO getSubbranchFloorDAO() { return subbranchFloorDAO; }
    public SubbranchOrderTimeDAO getSubbranchOrderTimeDAO() { return subbranchOrderTimeDAO; }
    public SubbranchSettingDAO getSubbranchSettingDAO() { return subbranchSettingDAO; }
    public SubbranchTableClearRecordDAO getSubbranchTableClearRecordDAO() { return subbranchTableClearRecordDAO; }
    public SubbranchTableDAO getSubbranchTableDAO() { return subbranchTableDAO; }
    public UnionRecordDAO getUnionRecordDAO() { return unionRecordDAO; }
    public UserDutyRecordDAO getUserDutyRecordDAO() { return userDutyRecordDAO; }
    public VoidCheckoutDAO getVoidCheckoutDAO() { return voidCheckoutDAO; }
    public WorkDutyTimeDAO getWorkDutyTimeDAO() { return workDutyTimeDAO; }
    public WorkRecordDAO getWorkRecordDAO() { return workRecordDAO; }
    public WorkRecordDetailDAO getWorkRecordDetailDAO() { return workRecordDetailDAO; }
}
