/*
 * Main activity that hosts the app's fragments and the dialogs shown over them. On a fresh launch
 * it checks the storage and phone-state permissions on API 23 and above, resets application state,
 * starts an update check, warns on low storage and shows WelcomeFragment. When the system
 * recreates it, it attaches a USB printer connect listener and re-shows the fragment (and child)
 * that MainApplication recorded as current. A FrameMainHandler maps message codes to update
 * progress, the countdown dialog and the member query dialog. Other code reaches the activity
 * through the reference stored in MainApplication and calls the showCheckoutDialog_/refresh...
 * methods, which post to the UI thread and drive one reused DialogCheckout; touch events are also
 * fanned out to registered listeners.
 */
package info.brilezo.cate.catepadserver.control.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.drasatro.print.printer.BrilezoUSBPrinter4Android;

import info.brilezo.baseframework.control.activity.FrameFragmentActivity;
import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameMainHandler;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.WelcomeFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentation;
import info.brilezo.cate.catepadserver.control.presentation.WxOrAliPayPresentation;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.PayRecordData;
import info.brilezo.cate.catepadserver.model.test.BrilezoTranslateData1;
import info.brilezo.cate.catepadserver.model.test.BrilezoXmlTranslator1;
import info.brilezo.cate.catepadserver.update.UpdateManager;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.view.DialogCheckout;
import info.brilezo.cate.catepadserver.view.DialogCountBackwards;
import info.brilezo.cate.catepadserver.view.DialogLockScreen;
import info.brilezo.cate.catepadserver.view.DialogQueryMember;
import info.brilezo.frame.threads.BrilezoThreadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.SAXException;

public class MainActivity extends FrameFragmentActivity {
    /**
     * Values of msg.what that the handler installed in onCreate switches on; refreshCheckoutDialog
     * passes SHOW_CHECKOUT_DIALOG and CLOSE_CHECKOUT_DIALOG to the inherited refresh method.
     */
    public static final int DOWNLOADING=1001;
    public static final int SPEEDING=1002;
    public static final int SHOW_CHECKOUT_DIALOG=1003;
    public static final int CLOSE_CHECKOUT_DIALOG=1004;
    public static final int CREATE_SECOND_SCREEN = 1005;
    public static final int INIT_MEMBER_DATA = 1006;

    /**
     * Request code for the phone-state permission; the storage request uses code 1 instead, and
     * onRequestPermissionsResult tells the two apart by these values.
     */
    public static final int REQUEST_READ_PHONE_STATUS = 2;

    private OrderPresentation orderPresentation;
    private WxOrAliPayPresentation wxOrAliPayPresentation;
    /**
     * Number of pointers currently down, kept by dispatchTouchEvent: set to 1 on the first finger,
     * 0 when the last finger lifts, and moved by one for each extra finger.
     */
    private int mode=0;
    /**
     * Created in the constructor, so listeners can register even before onCreate runs.
     */
    private ArrayList<MyTouchListener> myTouchListeners;
    private DialogCountBackwards dialogCountBackwards;
    private DialogCheckout dialogCheckout;
    private DialogQueryMember dialogQueryMember;



    /**
     * Keeps the go-to-settings dialog so onActivityResult can dismiss it once storage permission
     * has been granted.
     */
    private AlertDialog dialog;

    /**
     * 申请存储权限
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public MainActivity() {
        myTouchListeners = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch; otherwise the FragmentManager has already restored
        // the fragments, so this path only shows or hides them instead of calling changeFragment.
        if(savedInstanceState==null){
            //先判断存储权限是否可用,判断点餐系统是否可用
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                int hasWritePermission = ContextCompat.checkSelfPermission(this, permissions[0]);
                if(hasWritePermission != PackageManager.PERMISSION_GRANTED){
                    // The dialog only explains the need; the storage request itself is made by its
                    // positive button with request code 1.
                    showDialogTipUserRequestPermission();
                }
                int canPhone = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
                if(canPhone != PackageManager.PERMISSION_GRANTED){
                    // The flag is cleared first and only set back to true if
                    // onRequestPermissionsResult reports a grant for REQUEST_READ_PHONE_STATUS.
                    getMainApplication().setCanReadPhoneStatus(false);
                    ActivityCompat.requestPermissions(this,new String[]{ android.Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE_STATUS);
                }else{
                    getMainApplication().setCanReadPhoneStatus(true);
                }
            }

            getMainApplication().reset();
            UpdateManager.init(getMainApplication()).checkUpdate(UpdateManager.APP_TYPE_ANDROID_PAD);

            detectAvailableSize();

            changeFragment(WelcomeFragment.class);
        }else{
            // The printer singleton is created and given its listener only on the recreation path.
            BrilezoUSBPrinter4Android.create(this);
            BrilezoUSBPrinter4Android.getInstance().setConnectListener(new BrilezoUSBPrinter4Android.ConnectListener() {
                @Override
                public void succeed() {
                    // Port setup for the print device runs on a cached worker thread, not on the
                    // thread that delivers the callback.
                    BrilezoThreadManager.getInstance().executeCached(() -> {
                        getMainApplication().getRestaurantWorker().autoSetPort4PrintDevice();
                    });
                }

                @Override
                public void fail(Exception e, BrilezoUSBPrinter4Android.PrintDevice printDevice) {
                    // The device name goes into the toast text, and the exception is serialized to
                    // JSON before it is passed to CommonUtils.controlException.
                    String deviceName = printDevice.device.getDeviceName();
                    getFrameToastData().reset()
                            .setMessage("打印机：" + deviceName + "连接异常！请拔插USB接口重新连接！");
                    CommonUtils.controlException(getMainApplication(), JSON.toJSONString(e),null);
                }
            });

            //显示前一状态的页面
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if(fragments!=null){
                // Two passes: the first shows the fragment whose tag equals the class name
                // MainApplication recorded as current, hides every other one and remembers that
                // fragment's current child class name; the second shows any fragment in the same
                // list whose class name matches that child, because the first pass hid it.
                // Example: current MainFragment with child CheckoutNewFragment; pass one shows
                // MainFragment and hides CheckoutNewFragment, pass two shows it again.
                // commitAllowingStateLoss lets these commits run even if state was already saved.
                String curShowChildFragmentName = "";
                for(Fragment fragment:fragments){
                    if(fragment!=null&&getMainApplication().getCurrentFragmentClass()!=null&&getMainApplication().getCurrentFragmentClass().getName().equals(fragment.getTag())){
                        getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();

                        // The cast assumes the fragment tagged with the current class extends
                        // FrameFragment.
                        if(((FrameFragment)fragment).getCurrentChildClass()!=null)
                            curShowChildFragmentName = ((FrameFragment)fragment).getCurrentChildClass().getName();
                    }else {
                        if(fragment!=null)
                            getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
                    }
                }

                if(!curShowChildFragmentName.isEmpty()){
                    for (Fragment fragment:fragments) {
                        if( fragment != null && curShowChildFragmentName.equals(fragment.getClass().getName())){
                            getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
                        }
                    }

                }
            }

        }


        // Installed on both the fresh and the recreated path, so the message codes work either
        // way.
        setFrameMainHandler(new FrameMainHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what){
                    case DOWNLOADING:
                        UpdateManager.getInstance().downloading(msg.getData());
                        break;
                    case SPEEDING:
                        UpdateManager.getInstance().speedListening(msg.getData());
                        break;
                    case SHOW_CHECKOUT_DIALOG:
                        showCheckoutDialog();
                        break;
                    case CLOSE_CHECKOUT_DIALOG:
                        closeCheckoutDialog();
                        break;
                    case INIT_MEMBER_DATA:
                        // A member-list reply is applied only while the query dialog is showing;
                        // otherwise it is dropped. The JSON under key "msg" is parsed into
                        // ActionGetMemberList: a non-empty list fills the dialog with the first
                        // member, an empty list gives a not-found toast, and a null result or null
                        // list gives a reload toast; both of these reset the dialog with null.
                        if(dialogQueryMember!=null&&dialogQueryMember.isShowing()){
                            String message = (String) msg.getData().get("msg");

                            ActionGetMemberList actionGetMemberList = JSON.parseObject(message, ActionGetMemberList.class);
                            if(actionGetMemberList!=null && actionGetMemberList.getMemberList()!=null){
                                ArrayList<MemberInfoData> memberList = actionGetMemberList.getMemberList();
                                if(memberList.size()>0){
                                    MemberInfoData memberInfoData = memberList.get(0);
                                    dialogQueryMember.initMemberInfo(memberInfoData);
                                }else{
                                    getFrameToastData().reset()
                                            .setMessage(getResources().getString(R.string.tips_read_card_not_exit));
                                    showToast();

                                    dialogQueryMember.initMemberInfo(null);
                                }
                            }else{
                                getFrameToastData().reset()
                                        .setMessage("加载失败，请重新加载！");
                                showToast();

                                dialogQueryMember.initMemberInfo(null);
                            }

                        }
                        break;
                }
            }
        });

        /**保存引用*/
        getMainApplication().setMainActivity(this);

        // The lock flag lives in MainApplication, so the lock is applied again every time the
        // activity is created.
        if (getMainApplication().isLocked()) {
            getMainApplication().lockScreen();
        }


    }

    private void testPrint() {

        BrilezoThreadManager.getInstance().executeCached(() -> {
            BrilezoXmlTranslator1 brilezoXmlTranslator = BrilezoXmlTranslator1.createInstanceDefault();
            InputStream take_out_checkout = null;
            try {
                take_out_checkout = this.getResources().getAssets().open("take_out_checkout.xml");
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                HashMap<String, String> hash = new HashMap<>();
                HashMap<String, ArrayList<BrilezoTranslateData1>> valueListHash = new HashMap<>();
                HashMap<String, String> hashMap = new HashMap<>();


                hashMap.put("takeoutAddress","示例省示例市样板路1号测试中心示例省示例市样板路1号测试中心示例省示例市样板路1号测试中心示例省示例市样板路1号测试中心");

                ArrayList<BrilezoTranslateData1> list = new ArrayList<>();
                list.add(new BrilezoTranslateData1(hash,null));

                brilezoXmlTranslator.translate(take_out_checkout, new BrilezoTranslateData1(hashMap, valueListHash));
                System.out.println("success");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        });

    }



    /**
     * The dialog cannot be cancelled, so the user must choose: the positive button requests
     * storage with code 1, and the negative button exits through MainApplication.exit.
     */
    private void showDialogTipUserRequestPermission(){

        new AlertDialog.Builder(this).setTitle("存储权限不可用").setMessage("由于点餐系统需要数据库，存储各种数据；\n否则，您将无法正常使用点餐系统").setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityCompat.requestPermissions(MainActivity.this, permissions, 1);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getMainApplication().exit();
            }
        }).setCancelable(false).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For the storage request: on a denial where shouldShowRequestPermissionRationale is
        // false, the user is sent to the settings dialog; on a denial where it is true, the
        // activity finishes. A grant, or an empty or pre-M result, shows a success toast. In every
        // case a new MainActivity is started afterwards.
        if (requestCode == 1) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&  grantResults.length > 0) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!b) {
                        showDialogTipUserGoToAppSettting();
                    } else
                        finish();
                } else {
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
            }

            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            startActivity(intent);
        }else if(requestCode == REQUEST_READ_PHONE_STATUS){
            // Only a grant changes the flag; a denial leaves the false value set in onCreate.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                getMainApplication().setCanReadPhoneStatus(true);
            }
        }

    }

    private void showDialogTipUserGoToAppSettting(){
        // Kept in the field so a later return from settings can dismiss it.
        dialog = new AlertDialog.Builder(this).setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许悦享点单使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToAppSetting();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).setCancelable(false).show();
    }


    private void goToAppSetting() {
        Intent intent = new Intent();
        // Opens the system app-details page for this package; onActivityResult matches request
        // code 123 when the user comes back.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If storage is still denied, the settings dialog is shown again, so the loop repeats
        // until the user grants it or cancels, which finishes the activity.
        if (requestCode == 123) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasWritePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (hasWritePermission != PackageManager.PERMISSION_GRANTED) {
                    showDialogTipUserGoToAppSettting();
                } else {
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    Toast.makeText(this, "权限获取成功", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void getDensity() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        Log.e("=========>", "Density is " + dm.density + " densityDpi is " + dm.densityDpi + " height: " + dm.heightPixels + " width: " + dm.widthPixels);
    }

    @Override
    protected void addLogout() {
        // Configures the inherited alert with three button labels but attaches a listener only to
        // the neutral one, which logs out, closes the dialog and switches to LoginFragment.
        getFrameAlertData()
                .setPositiveString(getString(R.string.label_exit_app))
                .setNeutralString(getString(R.string.label_cancellation))
                .setNegativeString(getString(R.string.label_cancel_action))
                .setNeutralListener((dialog,i)->{
                    getMainApplication().logout();
                    closeDialog();
                    changeFragment(LoginFragment.class);
                }).setDismissListener(dialog -> {
                    // Whichever way the alert closes, MainFragment gets cancelBack if it is the
                    // current fragment.
                    if(getCurrentFragmentClass().getName().contentEquals(MainFragment.class.getName())){
                        ((MainFragment)getCurrentFragment()).cancelBack();
                    }
         });
    }

    public MainApplication getMainApplication(){
        // The cast assumes the application object is a MainApplication.
        return (MainApplication) getFrameApplication();
    }



    public void cashier(){
        // Switches the current fragment's child to the checkout screen; a current fragment must
        // already exist.
        getCurrentFragment().changeChildFragment(CheckoutNewFragment.class);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        if (newConfig.hardKeyboardHidden == 1){//可见状态
        }

        super.onConfigurationChanged(newConfig);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each registered listener sees every event first, before pointer counting and normal
        // dispatch; the listeners return nothing, so they cannot consume an event.
        boolean result = true;
        if(myTouchListeners!=null&&myTouchListeners.size()>0){
            for(MyTouchListener myTouchListener:myTouchListeners){
                myTouchListener.onTouchEvent(event);
            }
        }


        // ACTION_MASK strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
        // finger. Example: five fingers landing in turn move mode 1, 2, 3, 4, 5; at 5, with a
        // staff account logged in, the lock dialog opens and the method returns true without
        // calling super, so the views never see that fifth pointer-down.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mode=1;
                    break;
                case MotionEvent.ACTION_UP:
                    mode=0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    mode+=1;
                    // 五指同时按下时锁屏
                    if(mode==5&&getMainApplication().getCurrentStaffAccount()!=null){
                        final DialogLockScreen dialogLockScreen = new DialogLockScreen(this, R.style.DialogLockScreen);
                        dialogLockScreen.show();
                        return result;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mode-=1;
                    break;
        }

         result = super.dispatchTouchEvent(event);
        return result;
    }

    /**
     * ArrayList allows duplicates, so registering a listener twice delivers each event to it
     * twice.
     */
    public void registerMyTouchListener(MyTouchListener myTouchListener){
        if(myTouchListeners!=null){
            myTouchListeners.add(myTouchListener);
        }
    }

    public void unRegisterMyTouchListener(MyTouchListener myTouchListener){
        if(myTouchListeners!=null){
            // ArrayList.remove(Object) removes only the first matching entry.
            myTouchListeners.remove(myTouchListener);
        }
    }

    /**
     * 操作外放 */
    public interface MyTouchListener{
        void onTouchEvent(MotionEvent event);
    }

    /**
     * 检测手机的剩余内存，提醒用户不足100M.
     */
    private void detectAvailableSize() {
        // Free space in MB is available blocks times block size, divided by 1024 twice. Example:
        // 20,000 blocks of 4,096 bytes is 81,920,000 bytes, which gives 78 after integer division;
        // that is below 100, so the toast shows.
        File root = Environment.getExternalStorageDirectory();
        StatFs sf = new StatFs(root.getPath());
        long blockSize = sf.getBlockSize();
        long availCount = sf.getAvailableBlocks();
        long totalSize = availCount * blockSize / 1024 / 1024;
        if(totalSize<100){
            getFrameToastData().reset()
                    .setMessage("可用内存已不足100M，建议清理内存空间！");
            showToast();
        }
    }


    public void showCheckoutDialog(){
        // Each call builds a new countdown dialog and replaces the field, so closeCheckoutDialog
        // can dismiss only the most recent one.
        dialogCountBackwards = new DialogCountBackwards(this,R.style.DialogTheme);
        dialogCountBackwards.show();
    }

    public void showCheckoutDialog(String title,String msg){
        dialogCountBackwards = new DialogCountBackwards(this,R.style.DialogTheme);
        dialogCountBackwards.show(title,msg);
    }

    public void closeCheckoutDialog(){
        if(dialogCountBackwards!=null&&dialogCountBackwards.isShowing()){
            dialogCountBackwards.dismiss();
        }
    }

    /**展示结算框*/
    public void showCheckoutDialog_(OrderInfoData orderInfoData, String shouldPay, String payType,int payStatus, DialogCheckout.PayListener payListener){
        // Posted to the UI thread so payment code can call it from worker threads. One
        // DialogCheckout is created lazily and reused, and its pay listener is replaced on each
        // call.
        this.runOnUiThread(() -> {
            if(dialogCheckout==null){
                dialogCheckout = new DialogCheckout(this,R.style.DialogTheme);
            }

            dialogCheckout.setPayListener(payListener);
            dialogCheckout.show(orderInfoData ,shouldPay,payType,payStatus);
        });
    }


    /**
     * Returns null until one of the showCheckoutDialog_ overloads has run on the UI thread.
     */
    public DialogCheckout getDialogCheckout() {
        return dialogCheckout;
    }

    /**展示结算框*/
    public void showCheckoutDialog_(CreditRecordData creditRecordData, String shouldPay, String payType,int payStatus, DialogCheckout.PayListener payListener){
        // Same flow as the order overload, but the dialog is filled from a credit record.
        this.runOnUiThread(() -> {
            if(dialogCheckout==null){
                dialogCheckout = new DialogCheckout(this,R.style.DialogTheme);
            }

            dialogCheckout.setPayListener(payListener);
            dialogCheckout.show(creditRecordData,shouldPay,payType,payStatus);
        });
    }

    /**展示会员相关信息 --二次对话框*/
    public void showQueryMemberDialog(MemberInfoData memberInfoData,DialogQueryMember.OnConfirmListener onConfirmListener){
        // Runs at once on the main thread and posts otherwise; either way the dialog is created
        // once and reused with a fresh confirm listener.
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            if(dialogQueryMember==null){
                dialogQueryMember = new DialogQueryMember(this,R.style.DialogTheme);
            }


            dialogQueryMember.setOnConfirmListener(onConfirmListener);
            dialogQueryMember.show(memberInfoData);
        }else{
            MainActivity.this.runOnUiThread(() -> {
                if(dialogQueryMember==null){
                    dialogQueryMember = new DialogQueryMember(this,R.style.DialogTheme);
                }

                dialogQueryMember.setOnConfirmListener(onConfirmListener);
                dialogQueryMember.show(memberInfoData);
            });
        }
    }


    /**刷新付款结果*/
    public void refreshCheckoutDialog(int payStatus,String msg,List<PayRecordData> payRecordDatas, WxPayResultData wxPayResultData,String payType){
        // The branch depends on payType, which must not be null because switching on a null String
        // throws. "member_wallet" never touches DialogCheckout. Status 1 shows and status 3 closes
        // the countdown dialog through refresh; status 3 also shows a toast, and status 2 shows
        // one only when msg is non-empty, so msg must be non-null there. Other status values do
        // nothing.
        this.runOnUiThread(() -> {
            switch (payType){
                case "member_wallet":
                    switch (payStatus){
                        case 1:
                            refresh(SHOW_CHECKOUT_DIALOG);
                            break;
                        case 2:
                            if(!msg.isEmpty()){
                                getFrameToastData().reset()
                                    .setMessage(msg);
                                showToast();
                            }
                            break;
                        case 3:
                            refresh(CLOSE_CHECKOUT_DIALOG);
                            getFrameToastData().reset()
                                .setMessage(msg);
                            showToast();
                            break;

                    }


                    break;
                case "alipay":
                case "wx":
                    if(dialogCheckout==null||!dialogCheckout.isShowing()){
                        // This return leaves only the posted lambda; "alipay" and "wx" results go
                        // only to a visible checkout dialog.
                        return;
                    }
                    dialogCheckout.initData(payStatus,msg,payRecordDatas,wxPayResultData);

                    break;
                default:
                    // Any other pay type first updates a visible checkout dialog and then applies
                    // the same status handling as "member_wallet".
                    if(dialogCheckout!=null&&dialogCheckout.isShowing()){
                        dialogCheckout.initData(payStatus,msg,payRecordDatas,wxPayResultData);
                    }

                    switch (payStatus){
                        case 1:
                            refresh(SHOW_CHECKOUT_DIALOG);
                            break;
                        case 2:
                            if(!msg.isEmpty()){
                                getFrameToastData().reset()
                                    .setMessage(msg);
                                showToast();
                            }
                            break;
                        case 3:
                            refresh(CLOSE_CHECKOUT_DIALOG);
                            getFrameToastData().reset()
                                .setMessage(msg);
                            showToast();
                            break;

                    }



                    break;
            }
        });
    }


    /**刷新支付记录项*/
    public void refreshCheckoutDialogPayRecordItem(String src){
        // Ignored unless the checkout dialog is currently showing when the posted task runs.
        this.runOnUiThread(() -> {
            if(dialogCheckout!=null&&dialogCheckout.isShowing()){
                dialogCheckout.refreshPayRecordItem(src);
            }
        });
    }

    public void setCreditRecordData(CreditRecordData creditRecordData){
        // Unlike its neighbours this is not posted, so it runs on the caller's thread and must be
        // called from the UI thread.
        if(dialogCheckout!=null&&dialogCheckout.isShowing()){
            dialogCheckout.setCreditRecordData(creditRecordData);
        }
    }

    public void closeCheckoutDialog_(){
        // Posted so it can be called from any thread; the dialog object is kept for reuse, not
        // cleared.
        this.runOnUiThread(() -> {
            if(dialogCheckout!=null&&dialogCheckout.isShowing()){
                dialogCheckout.dismiss();
            }
        });
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The stack size is read once before the loop, so closeDialog is called exactly that many
        // times.
        int dialogStackSize = getDialogStackSize();
        for (int i = 0; i < dialogStackSize; i++) {
            closeDialog();
        }

        // Second-screen presentations are set from outside through the setters below; this is the
        // only place the activity dismisses and drops them.
        if (orderPresentation != null) {
            orderPresentation.dismiss();
            orderPresentation = null;
        }

        if (wxOrAliPayPresentation != null) {
            wxOrAliPayPresentation.dismiss();
            wxOrAliPayPresentation = null;
        }

        // The printer's receiver is unregistered only if the singleton was created.
        if(BrilezoUSBPrinter4Android.getInstance()!=null){
            BrilezoUSBPrinter4Android.getInstance().unregisterReceiver();
        }



    }

    public void setOrderPresentation(OrderPresentation orderPresentation){
        this.orderPresentation = orderPresentation;
    }

    public WxOrAliPayPresentation getWxOrAliPayPresentation() {
        return wxOrAliPayPresentation;
    }

    public void setWxOrAliPayPresentation(WxOrAliPayPresentation wxOrAliPayPresentation) {
        this.wxOrAliPayPresentation = wxOrAliPayPresentation;
    }

    public OrderPresentation getOrderPresentation() {
        return orderPresentation;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
