/*
 * Hosts the main screen of a restaurant pad: a radio-button navigation bar that swaps child
 * fragments into the main content area, and a handler that reacts to numbered messages for new
 * orders, bells, badge counts and the customer-facing second screen. On a fresh start, initialize
 * downloads logo images, selects the home tab, starts a socket server on port 23688 and begins the
 * token-then-URL sequence for the takeaway web page. That sequence runs on worker threads through
 * getMeiTuanUrl and getMeiTuanToken, which call each other and store the token and its expiry in
 * shared preferences. Each path through initialize posts one delayed message that attaches the
 * second-screen presentations. initControls wires the click and checked-change listeners, and
 * checkModulePermission gates most tabs against the branch's module list.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.BookFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.EatFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.HomeFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.InviteFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.LineUpFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.ManageFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MarketingFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MeiTuanFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.NNHandOverFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.NewHandOverFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.QueueFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.SelfTakeFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.TakeOutFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentation;
import info.brilezo.cate.catepadserver.control.presentation.WxOrAliPayPresentation;
import info.brilezo.cate.catepadserver.control.socket.ServerMessageReader4Android;
import info.brilezo.cate.catepadserver.model.meiTuan.MeiTuanGetTokenResult;
import info.brilezo.cate.catepadserver.model.meiTuan.MeiTuanGetUrlResult;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.SubbranchData;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.utils.FastUtilCommon;
import info.brilezo.cate.catepadserver.view.NavigationBar;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;
import info.brilezo.http.BrilezoHttpMain;
import info.brilezo.http.listener.BrilezoReadFileListener;
import info.brilezo.http.listener.BrilezoWebReadListener;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.core.BrilezoStatusListener;
import info.brilezo.socket.core.BrilezoStatusListenerThrowable;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainFragment extends BaseFragment  implements View.OnClickListener {

    /**
     * Message codes handled by the handler built in initialize. Codes 0 and 1 are also handled
     * there but have no named constant, and initialize sends the literal 24, which equals
     * SHOW_SECOND_SCREEN.
     */
    public static final int CHANGE_2_EAT = 17;

    public static final int CHANGE_2_CHECKOUT = 18;

    public static final int NEW_ONLINE_ORDER = 19;

    public static final int CLOSE_BELL = 20;

    public static final int NEW_TAKEOUT_ORDER = 21;

    public static final int NEW_NOTICE = 22;

    public static final int REFRESH_MEITUAN_COUNT = 25;

    public static final int SHOW_SECOND_SCREEN = 24;

    public static final int NEW_SELFTAKE_ORDER = 23;

    private RadioGroup rgTitleMenu;
    private NavigationBar rbHome, rbBook, rbExit,
            rbMember, rbManage, rbShift, rbQueuing, rbDesignatedDish;
    /**
     * These three tabs are public so that other classes can reach them, for example to set badge
     * counts. rbTakeaway's badge is also updated through the REFRESH_MEITUAN_COUNT message.
     */
    public NavigationBar rbTakeSelf;
    public NavigationBar rbEat;
    public NavigationBar rbTakeaway;
    private NavigationBar rbMarketing;
    private LinearLayout llWxBell, llCheckoutBell;
    private TextView tvWxCount;
    private TextView tvOrderType;
    private Button btnWxClose, btnCheckoutClose;
    /**
     * Holds the restored state bundle only until the first checked-change event after a restore.
     * The radio-group listener uses it to skip that one event and then clears it.
     */
    private Bundle tempSavedInstanceState;

    private FrameUtilSharePreferences sharePreferencesUtils;
    /**
     * Set to true when the eat-in order bell is shown. Nothing in this class sets it back to
     * false.
     */
    private boolean isWxBellShow = false;
    /**
     * Counts socket broken and close reports and is shared by both listeners, so together they
     * send at most 10 reports for the life of this fragment. The takeout handler branch declares
     * its own local count and does not touch this field.
     */
    private int count = 0;
    /**
     * Limits getMeiTuanUrl to one token refresh per fragment instance after a non-zero error code,
     * so the URL and token requests cannot call each other without end.
     */
    private boolean isMeiTuanTokenRetried = false;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup,
                             Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_main, viewGroup, false);
    }

    /**
     * Created only when initialize runs with no saved state, so it stays null after a restore.
     */
    private BrilezoServerController server;

    @Override
    protected void initialize(Bundle savedInstanceState) {
        // Points the base class at the container that changeChildFragment fills, so it must run
        // before the first changeChildFragment call further down.
        setSonViewId(R.id.main_content);

        rgTitleMenu = getViewById(R.id.rg_main_menu);
        rbHome = getViewById(R.id.rb_main_home);
        rbEat = getViewById(R.id.rb_main_eat);
        rbTakeaway = getViewById(R.id.rb_main_takeout);
        rbTakeSelf = getViewById(R.id.rb_main_invite);
        rbManage = getViewById(R.id.rb_main_manage);
        rbQueuing = getViewById(R.id.rb_main_lineup);
        rbMember = getViewById(R.id.rb_main_member);
        rbBook = getViewById(R.id.rb_main_book);
        rbDesignatedDish = getViewById(R.id.rb_main_cross_food);
        rbShift = getViewById(R.id.rb_main_hand_over);
        rbExit = getViewById(R.id.rb_main_exit);
        llWxBell = getViewById(R.id.ll_wx_bell);
        llCheckoutBell = getViewById(R.id.ll_checkout_bell);
        tvWxCount = getViewById(R.id.tv_ring_wx_count);
        btnWxClose = getViewById(R.id.btn_wx_ring_close);
        btnCheckoutClose = getViewById(R.id.btn_checkout_ring_close);
        tvOrderType = getViewById(R.id.tv_order_type);
        rbMarketing = getViewById(R.id.rb_main_marketing);

        // When the branch uses cash boxes, two preference switches are forced on at every start,
        // overwriting whatever value the user stored before.
        if (getMainApplication().getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
            getMainApplication().getFrameUtilSharePreferences().saveDataBoolean("switch_un_receive", true);
            getMainApplication().getFrameUtilSharePreferences().saveDataBoolean("switch_phone_continue_order", true);
        }

        sharePreferencesUtils = getMainApplication().getFrameUtilSharePreferences();
        // Stores the branch id as a string under "subbranch_id". get_id must return a value here,
        // so branch data has to be loaded before this fragment starts.
        sharePreferencesUtils.saveDataString("subbranch_id", String.valueOf(getMainApplication().getSubbranchData().get_id()));

        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CHANGE_2_CHECKOUT:
                        changeChildFragment(CheckoutNewFragment.class);
                        break;
                    case CHANGE_2_EAT:
                        changeChildFragment(EatFragment.class);
                        break;
                    // Code 0 re-runs initData and cascades a reset to the current child, and code
                    // 1 asks the current child to refresh with argument 1. Both branches skip the
                    // child part when no child is shown.
                    case 0:
                        MainFragment.this.reset();
                        break;
                    case 1:
                        if (getCurrentChildFragment() != null) {
                            getCurrentChildFragment().refresh(1);
                        }
                        break;
                    case NEW_ONLINE_ORDER:
                        // Play the order sound, then show the bell with today's pending eat-in orders
                        InputStream inputStream = getResources().openRawResource(R.raw.gg);
                        try {
                            // The buffer is sized from available(), so the whole clip is assumed
                            // to be readable in one read call. Any exception while reading or
                            // playing is only printed, and the bell logic below still runs.
                            byte[] audioData = new byte[inputStream.available()];
                            inputStream.read(audioData);
                            MainFragment.this.getMainApplication().getPlayer().playAudioData(audioData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // Counts today's eat-in orders whose deliver status is 1. For example, if
                        // three of five orders have status 1, the bell shows "3". When the count
                        // is 0, the bell's visibility is left as it is.
                        int count1 = 0;
                        List<OrderInfoData> orderInfoDataList = getMainApplication()
                                .getOrderInfoDAO().getEatDataDuringToday();

                        for (OrderInfoData orderInfoData : orderInfoDataList) {
                            if (orderInfoData.getDeliverStatus() == 1) {
                                count1++;
                            }
                        }
                        if (count1 != 0) {
                            tvWxCount.setText(String.valueOf(count1));
                            // Clears the order-type label so the bell reads as an eat-in notice,
                            // in contrast to the takeout branch, which fills it in.
                            tvOrderType.setText("");
                            llWxBell.setVisibility(View.VISIBLE);
                            isWxBellShow = true;
                        }
                        break;
                    case NEW_NOTICE:
                        llCheckoutBell.setVisibility(View.VISIBLE);
                        // Marks the application as ringing before the restaurant worker starts the
                        // ring, so other code can check that flag to see a ring is in progress.
                        getMainApplication().setRinging(true);
                        getMainApplication().getRestaurantWorker().playRing();
                        break;
                    case CLOSE_BELL:
                        llWxBell.setVisibility(View.GONE);
                        break;
                    case NEW_TAKEOUT_ORDER:
                        // Unlike the eat-in branch, this one shows the bell even when the pending
                        // count is 0. It writes the count and the takeout label over whatever the
                        // bell showed before.
                        getMainApplication().getFrameUtilSoundPool().play(8);
                        int count = 0;
                        List<OrderInfoData> orderInfoDataList1 = getMainApplication().getOrderInfoDAO()
                                .getTakeoutDataDuringToday();

                        for (OrderInfoData orderInfoData : orderInfoDataList1) {
                            if (orderInfoData.getDeliverStatus() == 1) {
                                count++;
                            }
                        }
                        tvWxCount.setText(String.valueOf(count));
                        tvOrderType.setText(R.string.label_takeout);
                        llWxBell.setVisibility(View.VISIBLE);
                        break;
                    case REFRESH_MEITUAN_COUNT:
                        // The badge count arrives in the message bundle under "meituan_count". A
                        // missing key counts as 0, which clears the badge. The badge is set only
                        // when the value differs from the one shown.
                        int meiTuanCount = msg.getData().getInt("meituan_count", 0);
                        if (rbTakeaway.getNotificationsCount() != meiTuanCount) {
                            rbTakeaway.setNotificationsCount(meiTuanCount);
                        }
                        break;
                    case NEW_SELFTAKE_ORDER:
                        // Plays the self-take clip the same way as the eat-in clip, but only plays
                        // sound and shows no bell.
                        InputStream stream = getResources().openRawResource(R.raw.selftake);
                        try {
                            byte[] auData = new byte[stream.available()];
                            stream.read(auData);
                            getMainApplication().getPlayer().playAudioData(auData);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case SHOW_SECOND_SCREEN:
                        // Attach the customer-facing presentations to the secondary display, if present
                        DisplayManager displayManager = (DisplayManager) getMainActivity().getSystemService(Context.DISPLAY_SERVICE);
                        // Index 0 is the built-in screen, so the presentations need at least two
                        // displays and always use display[1]. With only one display, this message
                        // does nothing.
                        Display[] display = displayManager.getDisplays();
                        if (display.length > 1) {
                            // Building a Presentation against a destroyed activity would fail, and
                            // this message arrives 4 seconds after initialize, so the activity may
                            // have gone by then.
                            if (!getMainActivity().isDestroyed()) {
                                OrderPresentation orderPresentation = new OrderPresentation(getMainActivity(), display[1],
                                        android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                                getMainActivity().setOrderPresentation(orderPresentation);

                                WxOrAliPayPresentation wxOrAliPayPresentation = new WxOrAliPayPresentation(getMainActivity(), display[1], R.style.DialogTheme);
                                getMainActivity().setWxOrAliPayPresentation(wxOrAliPayPresentation);

                                // Only the order presentation is shown here. The payment
                                // presentation is created and stored on the activity for later
                                // use.
                                showOrderSecondScreen();
                            }
                        }
                        break;
                }
            }
        });

        // A null bundle means a fresh start, so only then are images downloaded, the home tab
        // selected, the socket server started and the token sequence begun. After a restore, none
        // of these are repeated.
        if (savedInstanceState == null) {
            downloadLogoPhoto();

            rbHome.setChecked(true);
            changeChildFragment(HomeFragment.class);

            server = BrilezoSocketMain.getInstance()
                    .createServer("server");
            // Sets up the socket server on port 23688 with a 128 KiB buffer (1024 × 128 = 131072
            // bytes). Messages are split on newline, and the heartbeat is a JSON object with
            // action 2.
            server.getConfig()
                    .setPort(23688)
                    .setReceiveOrSendSize(1024 * 128)
                    .setReadTimeOut(10)
                    .setMaxTryCount(10)
                    .setSeparator("\n")
                    .setHeartbeat("{  \"action\" : 2}");
            server.setConnectListener(new BrilezoStatusListener<BrilezoServerWorker>() {
                @Override
                public void onStatusChange(BrilezoServerWorker nodeWoker) {

                }
            });
            server.setBrokenListener(new BrilezoStatusListenerThrowable<BrilezoServerWorker>() {
                @Override
                public void onStatusChange(Throwable excetpion, BrilezoServerWorker nodeWoker) {
                    // Only for branch ids 184 or 206, a broken connection is reported through
                    // CommonUtils.controlException, up to the shared limit in count. The message
                    // combines the worker's unique key and base key.
                    if (getMainApplication().getSubbranchData() != null && (getMainApplication().getSubbranchData().get_id() == 184
                            || getMainApplication().getSubbranchData().get_id() == 206)) {
                        if (count < 10) {
                            count++;
                            CommonUtils.controlException(getMainApplication(), "\u8d26\u53f7\uff1a" + nodeWoker.getUniqueKey() + "\uff0cip \u5730\u5740\uff1a" + nodeWoker.getBaseKey() + "\uff0cbroken", null);
                        }
                    }
                    // Resets the worker's unique key to its base key and its level to 0. After
                    // that, the worker no longer carries any identity it was given after
                    // connecting.
                    if (nodeWoker != null) {
                        nodeWoker.setUniqueKey(nodeWoker.getBaseKey());
                        nodeWoker.setLevel(0);
                    }
                }
            });
            server.setCloseListener(new BrilezoStatusListener<BrilezoServerWorker>() {
                @Override
                public void onStatusChange(BrilezoServerWorker nodeWoker) {
                    // Mirrors the broken listener, but for closed connections. It adds to the same
                    // shared count, so close and broken reports share one limit of 10.
                    if (getMainApplication().getSubbranchData() != null && (getMainApplication().getSubbranchData().get_id() == 184
                            || getMainApplication().getSubbranchData().get_id() == 206)
                            ) {
                        if (count < 10) {
                            count++;
                            CommonUtils.controlException(getMainApplication(), "\u8d26\u53f7\uff1a" + nodeWoker.getUniqueKey() + "\uff0cip \u5730\u5740\uff1a" + nodeWoker.getBaseKey() + "\uff0cclose", null);
                        }
                    }
                    if (nodeWoker != null) {
                        nodeWoker.setUniqueKey(nodeWoker.getBaseKey());
                        nodeWoker.setLevel(0);
                    }
                }
            });
            // Incoming lines are handed to ServerMessageReader4Android, which receives the
            // application object.
            server.setReadListener(new ServerMessageReader4Android(getMainApplication()));
            try {
                // If the port cannot be opened, the IOException is only printed. The fragment
                // carries on without a running server and does not retry.
                server.startServer();
            } catch (IOException e)
            {
                e.printStackTrace();
            }


            // Empty defaults mean that a first run, or a run after the values were cleared, goes
            // straight to getMeiTuanToken inside getMeiTuanUrl.
            String accessToken = sharePreferencesUtils.getDataString("meituan_access_token", "");
            String expireTime = sharePreferencesUtils.getDataString("meituan_expire_time", "");


            getMeiTuanUrl(accessToken, expireTime);
        } else {
            tempSavedInstanceState = savedInstanceState;
        }
        // This is posted whether or not state was restored, so the second-screen check runs 4000
        // ms after every initialize.
        Message message = getHandler().obtainMessage();
        message.what = 24;
        getHandler().sendMessageDelayed(message, 4000);

    }

    /**
     * Decides whether a new token is needed before asking the server for the order page URL. With
     * no network, it returns at once and does not retry later. If the token or expiry is empty, or
     * the expiry has passed, it fetches a token instead. That token callback then calls this
     * method again with the new values.
     */
    public void getMeiTuanUrl(final String accessToken, String expireTime) {
        if (!CommonUtils.isNetworkAvailable(getMainActivity())) {
            return;
        }
        if (expireTime.isEmpty() || accessToken.isEmpty()) {
            getMeiTuanToken();
        } else {
            // The expiry string is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into epoch
            // milliseconds and compared with the current time. Any expiry earlier than now counts
            // as expired.
            if (BrilezoUtilsDateTime.string2LongDate(expireTime, "yyyy-MM-dd HH:mm:ss") < System.currentTimeMillis()) {
                getMeiTuanToken();
            } else {
                // The POST runs on a cached worker thread, so readResult is not on the UI thread.
                // That is why the fragment switch below is posted with runOnUiThread.
                BrilezoThreadManager.getInstance().executeCached(() -> {

                    HashMap<String, String> map = new HashMap<>();
                    map.put("accessToken", accessToken);
                    BrilezoHttpMain.getInstance().getWebContentByPost(
                            "https://server.example/Server/MtApi/getUrl",
                            new BrilezoWebReadListener() {
                                @Override
                                public void readListen(String url, String percent) {

                                }

                                @Override
                                public void readResult(String result) {
                                    if (!result.isEmpty()) {
                                        try {
                                            MeiTuanGetUrlResult meiTuanGetUrlResult =
                                                    JSON.parseObject(result, MeiTuanGetUrlResult.class);
                                            // A zero error code with a non-empty order URL turns
                                            // on auto-loading and switches the whole fragment to
                                            // MeiTuanFragment. A zero code with an empty URL does
                                            // nothing. Any other code triggers one token refresh,
                                            // guarded by isMeiTuanTokenRetried.
                                            if (meiTuanGetUrlResult != null && meiTuanGetUrlResult.getErrCode() == 0) {
                                                if (!meiTuanGetUrlResult.getWaimaiOrderUrl().isEmpty()) {
                                                    getMainActivity().runOnUiThread(() -> {
                                                        getMainApplication().setAutoLoadMeituan(true);
                                                        changeFragment(MeiTuanFragment.class);
                                                    });
                                                }
                                            } else if (!isMeiTuanTokenRetried) {
                                                isMeiTuanTokenRetried = true;
                                                getMeiTuanToken();
                                            }
                                        } catch (JSONException e) {
                                            getMainActivity().getFrameToastData().reset().setMessage("自动加载美团外卖失败，请手动打开美团外卖！");
                                            getMainActivity().showToast();
                                            CommonUtils.controlException(getMainApplication(), " getMeiTuanUrl" + result, null);
                                        }
                                    } else {
                                        // An empty response clears the stored token and expiry.
                                        // The next call to getMeiTuanUrl will then request a fresh
                                        // token instead of reusing this one.
                                        sharePreferencesUtils.saveDataString("meituan_access_token", "");
                                        sharePreferencesUtils.saveDataString("meituan_expire_time", "");
                                    }
                                }
                            }, null, map);
                });
            }
        }
    }

    /**
     * Requests a new access token using the branch's app id and secret, posted as form values. On
     * error code 0, it stores the token and expiry in preferences and goes straight back to
     * getMeiTuanUrl. An empty result or a non-zero code ends the chain without a retry.
     */
    public void getMeiTuanToken() {
        if (!CommonUtils.isNetworkAvailable(getMainActivity())) {
            return;
        }
        BrilezoThreadManager.getInstance().executeCached(() -> {
            // The settings are read through static MainApplication accessors on the worker thread,
            // not through the instance used elsewhere in this class.
            String appId = MainApplication.getSubbranchSettingData().getAppid();
            String appSecret = MainApplication.getSubbranchSettingData().getAppSecret();


            HashMap<String, String> map1 = new HashMap<>();
            map1.put("appid", appId);
            map1.put("appSecret", appSecret);
            BrilezoHttpMain.getInstance().
                    getWebContentByPost("https://server.example/Server/Base/getAccessToken", new BrilezoWebReadListener() {
                                @Override
                                public void readListen(String url, String percent) {

                                }

                                @Override
                                public void readResult(String result) {
                                    if (result.isEmpty()) {
                                        return;
                                    }
                                    try {
                                        // If the parse returns null, the getErrCode call throws a
                                        // NullPointerException, which this catch does not handle,
                                        // because it only catches JSONException.
                                        MeiTuanGetTokenResult getTokenResult = JSON.parseObject(result, MeiTuanGetTokenResult.class);
                                        if (getTokenResult.getErrCode() == 0) {
                                            String accessToken = getTokenResult.getAccessToken();
                                            String expireTime = getTokenResult.getExpireTime();
                                            sharePreferencesUtils.saveDataString("meituan_access_token", accessToken);
                                            sharePreferencesUtils.saveDataString("meituan_expire_time", expireTime);

                                            getMeiTuanUrl(accessToken, expireTime);
                                        }
                                    } catch (JSONException e) {
                                        CommonUtils.controlException(getMainApplication(), " getMeiTuanToken" + result, null);
                                    }
                                }
                            }
                            , null, map1);
        });
    }

    /**
     * Fetches the branch QR code and print logo on a worker thread. Each call to download skips
     * its own name if it is empty or already on disk. Without branch data, nothing is fetched.
     */
    public void downloadLogoPhoto() {
        BrilezoThreadManager.getInstance().executeCached(() -> {
            SubbranchData subbranchData = getMainApplication().getSubbranchData();
            if (subbranchData != null) {
                download(subbranchData.getQrcode());
                download(subbranchData.getPrintLogo());
            }
        });
    }

    /**
     * Builds the local path from the external storage root, the download folder resource and the
     * server-relative name. The network fetch only happens when no file exists at that path.
     */
    public void download(String qrcode) {
        if (qrcode == null || qrcode.isEmpty()) {
            return;
        }

        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                getMainActivity().getResources().getString(R.string.folder_download_photo) + "/" + qrcode);

        if (!file.exists()) {
            // A name with slashes is saved under its last segment only. For example,
            // "img/qr/logo.png" is saved as "logo.png" in the download folder, while the existence
            // check above used the full relative path.
            String fileName = qrcode;
            if (qrcode.contains("/")) {
                String[] arr = qrcode.split("/");
                fileName = arr[arr.length - 1];
            }
            // The file's URL is the uploads base followed by the full relative name. All progress,
            // completion, cancel and stop callbacks are left empty, so a failed download is not
            // reported or retried.
            BrilezoHttpMain.getInstance().downNewFileCancelable(
                    "https://server.example/Uploads/" + qrcode,
                    Environment.getExternalStorageDirectory().getAbsolutePath() +
                            getMainActivity().getResources().getString(R.string.folder_download_photo),
                    fileName,
                    1000, new BrilezoReadFileListener() {
                        @Override
                        public void onReading(long max, long progress) {

                        }

                        @Override
                        public void speedListen(long speed) {

                        }

                        @Override
                        public void onComplete(File file) {

                        }

                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onStop() {

                        }
                    });
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    protected void initControls() {
        // Both the bell panels and their close buttons go to onClick. There, tapping the checkout
        // bell panel also jumps home, while the other three only hide their panel.
        llWxBell.setOnClickListener(this);
        llCheckoutBell.setOnClickListener(this);
        btnWxClose.setOnClickListener(this);
        btnCheckoutClose.setOnClickListener(this);

        // Tapping the home tab while it is already checked and another child is shown calls
        // onBackPressed. That method always returns true and does nothing else, so the tap does
        // not pop back.
        rbHome.setOnClickListener((View v) -> {
            if (getCurrentChildClass() != null && !getCurrentChildClass().getName().equals(HomeFragment.class.getName())
                    && rbHome.isChecked()) {
                onBackPressed();
            }
        });

        // Handles every tab change. Each tab except exit first clears all tab icons, and then the
        // checked id chooses which child fragment to load. A tab with a module name loads its
        // fragment only when checkModulePermission passes; otherwise, the previous child stays and
        // a toast is shown.
        rgTitleMenu
                .setOnCheckedChangeListener((RadioGroup radioGroup, int checkId) ->
                {
                    // After a restore, the first checked-change event comes from the RadioGroup
                    // restoring its own state. It is skipped so that the child fragment the system
                    // restored is not replaced.
                    if (tempSavedInstanceState == null) {
                        if (checkId != R.id.rb_main_exit) {
                            resetAllNavigation();
                        }
                        switch (rgTitleMenu.getCheckedRadioButtonId()) {
                            case R.id.rb_main_eat:
                                if (checkModulePermission("eatIn")) {
                                    // Online method 1 opens the full eat-in screen, and any other
                                    // value opens the fast-order screen.
                                    if (getMainApplication().getSubbranchSettingData().getOnlineMethod() == 1) {
                                        changeChildFragment(EatFragment.class);
                                    } else {
                                        changeChildFragment(FastFragment.class);
                                    }
                                }
                                break;
                            case R.id.rb_main_book:
                                if (checkModulePermission("appoint")) {
                                    changeChildFragment(BookFragment.class);
                                }
                                break;
                            case R.id.rb_main_takeout:
                                if (checkModulePermission("takeOut")) {
                                    changeChildFragment(TakeOutFragment.class);
                                }
                                break;
                            case R.id.rb_main_invite:
                                if (checkModulePermission("selfTake")) {
                                    changeChildFragment(SelfTakeFragment.class);
                                }
                                break;
                            case R.id.rb_main_lineup:
                                if (checkModulePermission("queue")) {
                                    changeChildFragment(QueueFragment.class);
                                }
                                break;
                            case R.id.rb_main_marketing:
                                if (checkModulePermission("market")) {
                                    changeChildFragment(MarketingFragment.class);
                                }
                                break;
                            case R.id.rb_main_member:
                                if (checkModulePermission("member")) {
                                    // The member screen needs a live server connection. Without
                                    // one, only a toast from string resources is shown, and the
                                    // tab stays checked.
                                    if (getMainApplication().isServerConnect()) {
                                        changeChildFragment(MemberFragment.class);
                                    } else {
                                        getFrameActivity().getFrameToastData().reset().setMessage(getMainActivity().getResources().getString(R.string.tips_internet_connect_is_close));
                                        getFrameActivity().showToast();
                                    }
                                }
                                break;
                            case R.id.rb_main_exit:
                                // Unchecks exit right away so it never stays selected, and then
                                // locks the screen. Because exit skips resetAllNavigation, the
                                // other tabs' icons keep their current alpha.
                                rbExit.setChecked(false);
                                getMainApplication().lockScreen();
                                break;
                            case R.id.rb_main_home:
                                changeChildFragment(HomeFragment.class);
                                break;
                            case R.id.rb_main_hand_over:
                                // Choosing the hand-over tab marks the user as off work before the
                                // hand-over screen opens.
                                getMainApplication().setGoWork(false);
                                changeChildFragment(NNHandOverFragment.class);
                                break;
                            default:
                                break;
                        }
                    } else {
                        tempSavedInstanceState = null;
                    }
                });
    }

    /**
     * Returns true when the branch's module list is null or empty, so an unset list allows every
     * module. Otherwise it searches the list's JSON text for the module name as a substring. For
     * example, ["eatIn","takeOut"] becomes "[\"eatIn\",\"takeOut\"]", which contains "takeOut", so
     * that check passes. A failed check also shows a toast, so callers do not need to show their
     * own.
     */
    public boolean checkModulePermission(String module) {
        boolean isCan = true;
        ArrayList<String> appModuleList = getMainApplication().getSubbranchSettingData().getAppModuleList();

        String appModuleListStr = JSON.toJSONString(appModuleList);
        // An empty module list means every module is allowed
        if (appModuleList != null && appModuleList.size() > 0) {
            if (!appModuleListStr.contains(module)) {
                isCan = false;
                getMainActivity().getFrameToastData().reset().setMessage("无权使用，请联系对应服务顾问！");
                getMainActivity().showToast();
            }
        }
        return isCan;
    }

    /**
     * Re-clicks the tab that matches the current child class, which re-runs that tab's click
     * handling. A child with no entry here, such as FastFragment or QueueFragment, leaves the tabs
     * unchanged. The current child class must not be null.
     */
    public void cancelBack() {
        if (getCurrentChildClass().getName().equals(HomeFragment.class.getName())) {
            rbHome.performClick();
        } else if (getCurrentChildClass().getName().equals(EatFragment.class.getName())) {
            rbEat.performClick();
        } else if (getCurrentChildClass().getName().equals(TakeOutFragment.class.getName())) {
            rbTakeaway.performClick();
        } else if (getCurrentChildClass().getName().equals(InviteFragment.class.getName())) {
            rbTakeSelf.performClick();
        } else if (getCurrentChildClass().getName().equals(ManageFragment.class.getName())) {
            rbManage.performClick();
        } else if (getCurrentChildClass().getName().equals(LineUpFragment.class.getName())) {
            rbQueuing.performClick();
        } else if (getCurrentChildClass().getName().equals(MemberFragment.class.getName())) {
            rbMember.performClick();
        } else if (getCurrentChildClass().getName().equals(BookFragment.class.getName())) {
            rbBook.performClick();
        } else if (getCurrentChildClass().getName().equals(SelfTakeFragment.class.getName())) {
            // SelfTakeFragment is matched to rbDesignatedDish here, whereas the checked-change
            // listener loads SelfTakeFragment from the invite tab, which is rbTakeSelf.
            rbDesignatedDish.performClick();
        } else if (getCurrentChildClass().getName().equals(NewHandOverFragment.class.getName())) {
            rbShift.performClick();
        }
    }

    /**
     * Sets every tab icon's alpha to 0 so that none looks active. The rbMarketing and
     * rbDesignatedDish icons are cleared here, though the latter is not in the switch.
     */
    private void resetAllNavigation() {
        rbHome.setIconAlpha(0.0f);
        rbEat.setIconAlpha(0.0f);
        rbTakeSelf.setIconAlpha(0.0f);
        rbManage.setIconAlpha(0.0f);
        rbTakeaway.setIconAlpha(0.0f);
        rbQueuing.setIconAlpha(0.0f);
        rbMember.setIconAlpha(0.0f);
        rbBook.setIconAlpha(0.0f);
        rbShift.setIconAlpha(0.0f);
        rbExit.setIconAlpha(0.0f);
        rbDesignatedDish.setIconAlpha(0.0f);
        rbMarketing.setIconAlpha(0.0f);
    }

    @Override
    protected void initData() {
        super.initData();
        // Marks the user as logged in each time data is initialised, including through reset, when
        // it was not already set.
        if (!((MainApplication) getFrameApplication()).isUserLogin()) {
            ((MainApplication) getFrameApplication()).setUserLogin(true);
        }

        // Compares the stored IP with the current local address from FastUtilCommon.getAreaIp. The
        // DAO update runs only when they differ, so a repeated initData with the same address
        // writes nothing.
        if(!getMainApplication().getSubbranchSettingData().getIp().contentEquals(FastUtilCommon.getAreaIp())){
            getMainApplication().getSubbranchSettingData().setIp(FastUtilCommon.getAreaIp());
            getMainApplication().getSubbranchSettingDAO().update(getMainApplication().getSubbranchSettingData());
        }
    }

    @Override
    public void reset() {
        initData();

        if (getSonFragment() != null) {
            getSonFragment().reset();
        }
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    /**
     * RadioGroup.check must run on the main thread, so calls from worker threads are posted to the
     * UI thread. Checking home fires the checked-change listener, which loads HomeFragment.
     */
    public void change2Home() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            rgTitleMenu.check(R.id.rb_main_home);
        } else {
            getMainActivity().runOnUiThread(() -> rgTitleMenu.check(R.id.rb_main_home));
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the checkout bell panel both hides it and clicks home, while the two close
        // buttons and the online-order bell panel only hide their panel. None of these stops a
        // ring started by NEW_NOTICE or clears the application's ringing flag.
        switch (v.getId()) {
            case R.id.ll_checkout_bell:
                llCheckoutBell.setVisibility(View.GONE);
                rbHome.performClick();
                break;
            case R.id.btn_checkout_ring_close:
                llCheckoutBell.setVisibility(View.GONE);
                break;
            case R.id.btn_wx_ring_close:
                llWxBell.setVisibility(View.GONE);
                break;
            case R.id.ll_wx_bell:
                llWxBell.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the order presentation only if the SHOW_SECOND_SCREEN message has already stored one
     * on the activity; otherwise, it does nothing.
     */
    public void showOrderSecondScreen() {
        if (getMainActivity().getOrderPresentation() != null) {
            getMainActivity().getOrderPresentation().show();
        }
    }

}
