/*
 * Acts as the start-up screen: it picks between a first-run guide flow and a login flow, then
 * opens the one socket client named "client" that the rest of the app uses. onCreateView builds
 * the local database file path from the stored appId, so it must run before initData and the
 * GO_GUIDE branch, which both read that file. initData checks the "firstOpenApp" preference,
 * whether the file exists and the cached store and staff rows, then posts GO_GUIDE or GO_LOGIN
 * after TIME milliseconds. The handler configures the client, attaches listeners that update the
 * application's connection and login flags, refresh HomeFragment and retry, and then starts the
 * client.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.HomeFragment;
import info.brilezo.cate.catepadserver.control.socket.ClientMessageReader4Internet;
import info.brilezo.cate.catepadserver.database.BrilezoDataHelper;
import info.brilezo.cate.catepadserver.model.data.LoginData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.SubbranchData;
import info.brilezo.cate.catepadserver.update.UpdateManager;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientController;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoStatusListener;
import info.brilezo.socket.core.BrilezoStatusListenerThrowable;

import java.io.File;
import java.util.ArrayList;

public class WelcomeFragment extends BaseFragment {

    /**
     * Delay in milliseconds between initData choosing a flow and the handler acting on it: 2000
     * ms, or 2 seconds of welcome screen.
     */
    public static final long TIME = 2000;
    /**
     * Message codes posted by initData and handled by the handler set up in initialize.
     */
    public static final int GO_GUIDE = 101;
    public static final int GO_LOGIN = 102;

    /**
     * Read once in onCreateView. It is used in the database file name here and again by
     * openDatabase in initData.
     */
    private String appid = "";
    /**
     * Null until onCreateView runs. initData and the GO_GUIDE branch call methods on it without a
     * null check.
     */
    private File file = null;
    private FrameUtilSharePreferences sharePreferences = null;
    /**
     * Time of the last startClient call in the login flow. The broken-connection listener compares
     * against it to spot restarts that come less than 4 seconds apart.
     */
    private long lastStartTime = 0;

    /**
     * Builds the database path as external storage root, then the folder_database string, a
     * separator and "WLMilkTeaMx_v2_" plus appid plus ".mx". For appid "abc" the name ends in
     * "WLMilkTeaMx_v2_abc.mx".
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sharePreferences = getMainApplication().getFrameUtilSharePreferences();
        appid = getMainApplication().getFrameUtilSharePreferences().getDataString("appId");
        String filepath = Environment.getExternalStorageDirectory().getAbsolutePath()
                + getString(R.string.folder_database)
                + File.separator
                + "WLMilkTeaMx_v2_"
                + appid + ".mx";
        file = new File(filepath);
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Runs on the thread of the handler's looper once the delayed message from initData
        // arrives. Both flows first check getClient("client") and do nothing if a client already
        // exists, so a repeated message cannot create a second client under the same name.
        setHandler(new FrameHandler<BaseFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GO_GUIDE:
                        // 首次引导时标记会员挂账数据无需修正
                        getMainApplication().getFrameUtilSharePreferences().saveDataBoolean("isControlErrorCreditUser", true);

                        if (BrilezoSocketMain.getInstance().getClient("client") == null) {
                            // The progress dialog stays open until the connect listener closes it.
                            // That listener closes it only when the current fragment is not
                            // WelcomeGalleryFragment.
                            getFrameActivity().getFrameProgressData()
                                    .reset()
                                    .setTitle(getString(R.string.prompt))
                                    .setMessage(getString(R.string.server_connecting));
                            getFrameActivity().showProgressDialog();

                            // 如果存在老的数据库，打开软件的时候就删除
                            if (file.exists()) {
                                // The guide flow starts from an empty local database, so any
                                // earlier file is removed before connecting. The boolean returned
                                // by delete is ignored.
                                file.delete();
                            }
                            // 初始化
                            BrilezoClientController controller = BrilezoSocketMain.getInstance().createClient("client");
                            // 设置心跳 60秒没有接收或者发送数据就会判定连接断开
                            controller.getConfig().setServerIp("pos-server.example")
                                    .setPort(10086)
                                    .setReceiveOrSendSize(131072)
                                    .setReadTimeOut(60)
                                    .setMaxTryCount(3)
                                    .setSeparator("\n")
                                    .setHeartbeat("{\"action\":2,\"uuid\":\"a\",\"data\":{}}");
                            // 连接成功监听器
                            controller.setConnectListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(BrilezoClientWorker brilezoClientWorker) {
                                    Log.e("======>", "连接成功开始导航");
                                    // The connection flag is set before HomeFragment is refreshed,
                                    // so the refresh reads the new state.
                                    getMainApplication().setIsServerConnect(true);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);

                                    // Navigation to the gallery happens only if it is not already
                                    // the current fragment. A later reconnect while the gallery is
                                    // showing therefore neither pushes it again nor closes the
                                    // dialog.
                                    if (!getMainActivity().getCurrentFragmentClass().getName().equals(WelcomeGalleryFragment.class.getName())) {
                                        getFrameActivity().closeDialog();
                                        // The fragment change is queued as a front task rather
                                        // than run directly. Inside the task the activity is
                                        // reached through getData() cast to BaseFragment.
                                        getMainActivity().addFrameFrontTask(() -> {
                                            ((BaseFragment) getData()).getFrameActivity().changeFragment(WelcomeGalleryFragment.class);
                                        });
                                    }
                                }
                            });
                            // 断线监听器
                            controller.setBrokenListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(Throwable throwable, BrilezoClientWorker brilezoClientWorker) {
                                    // The guide-flow broken listener clears both the connection
                                    // flag and the server-login flag, then refreshes HomeFragment
                                    // so the home screen shows the drop.
                                    Log.e("======>", "断线了");
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);

                                    // The client is restarted at once, with no delay and no rate
                                    // check, and then brokeOfLoadData may ask the user to restart
                                    // the app.
                                    controller.startClient();
                                    brokeOfLoadData();
                                }
                            });
                            // 连接失败监听器
                            controller.setDisConnectListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(Throwable throwable, BrilezoClientWorker brilezoClientWorker) {
                                    // The disconnect listener only resets the flags here. The
                                    // reconnect attempt is handed to a background thread below.
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);

                                    // The retry sleeps 5000 ms on a cached pool thread, so
                                    // repeated connection failures retry about every 5 seconds
                                    // instead of in a tight loop. If the sleep is interrupted, the
                                    // stack trace is printed and the retry happens at once.
                                    BrilezoThreadManager.getInstance().executeCached(() -> {
                                        try {
                                            Thread.sleep(5000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        controller.startClient();
                                    });

                                    brokeOfLoadData();
                                }
                            });
                            // 主动关闭监听器
                            controller.setCloseListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(BrilezoClientWorker brilezoClientWorker) {
                                    // The close listener resets the flags and refreshes
                                    // HomeFragment but does not call startClient, so after a close
                                    // nothing reconnects from here.
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);

                                    // In the guide flow, brokeOfLoadData is called from the
                                    // broken, disconnect and close listeners. The login flow's
                                    // listeners never call it.
                                    brokeOfLoadData();
                                }
                            });
                            // 读取消息处理器
                            controller.setReadListener(new ClientMessageReader4Internet(getMainApplication()));
                            // 启动控制器
                            controller.startClient();
                        }
                        break;
                    case GO_LOGIN:
                        // This guard matches the one in GO_GUIDE. The login flow neither deletes
                        // the database file nor shows a progress dialog.
                        if (BrilezoSocketMain.getInstance().getClient("client") == null) {
                            // 初始化
                            BrilezoClientController controller = BrilezoSocketMain.getInstance().createClient("client");
                            // 设置心跳 60秒没有接收或者发送数据就会判定连接断开
                            controller.getConfig().setServerIp("pos-server.example")
                                    .setPort(10086)
                                    .setReceiveOrSendSize(131072)
                                    .setReadTimeOut(60)
                                    .setMaxTryCount(3)
                                    .setSeparator("\n")
                                    .setHeartbeat("{\"action\":2,\"uuid\":\"a\",\"data\":{}}");
                            // 连接成功监听器
                            controller.setConnectListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(BrilezoClientWorker brilezoClientWorker) {
                                    Log.e("======>", "连接成功开始登录");
                                    getMainApplication().setIsServerConnect(true);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);

                                    // Login success is cleared before every login request,
                                    // including ones made after reconnects. The request then sends
                                    // action 3 with the stored appId and appSecret, the version
                                    // name, the pad app type and the device UUID.
                                    getMainApplication().setLoginSucceed(false);

                                    // 登录
                                    brilezoClientWorker.writeJsonDataSafe(new BrilezoSocketData<LoginData>()
                                            .setAction(3)
                                            .setData(new LoginData()
                                                    .setAppId(getMainApplication().getFrameUtilSharePreferences().getDataString("appId"))
                                                    .setAppSecret(getMainApplication().getFrameUtilSharePreferences().getDataString("appSecret"))
                                                    .setVersionName(getMainApplication().getVersionName())
                                                    .setAppType(UpdateManager.APP_TYPE_ANDROID_PAD)
                                                    .setDeviceUuid(getMainApplication().getUuid())));
                                }
                            });
                            // 断线监听器
                            controller.setBrokenListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(Throwable throwable, BrilezoClientWorker brilezoClientWorker) {
                                    Log.e("======>", "断线了");
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);
                                    // Unlike the guide flow, the login flow's broken listener also
                                    // clears the login-success flag.
                                    getMainApplication().setLoginSucceed(false);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);

                                    // Example: if the connection breaks 3000 ms after the last
                                    // start, 3000 < 4000, so controlException is reported. At 5000
                                    // ms nothing is reported. The client restarts in both cases.
                                    if (System.currentTimeMillis() - lastStartTime < 4000) {
                                        CommonUtils.controlException(getMainApplication(), "4秒内连续调用 controller.startClient() ", null);
                                    }
                                    // The timestamp is updated before the restart, so the next
                                    // break is measured from this start.
                                    lastStartTime = System.currentTimeMillis();
                                    controller.startClient();
                                }
                            });
                            // 连接失败监听器
                            controller.setDisConnectListener(new BrilezoStatusListenerThrowable<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(Throwable throwable, BrilezoClientWorker brilezoClientWorker) {
                                    Log.e("======>", "连接失败");
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);

                                    // Same 5-second delayed retry as in the guide flow.
                                    // lastStartTime is not updated here, so the 4-second check
                                    // only measures from the initial start and from restarts made
                                    // by the broken listener.
                                    BrilezoThreadManager.getInstance().executeCached(() -> {
                                        try {
                                            Thread.sleep(5000);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        controller.startClient();
                                    });
                                }
                            });
                            // 主动关闭监听器
                            controller.setCloseListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                                @Override
                                public void onStatusChange(BrilezoClientWorker brilezoClientWorker) {
                                    Log.e("======>", "主动关闭");
                                    // The close listener clears all three flags and refreshes
                                    // HomeFragment without reconnecting.
                                    getMainApplication().setIsServerConnect(false);
                                    getMainApplication().setServerLogin(false);
                                    getMainApplication().setLoginSucceed(false);
                                    getMainActivity().refresh(HomeFragment.class.getName(), 0);
                                }
                            });
                            // 读取消息处理器
                            controller.setReadListener(new ClientMessageReader4Internet(getMainApplication()));
                            // 启动控制器
                            controller.startClient();

                            // Records the initial start so that a break within 4 seconds of it is
                            // reported by the broken listener.
                            lastStartTime = System.currentTimeMillis();

                            // LoginFragment is shown right away and does not wait for the
                            // connection. In the guide flow, navigation waits for the connect
                            // listener.
                            getFrameActivity().addFrameFrontTask(() -> {
                                getFrameActivity().changeFragment(LoginFragment.class);
                            });
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void initControls() {

    }

    /**
     * Outcomes: if the flag is false and the file holds a store row and at least one staff
     * account, the app caches the store and goes to GO_LOGIN. If the flag is false but that data
     * is missing, or there is no file, the app resets the flag to true and goes to GO_GUIDE. If
     * the flag is true, the app goes to GO_GUIDE.
     */
    @Override
    protected void initData() {
        //首先判断是否为第一次打开app
        boolean isFirstOpen = getFrameApplication().getFrameUtilSharePreferences().getDataBooleanTrue("firstOpenApp");
        if (!isFirstOpen) {
            if (file.exists()) {
                // The database must be open before the DAO queries below run against it.
                getMainApplication().openDatabase(appid);
                // 初始化获取缓存的门店数据
                SubbranchData subbranchData = getMainApplication().getSubbranchDAO().getFirstData();

                // Schedules the one-time credit-user correction. It runs on a background thread
                // about 10 seconds from now.
                controlErrorCreditUser();
                if (subbranchData == null || getMainApplication().getStaffAccountDAO().getDatabaseCount() <= 0) {
                    // The database is closed before its file is deleted, so the open handle is
                    // released first.
                    BrilezoDataHelper.closeDB();
                    file.delete();
                    // 标记为第一次打开Appid
                    sharePreferences.saveDataBoolean("firstOpenApp", true);
                    // Setting the flag back to true makes every later launch take the guide path
                    // until something clears it.
                    getHandler().sendEmptyMessageDelayed(GO_GUIDE, WelcomeFragment.TIME);
                } else {
                    // Caches the store row and its settings in the application before the login
                    // flow starts.
                    getMainApplication().setSubbranchData(subbranchData);
                    getMainApplication().setSubbranchSettingData();

                    getHandler().sendEmptyMessageDelayed(GO_LOGIN, WelcomeFragment.TIME);
                }
            } else {
                // 标记为第一次打开Appid
                sharePreferences.saveDataBoolean("firstOpenApp", true);

                getHandler().sendEmptyMessageDelayed(GO_GUIDE, WelcomeFragment.TIME);
            }
        } else {
            getHandler().sendEmptyMessageDelayed(GO_GUIDE, WelcomeFragment.TIME);
        }
    }

    /**
     * Created lazily on the first call to brokeOfLoadData and then reused, so repeated connection
     * drops show one dialog rather than stacking several.
     */
    DialogConfirm dialogConfirm;

    /**
     * Synchronized because the socket listeners may call it from different threads. The prompt
     * appears only when the reader instance exists and reports isNew(). The dialog is then built
     * and shown on the UI thread. Confirm exits the whole application, and cancel does nothing.
     */
    public synchronized void brokeOfLoadData() {
        if (ClientMessageReader4Internet.getInstance() != null
                && ClientMessageReader4Internet.getInstance().isNew()) {
            getMainActivity().runOnUiThread(() -> {
                if (dialogConfirm == null) {
                    dialogConfirm = new DialogConfirm(getMainActivity(), R.style.DialogTheme,
                            getMainActivity().getResources().getString(R.string.tips)
                            , "与服务器连接中断，请重新打开程序激活！！",
                            new DialogConfirm.ClickConfirmListener() {
                                @Override
                                public void clickConfirm() {
                                    getMainApplication().exit();
                                }

                                @Override
                                public void clickCancel() {

                                }
                            });
                }
                // Drops that happen while the dialog is already open do not show it a second time.
                if (!dialogConfirm.isShowing()) {
                    dialogConfirm.show();
                }
            });
        }
    }

    @Override
    public void reset() {

    }

    /**
     * One-time data correction, gated by the "isControlErrorCreditUser" preference. The GO_GUIDE
     * branch sets that preference, so guide-flow runs skip the correction. The flag is saved
     * before any row is touched, so the correction runs at most once, even if it stops part-way
     * through.
     */
    public void controlErrorCreditUser() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            try {
                // Waits 10000 ms, that is 10 seconds, before reading the preference or the table,
                // so the correction starts after the welcome screen has begun its flow.
                Thread.sleep(10000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            Boolean isControlErrorCreditUser = getMainApplication()
                    .getFrameUtilSharePreferences()
                    .getDataBooleanFalse("isControlErrorCreditUser");
            // Saving true before the loop means a later launch will not run the correction again.
            if (!isControlErrorCreditUser) {
                getMainApplication().getFrameUtilSharePreferences().saveDataBoolean("isControlErrorCreditUser", true);
                ArrayList<CreditUserData> allDataList = getMainApplication().getCreditUserDAO().getAllDataList();

                // With an empty table the flag is still set, and nothing else happens.
                if (allDataList.size() > 0) {
                    for (CreditUserData creditUserData : allDataList) {
                        // 修正金额：已还金额改为原已还减原挂账，挂账金额改为原已还金额
                        String creditPayAmount = creditUserData.getCreditPayAmount();
                        String creditBackAmount = creditUserData.getCreditBackAmount();
                        FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(creditBackAmount).subtract(FrameUtilBigDecimal.getBigDecimal(creditPayAmount)));
                        // Example: pay "30.00" and back "50.00" become back "20.00" (50 − 30,
                        // formatted to two decimals) and pay "50.00", the old back amount.
                        creditUserData.setCreditBackAmount(FrameUtilBigDecimal.bigDecimal2String_2(FrameUtilBigDecimal.getBigDecimal(creditBackAmount).subtract(FrameUtilBigDecimal.getBigDecimal(creditPayAmount))));
                        creditUserData.setCreditPayAmount(creditBackAmount);
                        // Each corrected row is written back on its own, so rows before a failure
                        // keep their new values.
                        getMainApplication().getCreditUserDAO().update(creditUserData);
                    }
                }
            }
        });
    }

    /**
     * Back on the welcome screen finishes the whole activity rather than returning to an earlier
     * fragment.
     */
    @Override
    public boolean onBackPressed() {
        getFrameActivity().finish();
        return false;
    }
}
