/*
 * Handles JSON replies and pushes from the remote server on the "client" socket, each routed by
 * its numeric action to a method marked @BrilezoReadLogic once doWithJson has filtered out error
 * replies. First setup is a chain: register (1001) sends login (3), and login either calls
 * registerEnd or starts a table-by-table download that downLoadDataList pages from 1003 to 1067,
 * then 17 and paged 6001 orders, ending in registerEnd. The isNew flag and the application's
 * clear-data flag steer that chain. Level-1 methods acknowledge uploads, apply server syncs
 * answered through end, import online orders, and show or forward payment and member replies.
 */
package info.brilezo.cate.catepadserver.control.socket;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.drasatro.print.BrilezoPrintManager;

import info.brilezo.baseframework.control.interfaces.FrameBaseTask;
import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.BrilezoNetworkTaskManager;
import info.brilezo.cate.catepadserver.control.fragment.child.BusinessFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CheckoutNewFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.CreditUsersFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.FastFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.HomeFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MarketingFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberAdvancedQueryFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberConsumeDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberDetailFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.MemberFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.NNHandOverFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.FastOrderCheckoutFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.TakeOutOrderFragment;
import info.brilezo.cate.catepadserver.control.presentation.OrderPresentationControl;
import info.brilezo.cate.catepadserver.database.BrilezoDataHelper;
import info.brilezo.cate.catepadserver.database.dao.CateDAO;
import info.brilezo.cate.catepadserver.listenerInterface.ListenerSuccessOrFail;
import info.brilezo.cate.catepadserver.model.data.CallBackResult;
import info.brilezo.cate.catepadserver.model.data.LoginData;
import info.brilezo.cate.catepadserver.model.data.RegisterData;
import info.brilezo.cate.catepadserver.model.data.SocketDetailData;
import info.brilezo.cate.catepadserver.model.data.VoidCheckoutData;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionUpdateDataFromServer;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionWxPay;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionCreateWxTrade;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionCreateWxTradeResult;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionCreateWxTradeSyncData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrder;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionDownloadWxOrderSyncData;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberByBarcode;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionGetMemberList;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionMemberRecharge;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionMemberRechargeRefund;
import info.brilezo.cate.catepadserver.model.socket4Server.ActionSyncResult;
import info.brilezo.cate.catepadserver.model.socket4Server.BaseActionData;
import info.brilezo.cate.catepadserver.model.socket4Server.DownLoadDataCondition;
import info.brilezo.cate.catepadserver.model.socket4Server.MemberSearch;
import info.brilezo.cate.catepadserver.model.socket4Server.OrderData;
import info.brilezo.cate.catepadserver.model.socket4Server.SingleOrderData;
import info.brilezo.cate.catepadserver.model.socket4Server.SyncMemberRechargeData;
import info.brilezo.cate.catepadserver.model.socket4Server.WxPayResultData;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.BookSettingData;
import info.brilezo.cate.catepadserver.model.table.BookTableTypeData;
import info.brilezo.cate.catepadserver.model.table.BuyerAccountData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.CreditRecordData;
import info.brilezo.cate.catepadserver.model.table.CreditUserData;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;
import info.brilezo.cate.catepadserver.model.table.EatSubbranchCashRegisterSetting;
import info.brilezo.cate.catepadserver.model.table.LogConfirmPayRecordData;
import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawActivityData;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawProductData;
import info.brilezo.cate.catepadserver.model.table.MarketLuckyDrawRecordData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;
import info.brilezo.cate.catepadserver.model.table.MemberPointLogData;
import info.brilezo.cate.catepadserver.model.table.MemberPointRuleData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;
import info.brilezo.cate.catepadserver.model.table.ModuleSettingData;
import info.brilezo.cate.catepadserver.model.table.NoticeData;
import info.brilezo.cate.catepadserver.model.table.NotifyData;
import info.brilezo.cate.catepadserver.model.table.OrderDetailData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.model.table.OrderReceiptData;
import info.brilezo.cate.catepadserver.model.table.OrderRefundData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;
import info.brilezo.cate.catepadserver.model.table.PayModelData;
import info.brilezo.cate.catepadserver.model.table.PayRecordData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;
import info.brilezo.cate.catepadserver.model.table.PrintSettingData;
import info.brilezo.cate.catepadserver.model.table.PrintSwitchData;
import info.brilezo.cate.catepadserver.model.table.PrintTemplateData;
import info.brilezo.cate.catepadserver.model.table.ProductCategoryData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductMakeData;
import info.brilezo.cate.catepadserver.model.table.ProductMethodData;
import info.brilezo.cate.catepadserver.model.table.ProductPriceData;
import info.brilezo.cate.catepadserver.model.table.QueueOrderData;
import info.brilezo.cate.catepadserver.model.table.QueueSettingData;
import info.brilezo.cate.catepadserver.model.table.QueueTableData;
import info.brilezo.cate.catepadserver.model.table.SecondKillActivityData;
import info.brilezo.cate.catepadserver.model.table.SecondKillProductData;
import info.brilezo.cate.catepadserver.model.table.SecondKillRecordData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.SubbranchBusinessTimeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchCashboxData;
import info.brilezo.cate.catepadserver.model.table.SubbranchData;
import info.brilezo.cate.catepadserver.model.table.SubbranchFloorData;
import info.brilezo.cate.catepadserver.model.table.SubbranchOrderTimeData;
import info.brilezo.cate.catepadserver.model.table.SubbranchSettingData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableClearRecordData;
import info.brilezo.cate.catepadserver.model.table.SubbranchTableData;
import info.brilezo.cate.catepadserver.model.table.UnionRecordData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordDetailData;
import info.brilezo.cate.catepadserver.model.upload.SyncData;
import info.brilezo.cate.catepadserver.model.upload.UploadResultData;
import info.brilezo.cate.catepadserver.update.UpdateManager;
import info.brilezo.cate.catepadserver.utils.CommonUtils;
import info.brilezo.cate.catepadserver.utils.CompressedFileUtil;
import info.brilezo.cate.catepadserver.utils.FastUtilCommon;
import info.brilezo.cate.catepadserver.view.DialogConfirm;
import info.brilezo.frame.utils.BrilezoUtilsBigDecimal;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketConfig;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.core.BrilezoSocketWorker;
import info.brilezo.socket.core.BrilezoStatusListener;
import info.brilezo.socket.read.BrilezoReadInject;
import info.brilezo.socket.read.BrilezoReadLogic;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

/**
 * One instance is expected at a time: the constructor stores itself in the static instance field
 * that getInstance returns, so constructing a second reader replaces the first for every caller of
 * getInstance.
 */
public class ClientMessageReader4Internet extends BrilezoReadInject<BrilezoClientWorker> {

    /**
     * Gives the handlers access to preferences, DAOs, in-memory caches, the current and main
     * activity, the print control and the restaurant worker; almost every handler reads or writes
     * through it.
     */
    private MainApplication application = null;
    private static ClientMessageReader4Internet instance = null;
    private Timer timer;
    /**
     * True only while the first full download runs. login sets it when no usable local database
     * exists, and registerEnd clears it. downLoadDataList, getSubbranchBusinessTime and
     * getExceed7DayInfo all branch on it, so it decides whether a finished table moves the chain
     * forward or only refreshes the screen.
     */
    private boolean isNew = false;

    public ClientMessageReader4Internet(MainApplication application) {
        this.application = application;
        ClientMessageReader4Internet.instance = this;
    }

    /**
     * Reports whether the first full download is still running; it is false again as soon as
     * registerEnd has run.
     */
    public boolean isNew() {
        return this.isNew;
    }

    /**
     * 是否为测试环境
     */
    public boolean isDebug(){
        // Compares two fixed string literals, so the result does not depend on any runtime state;
        // with the literals as they stand it returns false.
        return "https://cate.vendor.example".equals("https://cate-test.vendor.example");
    }

    //***********************************重写方法***********************************//

    @Override
    public void preDoWithData(BrilezoClientWorker brilezoClientWorker, byte[] bytes, BrilezoSocketConfig brilezoFastSocketConfig) {
        // The raw-bytes, string and pre-processing stages pass straight through to the base
        // reader; this class first changes the flow at the JSON stage below.
        super.preDoWithData(brilezoClientWorker, bytes, brilezoFastSocketConfig);
    }

    @Override
    public void doWithData_(BrilezoClientWorker brilezoClientWorker, byte[] bytes, BrilezoSocketConfig brilezoFastSocketConfig) {
        super.doWithData_(brilezoClientWorker, bytes, brilezoFastSocketConfig);
    }

    @Override
    public void doWithData(BrilezoClientWorker brilezoClientWorker, byte[] bytes, BrilezoSocketConfig brilezoFastSocketConfig) {
        super.doWithData(brilezoClientWorker, bytes, brilezoFastSocketConfig);
    }

    @Override
    public void doWithString(BrilezoClientWorker brilezoClientWorker, String s) {
        super.doWithString(brilezoClientWorker,s);
    }

    @Override
    protected void doWithJson(BrilezoClientWorker brilezoClientWorker, BrilezoSocketData<String> brilezoSocketData) {
        // Action 1 is written back unchanged on the same worker and never reaches an annotated
        // handler.
        if (brilezoSocketData.getAction()==1){
            // 响应
            brilezoClientWorker.writeJsonData(brilezoSocketData);
        }else {
            // A message whose data is null or empty is dropped here: no handler runs, no toast is
            // shown and nothing is written back.
            if (brilezoSocketData.getData()!=null&&!brilezoSocketData.getData().isEmpty()){
                // The data is parsed here only to read errCode and errMsg. Any non-zero errCode on
                // an action below 6002, except 12, 14 and 15, ends in a toast and no handler runs.
                // For example, errCode 3 on action 1010 stops that download page, while errCode 3
                // on action 6007 still reaches searchMemberExactly.
                SocketDetailData socketDetailData=JSONObject.parseObject(brilezoSocketData.getData(), SocketDetailData.class);

                // 判断类型，是否需要找原因
                if (socketDetailData.getErrCode()!= 0
                        &&brilezoSocketData.getAction()!=12
                        &&brilezoSocketData.getAction()!=15
                        &&brilezoSocketData.getAction()!=14
                        &&brilezoSocketData.getAction()<6002){

                    // 报错信息
                    StringBuilder message=new StringBuilder
                            (application.getString(R.string.label_wrong_code_))
                            .append(String.valueOf(socketDetailData.getErrCode()))
                            .append(application.getString(R.string.babel_wrong_info))
                            .append(socketDetailData.getErrMsg());

                    // toast
                    application.getCurrentActivity().
                            getFrameToastData().reset().setTime(1).
                            setMessage(message.toString());
                    // The open dialog is closed after the toast, because a failed request gets no
                    // handler call that would close it.
                    application.getCurrentActivity().showToast();

                    // 关闭弹窗
                    application.getCurrentActivity().closeDialog();

                }else {
                    // Only messages without a reportable error reach the base class JSON handling,
                    // which leads on to the annotated methods.
                    super.doWithJson(brilezoClientWorker,brilezoSocketData);
                }

            }
        }
    }

    /**
     * Logs the worker's current level and the whole message through CommonUtils.controlException.
     * For actions 12, 14, 15 and 4001 it then sets the worker to level 1 and calls the matching
     * handler directly with the same message. Every other action is only logged.
     */
    @Override
    protected void doWithActionException(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData, Exception e) {

        // 从mixunSocketData中获取到action
        int action=brilezoSocketData.getAction();

        CommonUtils.controlException(this.application,"访问等级不足，当前等级：level"
                +brilezoSocketWorker.getLevel()
                +"，返回信息："
                + JSON.toJSONString(brilezoSocketData),null);

        if (action==12
                ||action==4001
                ||action==14
                ||action==15){
            // The two literals compared here are identical, so this branch is taken for all four
            // actions and the toast in the else branch is not reached.
            if ("https://cate.vendor.example".equals("https://cate.vendor.example")) {

                // 更新权限
                brilezoSocketWorker.setLevel(1);

                // The switch only covers the four actions already admitted by the outer condition,
                // so its default case is not reached.
                switch (action){
                    case 12:
                        wxOrAliPay(brilezoSocketWorker, brilezoSocketData);
                        break;
                    case 14:
                        queryOrderResult(brilezoSocketWorker, brilezoSocketData);
                        break;
                    case 15:
                        queryPayRecord(brilezoSocketWorker, brilezoSocketData);
                        break;
                    case 4001:
                        downloadWxOrder(brilezoSocketWorker, brilezoSocketData);
                        break;
                    default:
                        break;
                }
            }else {
                application.getCurrentActivity().getFrameToastData().reset()
                        .setMessage("看到此消息找程序员就对了，bug 调试，action："+action+"，" +
                                "访问等级不足！！");
                application.getCurrentActivity().showToast();
            }

        }
    }

    /**
     * Serializes the exception with fastjson and logs it, then shows a dialog whose only button
     * ends the application through application.exit; the user has no way to continue the session.
     */
    @Override
    protected void doWithCoreException(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData, Exception e) {
        String exception=JSONObject.toJSONString(e);
        CommonUtils.controlException(this.application,exception,null);

        // An AlertDialog has to be built and shown on the main thread, so the dialog work is
        // posted to the current activity's UI thread.
        application.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 提示系统捕获一只bug
                AlertDialog.Builder builder = new AlertDialog.Builder(application.getCurrentActivity());
                builder.setTitle(application.getString(R.string.prompt))
                        .setMessage("系统捕获一只bug，请重新登录！")
                        .setIcon(R.mipmap.ic_launcher)
                        .setPositiveButton(application.getString(R.string.submit),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 退出
                                        application.exit();
                                    }
                                }
                        ).show();
            }
        });
    }

    @Override
    protected void doWithJsonException(BrilezoClientWorker fastSocketWorker, String s) {
        // Only logs the raw text that could not be parsed; no reply is sent and no handler runs
        // for that message.
        CommonUtils.controlException(this.application,"数据错误，json 转换异常，转换数据如下："+s,null);
    }

    //***********************************登录注册***********************************//

    /** 注册 */
    @BrilezoReadLogic(value = 1001)
    public void register(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // The appId and appSecret returned by the server are saved to preferences first, because
        // the login request below reads them back from preferences rather than from registerData.
        RegisterData registerData= JSONObject.parseObject(brilezoSocketData.getData(),RegisterData.class);

        // 保存
        application.getCurrentActivity().closeDialog();
        application.getFrameUtilSharePreferences().saveDataString("appId",registerData.getAppId());
        application.getFrameUtilSharePreferences().saveDataString("appSecret",registerData.getAppSecret());

        // The progress dialog opened here stays up through the whole download chain:
        // downLoadDataList and getExceed7DayInfo change its text, and registerEnd closes it.
        application.getCurrentActivity().getFrameProgressData().reset().
                setTitle(application.getString(R.string.label_initialization)).setMessage
                (application.getString(R.string.tips_getting_data_from_server));
        application.getCurrentActivity().showProgressDialog();

        // 发送登录请求
        BrilezoSocketMain.getInstance().getClient("client").getWorker()
                .writeJsonDataSafe
                        (new BrilezoSocketData<>()
                        .setAction(3)
                        .setData(new LoginData()
                                .setAppId(application.getFrameUtilSharePreferences().getDataString("appId"))
                                .setAppSecret(application.getFrameUtilSharePreferences().getDataString("appSecret"))
                                .setVersionName(application.getVersionName())
                                .setAppType(UpdateManager.APP_TYPE_ANDROID_PAD)
                                .setDeviceUuid(application.getUuid())
                        ));

    }

    /** 登录 */
    @BrilezoReadLogic(value = 3)
    public void login(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {

        // 测试
        Log.e("提示","门店登录服务器成功，action:SocketAction4Internet.ACTION_SERVER_LOGIN");

        // The login reply takes one of three paths. On first open with no usable database, it sets
        // isNew and starts the download chain at 1003. On first open with a valid database, it
        // caches subbranch data and calls registerEnd. Otherwise it only refreshes the stored IP.
        // The session block below runs on every path.
        application.setLoginSucceed(true);

        // 首次打开应用时，检查本地数据库，不可用则从服务端拉取所有数据
        if (application.getFrameUtilSharePreferences().getDataBooleanTrue("firstOpenApp")) {

            String databasePath;
            // The database file name combines the database folder resource, a fixed prefix and the
            // appId, so each appId has its own file; openDatabase is given the same appId.
            databasePath=Environment.getExternalStorageDirectory().getAbsolutePath()
                    +application.getString(R.string.folder_database)+ File.separator
                    +"WLMilkTeaMx_v2_" +application.getFrameUtilSharePreferences()
                    .getDataString("appId")+".mx";
            File file=new File(databasePath);
            if (file.exists()){

                // 存在文件，打开数据库
                application.openDatabase(application.getFrameUtilSharePreferences().getDataString("appId"));

                // 判断是否能查询到数据
                SubbranchData subbranchData=application.getSubbranchDAO().getFirstData();
                // A file with no subbranch row, or with zero staff accounts, counts as emptied.
                // For example, a file with one subbranch row but no staff accounts is closed,
                // deleted and rebuilt from the server.
                if (subbranchData==null||application.getStaffAccountDAO().getDatabaseCount()<=0){

                    // 查询不到数据，说明是被清空的数据库
                    // 删除掉数据库
                    BrilezoDataHelper.closeDB();
                    // The database helper is closed before the delete, so the file is not removed
                    // while still open.
                    file.delete();

                    // 从服务端拉取数据
                    this.isNew = true;
                    // _id 0 asks for the first page of the subbranch table; downLoadDataList then
                    // passes the last received _id as the cursor for each further page.
                    brilezoSocketWorker.writeJsonData(new BrilezoSocketData<>()
                            .setAction(1003)
                            .setData(new DownLoadDataCondition().set_id(0)));

                }else {
                    // The subbranch row and its settings are cached before registerEnd, which
                    // reads getSubbranchData().getNum() to build the stored subbranch number.
                    application.setSubbranchData(subbranchData);
                    application.setSubbranchSettingData();

                    // 走登录流程
                    registerEnd();
                }
            }else {
                // 从服务端拉取数据
                this.isNew = true;
                // Same start of the chain as above, taken when the database file does not exist
                // yet.
                brilezoSocketWorker.writeJsonData(new BrilezoSocketData<>()
                        .setAction(1003)
                        .setData(new DownLoadDataCondition().set_id(0)));
            }
        }else {
            // The labelled block is only an early exit: when the stored IP already equals the
            // value from FastUtilCommon.getAreaIp(), nothing is written.
            ipCheck:{
                if(application.getSubbranchSettingData().getIp() != null && application.getSubbranchSettingData().getIp().contentEquals(FastUtilCommon.getAreaIp()) ){
                    break ipCheck;
                }
                // A null stored IP, or a different one, is replaced in the cached settings row and
                // saved through the settings DAO straight away.
                application.getSubbranchSettingData().setIp(FastUtilCommon.getAreaIp());
                application.getSubbranchSettingDAO().update(application.getSubbranchSettingData());
            }
        }
        // Runs once per server session: the flag is set first, so a second login reply on the same
        // session does not reopen the database, upload again or replay the task queue.
        if (!application.isServerLogin()){
            application.setServerLogin(true);
            application.setIsServerConnect(true);

            // 打开数据库
            application.openDatabase(application.getFrameUtilSharePreferences().getDataString("appId"));

            // 拉取自己的未上传的数据
            application.getMainUploadControl().uploadData2Server();

            // 登录后执行网络请求队列中的请求
            if (BrilezoNetworkTaskManager.getInstance().getNetworkTasks().size()>0){
                // Queued tasks run in list order, and the queue is cleared only after all of them
                // have run. A task that throws ends the loop before the clear, so the whole queue,
                // including tasks already run, stays in place.
                for (FrameBaseTask task:BrilezoNetworkTaskManager.getInstance().getNetworkTasks()){
                    task.doTask();
                }
                BrilezoNetworkTaskManager.getInstance().getNetworkTasks().clear();
            }
        }

        // Level 1 is set only when a staff account is already signed in; without one the worker
        // keeps whatever level it had before.
        if (application.getCurrentStaffAccount() != null) {
            // 更新权限
            brilezoSocketWorker.setLevel(1);
        }
    }

    /** 获取门店信息 */
    @BrilezoReadLogic(value = 1003)
    public void getSubbranch(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // First link of the download chain. After each page the first stored subbranch row is
        // cached again, and registerEnd later needs it for the subbranch number.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"subbranchInfo", SubbranchData.class,
                application.getSubbranchDAO(), 1004,
                "正在向服务端获取门店信息数据，请勿关闭程序");
        // 赋值
        application.setSubbranchData(application.getSubbranchDAO().getFirstData());
    }

    /** 获取门店设置信息 */
    @BrilezoReadLogic(value = 1004)
    public void getSubbranchSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // The cached settings row is refreshed after each page; login's IP check, downloadWxOrder
        // and many other handlers read it through getSubbranchSettingData.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"subbranchSetting", SubbranchSettingData.class,
                application.getSubbranchSettingDAO(), 1005,
                "正在向服务端获取门店设置数据，请勿关闭程序");
        // 赋值
        application.setSubbranchSettingData(application.getSubbranchSettingDAO().getFirstData());
    }

    /** 获取门店模块信息 */
    @BrilezoReadLogic(value = 1005)
    public void getModuleSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // The JSON key settingList is also used by action 1019 for print settings; each action
        // maps the same key to its own table through its own DAO.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"settingList", ModuleSettingData.class,
                application.getModuleSettingDAO(), 1014,
                "正在向服务端获取门店模块数据，请勿关闭程序");
    }

    /** 获取点餐时间*/
    @BrilezoReadLogic(value = 1014)
    public void getOrderTime(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Order times follow module settings. The nextAction argument, not the action numbers,
        // decides the order of the chain, which jumps here from 1014 to 1020.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"orderTimeList", SubbranchOrderTimeData.class,
                application.getSubbranchOrderTimeDAO(), 1020,
                "正在向服务端获取门店点餐时间数据，请勿关闭程序");
    }

    /** 获取支付模式*/
    @BrilezoReadLogic(value = 1020)
    public void getPayModel(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Pay models are stored before reasons and buyers; the in-memory pay model cache is
        // rebuilt only by syncPayModel, not by this download.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"payModeList", PayModelData.class,
                application.getPayModelDAO(), 1021,
                "正在向服务端获取门店支付模式数据，请勿关闭程序");
    }

    /** 获取原因列表 */
    @BrilezoReadLogic(value = 1021)
    public void getRasonList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Reason rows are written to the table only; the reason cache is rebuilt by syncReason.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"dictReasonList", DictReasonData.class,
                application.getDictReasonDAO(), 1022,
                "正在向服务端获取门店原因数据，请勿关闭程序");
    }

    /** 获取挂账用户列表 */
    @BrilezoReadLogic(value = 1022)
    public void getBuyerList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Buyer accounts arrive under key buyerList and lead on to notify data at 1023.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"buyerList", BuyerAccountData.class,
                application.getBuyerAccountDAO(), 1023,
                "正在向服务端获取门店挂账数据，请勿关闭程序");
    }

    /** 获取通知信息*/
    @BrilezoReadLogic(value = 1023)
    public void getNotifyList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // After 1023 the chain leaves the 102x range and continues with member data at 1039.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"notifyList", NotifyData.class,
                application.getNotifyDAO(), 1039,
                "正在向服务端获取门店知会数据，请勿关闭程序");
    }

    /**
     * Member levels come before recharge settings; member search results later look up levels
     * through this table.
     */
    @BrilezoReadLogic(value = 1039)
    public void getMemberLevel(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"memberLevelList", MemberLevelData.class,
                application.getMemberLevelDAO(), 1041,
                "正在向服务端获取会员等级数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1041)
    public void getMemberRechargeSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Recharge settings hand over to 1045, skipping 1042 to 1044, which are reached later from
        // 1047.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"rechargeSettingList", MemberRechargeSettingData.class,
                application.getMemberRechargeSettingDAO(), 1045,
                "正在向服务端获取会员充值设置数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1045)
    public void getNotice(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // App notices hand over to invoice data at 1046.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"appNoticeList", NoticeData.class,
                application.getNoticeDAO(), 1046,
                "正在向服务端获取APP通知数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1046)
    public void getReceipt(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Invoice rows hand over to 1047, the duty detail table.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"orderReceiptList", OrderReceiptData.class,
                application.getOrderReceiptDAO(), 1047,
                "正在向服务端获取发票数据，请勿关闭程序");
    }


    @BrilezoReadLogic(value = 1047)
    public void getWorkRecordDetail(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // After duty details the chain goes back to 1042, so the queue tables are fetched after
        // the 1045 to 1047 block.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"workRecordDetailList", WorkRecordDetailData.class,
                application.getWorkRecordDetailDAO(), 1042,
                "正在向服务端获取交接班详情数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1042)
    public void getQueueSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // First of three queue tables: settings, then tables at 1043, then orders at 1044.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"queueSettingList", QueueSettingData.class,
                application.getQueueSettingDAO(), 1043,
                "正在向服务端获取门店排队设置数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1043)
    public void getQueueTable(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Queue tables are stored here and later updated one by one through syncQueueTable.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"queueTableList", QueueTableData.class,
                application.getQueueTableDAO(), 1044,
                "正在向服务端获取门店排队餐桌数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1044)
    public void getQueueOrder(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // The queue block ends by handing over to 1006, so floors and dining tables are fetched
        // after all queue data.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"queueOrderList", QueueOrderData.class,
                application.getQueueOrderDAO(), 1006,
                "正在向服务端获取门店排队订单数据，请勿关闭程序");
    }

    /** 获取门店楼面信息 */
    @BrilezoReadLogic(value = 1006)
    public void getSubbranchFloor(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Floors are stored before dining tables, which refer to them by floorId.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"floorList", SubbranchFloorData.class,
                application.getSubbranchFloorDAO(), 1007,
                "正在向服务端获取门店楼面数据，请勿关闭程序");
    }

    /** 获取门店餐台信息*/
    @BrilezoReadLogic(value = 1007)
    public void getSubbranchTable(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Dining tables lead on to product make data at 1008.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"tableList", SubbranchTableData.class,
                application.getSubbranchTableDAO(), 1008,
                "正在向服务端获取门店餐桌数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1008)
    public void getProductMake(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Make rows lead on to categories at 1009.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"makeList", ProductMakeData.class,
                application.getProductMakeDAO(), 1009,
                "正在向服务端获取门店出品数据，请勿关闭程序");
    }


    /** 获取商品分类*/
    @BrilezoReadLogic(value = 1009)
    public void getProductCateGory(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Outside the first download, the last page of this table reloads the category cache,
        // because this handler passes nextAction 1010 and downLoadDataList keys that reload on it.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"categoryList", ProductCategoryData.class,
                application.getProductCategoryDAO(), 1010,
                "正在向服务端获取门店商品分类数据，请勿关闭程序");
    }

    /** 获取门店商品列表*/
    @BrilezoReadLogic(value = 1010)
    public void getProduct(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Products lead on to staff accounts. Outside the first download, the last page reloads
        // the product cache, because downLoadDataList keys that reload on nextAction 1033.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"productList", ProductData.class,
                application.getProductDAO(), 1033,
                "正在向服务端获取门店商品数据，请勿关闭程序");
    }

    /** 获取门店账户列表 */
    @BrilezoReadLogic(value = 1033)
    public void getStaffAccount(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Staff accounts are checked by login on later starts: a database with zero staff rows
        // counts as emptied and is downloaded again.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"staffAccountList", StaffAccountData.class,
                application.getStaffAccountDAO(),1035,
                "正在向服务端获取门店账号数据，请勿关闭程序");
    }

    /** 获取交接班记录*/
    @BrilezoReadLogic(value = 1035)
    public void getWorkRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Work records come after staff accounts and lead on to duty times at 1038.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"workRecordList", WorkRecordData.class,
                application.getWorkRecordDAO(), 1038,
                "正在向服务端获取门店交接班数据，请勿关闭程序");
    }

    /** 获取上班时间 */
    @BrilezoReadLogic(value = 1038)
    public void getWorkTime(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Duty times lead on to cashboxes at 1036; downloadWxOrder later reads the current duty
        // time in cashbox mode.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"workDutyTimeList", WorkDutyTimeData.class,
                application.getWorkDutyTimeDAO(),1036,
                "正在向服务端获取门店上班时间数据，请勿关闭程序");
    }

    /** 获取钱箱列表*/
    @BrilezoReadLogic(value = 1036)
    public void getSubbranchCashBox(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Cashboxes lead on to refund data at 1037; their device IPs are what downloadWxOrder
        // prints to in cashbox mode.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"cashboxList", SubbranchCashboxData.class,
                application.getSubbranchCashboxDAO(), 1037,
                "正在向服务端获取门店多钱箱数据，请勿关闭程序");
    }

    /** 获取退款订单数据*/
    @BrilezoReadLogic(value = 1037)
    public void getOrderRefund(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Refund rows are read under key orderRefundWxList and lead on to product methods at 1013.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"orderRefundWxList", OrderRefundData.class,
                application.getOrderRefundDAO(), 1013,
                "正在向服务端获取门店退款数据，请勿关闭程序");
    }

    /** 获取商品做法 */
    @BrilezoReadLogic(value = 1013)
    public void getMethod(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Methods lead on to the print tables starting at 1016.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"methodList", ProductMethodData.class,
                application.getProductMethodDAO(), 1016,
                "正在向服务端获取门店做法数据，请勿关闭程序");
    }

    /** 获取打印机 */
    @BrilezoReadLogic(value = 1016)
    public void getPrinterList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Printer devices come first among the four print tables, ahead of templates, switches and
        // settings.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"deviceList", PrintDeviceData.class,
                application.getPrintDeviceDAO(), 1017,
                "正在向服务端获取门店打印机数据，请勿关闭程序");
    }

    /** 获取打印模版 */
    @BrilezoReadLogic(value = 1017)
    public void getTemplateList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Templates lead on to print switches at 1018.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"templateList", PrintTemplateData.class,
                application.getPrintTemplateDAO(), 1018,
                "正在向服务端获取门店打印模板数据，请勿关闭程序");
    }

    /** 获取打印机开关*/
    @BrilezoReadLogic(value = 1018)
    public void getSwitchList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Switches lead on to print settings at 1019.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"switchList", PrintSwitchData.class,
                application.getPrintSwitchDAO(), 1019,
                "正在向服务端获取门店打印开关数据，请勿关闭程序");
    }

    /** 获取打印设置 */
    @BrilezoReadLogic(value = 1019)
    public void getPrintSettingList(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Print settings hand over to the marketing tables starting at 1048, not back to the 102x
        // actions, which already ran earlier in the chain.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"settingList", PrintSettingData.class,
                application.getPrintSettingDAO(), 1048,
                "正在向服务端获取门店打印设置数据，请勿关闭程序");
    }

    /** 获取秒杀活动*/
    @BrilezoReadLogic(value = 1048)
    public void getMarketSecondKillActivity(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // SecondKill activities, products and records come as three links in a row, 1048 to 1050.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketSecondKillActivityList", SecondKillActivityData.class,
                application.getSecondKillActivityDAO(), 1049,
                "正在向服务端获取门店秒杀活动数据，请勿关闭程序");
    }

    /** 获取秒杀商品*/
    @BrilezoReadLogic(value = 1049)
    public void getMarketSecondKillProduct(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketSecondKillProductList", SecondKillProductData.class,
                application.getSecondKillProductDAO(), 1050,
                "正在向服务端获取门店秒杀商品数据，请勿关闭程序");
    }

    /** 获取秒杀纪录*/
    @BrilezoReadLogic(value = 1050)
    public void getMarketSecondKillRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketSecondKillRecordList", SecondKillRecordData.class,
                application.getSecondKillRecordDAO(), 1051,
                "正在向服务端获取门店秒杀纪录数据，请勿关闭程序");
    }

    /** 获取抽奖活动*/
    @BrilezoReadLogic(value = 1051)
    public void getMarketDrawActivtiy(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Lucky draw activities, products and records follow as 1051 to 1053.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketLuckydrawActivityList", MarketLuckyDrawActivityData.class,
                application.getMarketLuckyDrawActivityDAO(), 1052,
                "正在向服务端获取门店抽奖活动数据，请勿关闭程序");
    }

    /** 获取抽奖商品*/
    @BrilezoReadLogic(value = 1052)
    public void getMarketDrawProduct(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketLuckydrawProductList", MarketLuckyDrawProductData.class,
                application.getMarketLuckyDrawProductDataDAO(), 1053,
                "正在向服务端获取门店抽奖商品数据，请勿关闭程序");
    }

    /** 获取抽奖纪录*/
    @BrilezoReadLogic(value = 1053)
    public void getMarketDrawRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketLuckydrawRecordList", MarketLuckyDrawRecordData.class,
                application.getMarketLuckyDrawRecordDataDAO(), 1054,
                "正在向服务端获取门店抽奖纪录数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1054)
    public void getEatSubbranchCashRegisterSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Cash register settings lead on to product prices at 1055; the progress text is the same
        // one used for 1055 and 1056.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"subbranchCashRegisterSettingList", EatSubbranchCashRegisterSetting.class,
                application.getEatSubbranchCashRegisterDAO(), 1055,
                "正在向服务端获取门店设置数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1055)
    public void getProductPrice(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Prices use the same progress text as 1054 and 1056, so the dialog text alone does not
        // show which of these tables is loading.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"productPriceList", ProductPriceData.class,
                application.getProductPriceDAO(), 1056,
                "正在向服务端获取门店设置数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1056)
    public void getMarketDiscount(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Discounts lead on to the booking tables at 1057; member searches later read discounts by
        // level from this table.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"marketDiscountList", MarketDiscountData.class,
                application.getMarketDiscountDAO(), 1057,
                "正在向服务端获取门店设置数据，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1057)
    public void getBookTableType(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // First of the three booking tables: table types, then records at 1058, then settings at
        // 1059.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"bookTableTypeList", BookTableTypeData.class,
                application.getBookTableTypeDAO(), 1058,
                "正在向服务端获取预约餐台类型，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1058)
    public void getBookRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"bookRecordList", BookRecordData.class,
                application.getBookRecordDAO(), 1059,
                "正在向服务端获取预约记录，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1059)
    public void getBookSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"bookSettingList", BookSettingData.class,
                application.getBookSettingDAO(), 1060,
                "正在向服务端获取预约设置，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1060)
    public void getSubbranchBusinessTime(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Business times lead on to credit records at 1061.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"subbranchBusinessTimeList", SubbranchBusinessTimeData.class,
                application.getSubbranchBusinessTimeDAO(), 1061,
                "正在向服务端获取门店营业时间，请勿关闭程序");
        // 非首次注册时才加载营业时间
        if(!isNew){
            // Outside the first download, the business time cache is reloaded after each page from
            // the rows just written, not only after the last page.
            application.setSubbranchBusinessTimeDatas();
        }
    }

    @BrilezoReadLogic(value = 1061)
    public void getCreditRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Credit records lead on to credit users at 1062.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"creditRecordList", CreditRecordData.class,
                application.getCreditRecordDAO(), 1062,
                "正在向服务端获取挂账记录，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1062)
    public void getCreditUser(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"creditUserList", CreditUserData.class,
                application.getCreditUserDAO(), 1063,
                "正在向服务端获取挂账人信息，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1063)
    public void getClearTableRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Table clear records lead on to card payment records at 1064.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"subbranchClearTableRecordList", SubbranchTableClearRecordData.class,
                application.getSubbranchTableClearRecordDAO(), 1064,
                "正在向服务端获取消台记录，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1064)
    public void getUnionRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"logUnionRecordList", UnionRecordData.class,
                application.getUnionRecordDAO(), 1065,
                "正在向服务端获取银联刷卡记录，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1065)
    public void getMemberPointRule(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // The point rules and point log come as 1065 and 1066, just before the last table.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"memberPointRuleList", MemberPointRuleData.class,
                application.getMemberPointRuleDAO(), 1066,
                "正在向服务端获取会员积分规则数据，请勿关闭程序");
    }


    @BrilezoReadLogic(value = 1066)
    public void getMemberPointLog(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"memberPointLogList", MemberPointLogData.class,
                application.getMemberPointLogDAO(), 1067,
                "正在向服务端获取会员积分记录，请勿关闭程序");
    }

    @BrilezoReadLogic(value = 1067)
    public void getLogConfirmPay(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Last table link: instead of another 10xx action it hands over to 17, which loads order
        // data and then starts the paged 6001 order download.
        downLoadDataList(brilezoSocketWorker,brilezoSocketData,"logConfirmPayRecordList", LogConfirmPayRecordData.class,
                application.getLogConfirmPayRecordDAO(), 17,
                "正在向服务端获取确认支付记录，请勿关闭程序");
    }

    /** 拉取基础数据，并开始拉取近三天的订单数据*/
    @BrilezoReadLogic(value = 17)
    public void getSignificantLastData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        // Reached from 1067 during the first download; the progress dialog opened by register is
        // still up and only has its text changed here.
        application.getCurrentActivity().getFrameProgressData().setMessage("正在向服务端获取基础数据，请勿关闭程序");
        application.getCurrentActivity().changeProgressDialog();

        // A null parse result skips the single-order import, but the 6001 order download below
        // still starts.
        SingleOrderData orderData= JSON.parseObject(brilezoSocketData.getData(),SingleOrderData.class);
        if (orderData != null){
            application.getOrderInfoDAO().initDataOfGetData_(orderData);
        }

        DownLoadDataCondition downLoadDataCondition=new DownLoadDataCondition();
        downLoadDataCondition.set_id(0);
        // The start is now minus 259,200,000 ms (3 × 24 × 60 × 60 × 1000), formatted as a date
        // only, and the end is now with seconds. The window therefore runs from the date three
        // days back up to this moment.
        downLoadDataCondition.setStartTime(FrameUtilDate.
                date2String(System.currentTimeMillis()-(3*24*60*60*1000L),"yyyy-MM-dd"));
        downLoadDataCondition.setEndTime(FrameUtilDate.
                date2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
        // The condition is stored on the application because each 6001 page reuses it and only
        // moves its _id forward.
        application.setDownLoadDataCondition(downLoadDataCondition);
        // 自带的提示框更改信息
        application.getCurrentActivity().getFrameProgressData().setMessage("正在拉取订单、订单详情、流水、流水详情数据中,请稍候...");
        application.getCurrentActivity().changeProgressDialog();
        brilezoSocketWorker.writeJsonData(new BrilezoSocketData<>().
                setAction(6001).
                setData(downLoadDataCondition));
    }

    /**
     * Receives one page of orders and imports the first element of orderData. While isMore is
     * true, the shared condition's _id moves to the last order's _id and 6001 is requested again.
     * During the first download every ending path goes through registerEnd. Otherwise the dialog
     * is closed, and a reply without orderData also refreshes the business or fast screen
     * depending on onlineMethod.
     */
    @BrilezoReadLogic(value = 6001)
    public void getExceed7DayInfo(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData){
        if (isNew){
            if (brilezoSocketData.getData()!=null){
                JSONObject jsonObject= JSONObject.parseObject(brilezoSocketData.getData());
                if (jsonObject!=null){
                    Object object=jsonObject.get("orderData");
                    if (object !=null){
                        String transData=object.toString();
                        Boolean isMore=(Boolean) jsonObject.get("isMore");
                        List<OrderData> orderDatas= JSONArray.parseArray(transData,OrderData.class);
                        // Only the first OrderData of the array is imported, and the page cursor
                        // is taken from the order list inside that element.
                        if (orderDatas.get(0)!= null){
                            OrderData orderData=orderDatas.get(0);
                            application.getOrderInfoDAO().initDataOfGetData(orderData);
                            if(isMore){
                                // 自带的提示框更改信息
                                application.getCurrentActivity().getFrameProgressData().
                                        setMessage("正在拉取订单、订单详情、流水、流水详情数据中,已经拉取了" + application.getOrderInfoDAO().getDatabaseCount() + "条,请稍候...");
                                application.getCurrentActivity().changeProgressDialog();
                                // Cursor example: a page whose last order has _id 5120 leads to a
                                // request carrying _id 5120 with the same start and end time as
                                // the first request.
                                application.getDownLoadDataCondition().set_id(orderData.getOrder().get(orderData.getOrder().size() - 1).get_id());
                                brilezoSocketWorker.writeJsonData(new BrilezoSocketData<>().setAction(6001).setData(application.getDownLoadDataCondition()));
                            }else {
                                // 下载结束
                                registerEnd();
                            }
                        }else {
                            registerEnd();
                        }
                        // The return keeps the fallback registerEnd below from running a second
                        // time for the same reply.
                        return;
                    }
                }
            }
            // Reached when the data, the parsed object or orderData is missing, so a reply without
            // orders still completes the first download.
            registerEnd();
        }else {
            if (brilezoSocketData.getData()!=null){
                JSONObject jsonObject= JSONObject.parseObject(brilezoSocketData.getData());
                if (jsonObject!=null){
                    Object object=jsonObject.get("orderData");
                    if (object !=null){
                        String transData=object.toString();
                        Boolean isMore=(Boolean) jsonObject.get("isMore");
                        List<OrderData> orderDatas= JSONArray.parseArray(transData,OrderData.class);
                        if (orderDatas.get(0)!= null){
                            OrderData orderData=orderDatas.get(0);
                            application.getOrderInfoDAO().initDataOfGetData(orderData);
                            if(isMore){
                                // Same cursor step as the first-download branch, without updating
                                // the progress text.
                                application.getDownLoadDataCondition().set_id(orderData.getOrder().get(orderData.getOrder().size() - 1).get_id());
                                brilezoSocketWorker.writeJsonData(new BrilezoSocketData<>().setAction(6001).setData(application.getDownLoadDataCondition()));
                            }else {
                                // The last page of a non-first order download closes the dialog
                                // without refreshing any screen; only a reply lacking orderData
                                // reaches the refresh below.
                                application.getCurrentActivity().closeDialog();
                            }
                        }else {
                            application.getCurrentActivity().closeDialog();
                        }
                        return;
                    }
                }
            }
            // 更改UI
            application.getCurrentActivity().closeDialog();
            // onlineMethod 1 refreshes BusinessFragment with code 1092; any other value refreshes
            // FastFragment with code 819.
            if (application.getSubbranchSettingData().getOnlineMethod()==1){
                application.getCurrentActivity().refresh(BusinessFragment.class.getName(),1092);
            }else {
                application.getCurrentActivity().refresh(FastFragment.class.getName(), 819);
            }
        }
    }

    //***********************************上传数据***********************************//

    /** 上传订单返回结果 */
    @BrilezoReadLogic(level = 1,value = 2001)
    public void uploadOrderInfoData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        // Each 20xx handler passes the DAO of the table that was uploaded, so doWithUploadResult
        // applies the server's per-row results to that same table.
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderInfoDAO());
    }

    /** 上传订单详情返回结果 */
    @BrilezoReadLogic(level = 1,value = 2002)
    public void uploadOrderDetailData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderDetailDAO());
    }

    /** 上传订单详情方法 */
    @BrilezoReadLogic(level = 1,value = 2003)
    public void uploadOrderMethodData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderDetailMethodDAO());
    }

    /** 上传订单详情属性 */
    @BrilezoReadLogic(level = 1,value = 2004)
    public void uploadOrderPropertyData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderDetailPropertyDAO());
    }

    /** 上传订单流水 */
    @BrilezoReadLogic(level = 1,value = 2005)
    public void uploadOrderTradeData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderTradeDAO());
    }

    /** 上传订单详情流水 */
    @BrilezoReadLogic(level = 1,value = 2006)
    public void uploadOrderTradeDetailData(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderTradeDetailDAO());
    }

    /** 上传桌台结果 */
    @BrilezoReadLogic(level = 1,value = 2007)
    public void uploadSubbranchTable(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getSubbranchTableDAO());
    }

    /** 上传交接班结果 */
    @BrilezoReadLogic(level = 1,value = 2008)
    public void uploadWorkRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getWorkRecordDAO());
    }

    /** 上传商品结果 */
    @BrilezoReadLogic(level = 1,value = 2009)
    public void uploadProduct(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getProductDAO());
    }

    /** 上传挂账记录结果 */
    @BrilezoReadLogic(level = 1,value = 2010)
    public void uploadBuyerRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getBuyerRecordDAO());
    }

    /** 上传退款结果 */
    @BrilezoReadLogic(level = 1,value = 2011)
    public void uploadOrderRefund(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderRefundDAO());
    }

    /** 上传上班时间结果 */
    @BrilezoReadLogic(level = 1,value = 2012)
    public void uploadWorkTime(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getWorkDutyTimeDAO());
    }

    /** 上传钱包结果，不做处理 */
    @BrilezoReadLogic(level = 1,value = 2013)
    public void uploadMemberWallet(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
    }

    /** 上传会员结果，不做处理 */
    @BrilezoReadLogic(level = 1,value = 2014)
    public void uploadMemberInformation(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
    }

    /** 上传钱箱结果 */
    @BrilezoReadLogic(level = 1,value = 2015)
    public void uploadSubbranchCashBox(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        // Cashbox, settings, queue, notice and invoice results all follow the same pattern; only
        // the DAO differs.
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getSubbranchCashboxDAO());
    }

    /** 上传设置 */
    @BrilezoReadLogic(level = 1,value = 2016)
    public void uploadSubbranchSetting(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getSubbranchSettingDAO());
    }

    /** 上传排队单结果 */
    @BrilezoReadLogic(level = 1,value = 2017)
    public void uploadQueueOrder(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getQueueOrderDAO());
    }

    /** 上传APP通知结果 */
    @BrilezoReadLogic(level = 1,value = 2018)
    public void uploadAppNotice(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getNoticeDAO());
    }

    /** 上传发票记录结果 */
    @BrilezoReadLogic(level = 1,value = 2019)
    public void uploadOrderReceipt(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getOrderReceiptDAO());
    }

    /** 上传错误信息 */
    @BrilezoReadLogic(level = 1,value = 10)
    public void uploadException(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        // Action 10 acknowledges uploaded exception records and uses the same result handling as
        // the table uploads.
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getAppExceptionDAO());

    }


    /** 上传交接班详情结果 */
    @BrilezoReadLogic(level = 1,value = 2020)
    public void uploadWorkRecordDetail(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getWorkRecordDetailDAO());
    }

    @BrilezoReadLogic(level = 1,value = 2022)
    public void uploadMarketSecondKillRecord(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        // The marketing and booking upload results at 2022 to 2025 also pass straight to
        // doWithUploadResult.
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getSecondKillRecordDAO());
    }

    @BrilezoReadLogic(level = 1,value = 2023)
    public void uploadMarketSecondKillProduct(BrilezoClientWorker brilezoSocketWorker, BrilezoSocketData<String> brilezoSocketData) {
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getSecondKillProductDAO());
    }

    @BrilezoReadLogic(level = 1,value = 2024)
    public void uploadMarketLuckyDrawRecord(BrilezoClientWorker brilezoSocketWorker,BrilezoSocketData<String> brilezoSocketData){
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getMarketLuckyDrawRecordDataDAO());
    }

    @BrilezoReadLogic(level = 1,value = 2025)
    public void uploadBookRecord(BrilezoClientWorker brilezoSocketWorker,BrilezoSocketData<String> brilezoSocketData){
        doWithUploadResult(brilezoSocketWorker, brilezoSocketData, application.getBookRecordDAO());
    }



    //***********************************下载数据***********************************//

    private <T extends CateTableData> void downLoadDataList(BrilezoClientWorker brilezoClientWorker,
                                                            BrilezoSocketData<String> brilezoSocketData, String list, Class<T> t,
                                                            CateDAO<T> cateDAO, int nextAction, String message) {
        // Generic page handler for the download chain. list is the JSON key of the rows, t their
        // type, cateDAO the target table, nextAction the action to request once the table is
        // complete (-1 ends with registerEnd), and message the progress text. The data string must
        // be a JSON object.
        Object object= JSONObject.parseObject(brilezoSocketData.getData()).get(list);
        // isMore is read from a second parse of the same data string.
        Boolean isMore=(Boolean) JSONObject.parseObject(brilezoSocketData.getData()).get("isMore");

        // The clear-data flag is true at the start of each table, so only the first page wipes the
        // table. It is set false while pages remain and back to true when the table ends.
        if (application.isClearData()) {
            cateDAO.clearTableData();
        }

        // The cursor stays 0 when the page has no rows, so a reply with isMore true but no list
        // asks for the same table again from _id 0.
        long lastDataId=0;
        if (object!=null){
            // 初始化
            List<T> dataList= JSONObject.parseArray(object.toString(),t);
            // The last row in list order, not the largest _id, becomes the cursor for the next
            // page.
            lastDataId=dataList.get(dataList.size()-1).get_id();
            // Each page is written in one transaction through initDataListByTransaction, with true
            // passed as the second argument for every table.
            cateDAO.initDataListByTransaction(dataList,true);
        }


        // A missing isMore counts as false, so the table is treated as complete.
        if (isMore!=null&&isMore){
            // 继续拉取当前表的剩余数据
            application.setClearData(false);
            // The same action is requested again with the cursor. For example, rows with _id 3, 7
            // and 12 and isMore true lead to a request for the same action with _id 12, and that
            // next page is appended because clear-data is now false.
            brilezoClientWorker.writeJsonData(new BrilezoSocketData<>().setAction(brilezoSocketData.getAction()).setData(new DownLoadDataCondition().set_id(lastDataId)));
        }else {
            // 下一条
            application.setClearData(true);
            // During the first download the chain moves on to nextAction. Otherwise only this
            // table was refreshed and no further action is requested.
            if (isNew){
                if (nextAction!=-1){
                    // A nextAction of 6001 starts the order download directly, with the same
                    // three-day window that getSignificantLastData builds and stores on the
                    // application.
                    if(nextAction == 6001){
                        // 拉取近三天的订单数据
                        DownLoadDataCondition downLoadDataCondition=new DownLoadDataCondition();
                        downLoadDataCondition.set_id(0);
                        downLoadDataCondition.setStartTime(FrameUtilDate.
                                date2String(System.currentTimeMillis()-(3*24*60*60*1000L),"yyyy-MM-dd"));
                        downLoadDataCondition.setEndTime(FrameUtilDate.
                                date2String(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss"));
                        application.setDownLoadDataCondition(downLoadDataCondition);
                        // 自带的提示框更改信息
                        application.getCurrentActivity().getFrameProgressData().setMessage("正在拉取订单、订单详情、流水、流水详情数据中,请稍候...");
                        application.getCurrentActivity().changeProgressDialog();
                        brilezoClientWorker.writeJsonData(new BrilezoSocketData<>().
                                setAction(nextAction).setData(downLoadDataCondition));
                    }else {
                        // Every other next table starts from _id 0, its first page.
                        brilezoClientWorker.writeJsonData(new BrilezoSocketData<>().
                                setAction(nextAction).setData(new DownLoadDataCondition().set_id(0)));
                    }
                }else {
                    // 注册结束
                    registerEnd();
                }
            }else {

                // Here nextAction names the table after the one just finished: 1010 follows
                // categories (1009) and 1033 follows products (1010), so those in-memory caches
                // are rebuilt.
                if (nextAction==1010){
                    // 设置分类数据
                    application.setCategoryDatas();
                }
                else if (nextAction==1033){
                    // 设置商品数据
                    application.setProductDatas();
                }

                // 非初始化拉取下载成功后，刷新对应的界面
                application.syncCurrentFragment();

                // 取消提示
                application.getCurrentActivity().closeDialog();
            }
        }
        // 提示框返回信息
        if (isNew&&!message.isEmpty()){
            // During the first download the dialog shows the table's message and its current row
            // count; for example, two pages of 64 rows show 128.
            application.getCurrentActivity().getFrameProgressData()
                    .setMessage(String.format(application.getString(R.string.format_download_tips),
                    message,String.valueOf(cateDAO.getDatabaseCount())));
            application.getCurrentActivity().changeProgressDialog();
        }
    }

    /**
     * Completes either the first download or a login with a valid database. It clears isNew,
     * stores the subbranch number, switches to LoginFragment, turns off firstOpenApp, calls
     * createStartLong on each listed DAO, and installs a connect listener that logs in again on
     * each status change of the client.
     */
    private void registerEnd() {

        this.isNew = false;

        // The stored value is "10" followed by the subbranch number; for example, num 27 gives
        // "1027". getSubbranchData must already be set, which getSubbranch and login ensure.
        application.getFrameUtilSharePreferences().saveDataString
                ("subbranch10Number","10"+application.getSubbranchData().getNum());
        application.setIdHead("");
        // 跳转
        application.getCurrentActivity().changeFragment(LoginFragment.class);

        // 首次，更改参数
        application.getFrameUtilSharePreferences().
                saveDataBoolean("firstOpenApp", false);

        // 取消提示框
        application.getCurrentActivity().closeDialog();

        // 修改_id开始的数
        application.getSubbranchDAO().createStartLong();
        // These createStartLong calls run only after the tables are filled or the existing
        // database is open, on every DAO in the list whether or not its table was downloaded.
        application.getSubbranchSettingDAO().createStartLong();
        application.getModuleSettingDAO().createStartLong();
        application.getSubbranchOrderTimeDAO().createStartLong();
        application.getSubbranchFloorDAO().createStartLong();
        application.getSubbranchTableDAO().createStartLong();
        application.getProductMakeDAO().createStartLong();
        application.getProductCategoryDAO().createStartLong();
        application.getProductDAO().createStartLong();
        application.getStaffAccountDAO().createStartLong();
        application.getProductMethodChooseDAO().createStartLong();
        application.getReportDutyDAO().createStartLong();
        application.getUserDutyRecordDAO().createStartLong();
        application.getProductImagesDAO().createStartLong();
        application.getOrderInfoDAO().createStartLong();
        application.getOrderAddressDAO().createStartLong();
        application.getOrderTradeDAO().createStartLong();
        application.getOrderDetailDAO().createStartLong();
        application.getOrderTradeDetailDAO().createStartLong();
        application.getPrintDeviceDAO().createStartLong();
        application.getPrintTemplateDAO().createStartLong();
        application.getPrintSwitchDAO().createStartLong();
        application.getPrintSettingDAO().createStartLong();
        application.getPrintCacheDAO().createStartLong();
        application.getDictReasonDAO().createStartLong();
        application.getPayModelDAO().createStartLong();
        application.getBuyerAccountDAO().createStartLong();
        application.getNotifyDAO().createStartLong();
        application.getBuyerRecordDAO().createStartLong();
        application.getOrderDetailMethodDAO().createStartLong();
        application.getOrderDetailPropertyDAO().createStartLong();
        application.getWorkRecordDAO().createStartLong();
        application.getQueueOrderDAO().createStartLong();
        application.getWorkRecordDetailDAO().createStartLong();
        application.getOrderRefundDAO().createStartLong();
        application.getWorkDutyTimeDAO().createStartLong();
        application.getPreventRepeatActionDAO().createStartLong();
        application.getChatDataDAO().createStartLong();
        application.getChatIsReceiveDAO().createStartLong();
        application.getVoidCheckoutDAO().createStartLong();
        application.getBookRecordDAO().createStartLong();
        application.getCreditUserDAO().createStartLong();
        application.getCreditRecordDAO().createStartLong();

        application.getSubbranchTableClearRecordDAO().createStartLong();

        application.getUnionRecordDAO().createStartLong();

        // 积分
        application.getMemberPointLogDAO().createStartLong();

        application.getMemberPointRuleDAO().createStartLong();

        new ArrayList<>();

        // 连接成功后自动登录
        BrilezoSocketMain.getInstance().getClient("client")
                .setConnectListener(new BrilezoStatusListener<BrilezoClientWorker>() {
                    // Each status change of the "client" connection runs this listener. It sends
                    // the same login (action 3) with the same stored credentials and device data
                    // that register sends, so every reconnect passes through login again.
                    @Override
                    public void onStatusChange(BrilezoClientWorker fastSocketWorker) {

                        // 测试
                        Log.e("======>","连接成功开始登录");

                        // 立即登录
                        application.setIsServerConnect(true);

                        // HomeFragment on the main activity is refreshed with code 0 before the
                        // login request is written.
                        application.getMainActivity().refresh(HomeFragment.class.getName(),0);

                        BrilezoSocketMain.getInstance().getClient("client")
                                .getWorker()
                                .writeJsonDataSafe
                                        (new BrilezoSocketData<>()
                                                .setAction(3)
                                                .setData(new LoginData()
                                                        .setAppId(application.getFrameUtilSharePreferences().getDataString("appId"))
                                                        .setAppSecret(application.getFrameUtilSharePreferences().getDataString("appSecret"))
                                                        .setVersionName(application.getVersionName())
                                                        .setAppType(UpdateManager.APP_TYPE_ANDROID_PAD)
                                                        .setDeviceUuid(application.getUuid())
                                                ));
                    }
                });
    }

    //***********************************核心方法***********************************//
    private void doWithUploadResult(BrilezoSocketWorker brilezoScoketWorker, BrilezoSocketData<String> brilezoSocketData, CateDAO cateDAO) {
        // 获取上传结果
        String transData=JSONObject.parseObject(brilezoSocketData.getData()).get("uploadResultList").toString();
        // uploadResultList is turned into its JSON text. An empty text only closes the dialog and
        // changes no row.
        if (transData==null||transData.isEmpty()){
            application.getCurrentActivity().closeDialog();
        }else {
            // 初始化数据
            List<UploadResultData> dataList= JSONArray.parseArray(transData,UploadResultData.class);
            // Each UploadResultData goes to the given DAO's update in list order; the raw CateDAO
            // type lets one method serve every table.
            for (UploadResultData uploadResultData:dataList){
                // 更新
                cateDAO.update(uploadResultData);
            }
        }
    }

    //***********************************Socket4Server***********************************//

    public static ClientMessageReader4Internet getInstance(){
        // Returns the most recently constructed reader, or null if none has been constructed yet.
        return instance;
    }

    /**
     * Imports online orders pushed by the server. A trade whose pay type list equals "elemepay"
     * takes the delivery-platform path and is handled by its delivery status. Every other entry is
     * stored, merged or printed according to onlineMethod and the order's moduleKey. After the
     * loop one screen refresh is chosen from the contain flags, and the record is acknowledged
     * with end.
     */
    @BrilezoReadLogic(level = 1,value = 4001)
    public void downloadWxOrder(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        // The raw payload is logged in 4000-character chunks before it is parsed.
        log(socketData.getData());
        ActionDownloadWxOrder actionDownloadWxOrder = JSONObject.parseObject(socketData.getData(), ActionDownloadWxOrder.class);
        // With no sync list, nothing is stored and the record is not acknowledged.
        if(actionDownloadWxOrder.getSyncList() != null){
            long workRecordId = 0;

            // The current shift id comes from the duty time record in cashbox mode and from the
            // work record otherwise. An exception from either lookup is logged and leaves the id
            // at 0.
            try {
                // 判断当前是钱箱模式还是非钱箱模式
                if(application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
                    WorkDutyTimeData workDutyTimeData = application.getCurWorkDutyTimeData();
                    if(workDutyTimeData != null){ workRecordId = workDutyTimeData.get_id(); }
                } else{
                    WorkRecordData workRecordData = application.getCurWorkRecordData();
                    if(workRecordData != null){ workRecordId = workRecordData.get_id(); }
                }
            } catch (Exception e){
                CommonUtils.controlException(application,JSON.toJSONString(e),null);
            }

            // Without a shift, or without a signed-in staff account, the whole batch is answered
            // with isSync FALSE before any entry is stored.
            if(workRecordId == 0){
                end(worker,socketData,actionDownloadWxOrder.getRecordId(),CateTableData.FALSE);
                CommonUtils.controlException(application,"当前还没上班，同步失败",null);
                return;
            }
            if(application.getCurrentStaffAccount() == null){
                end(worker,socketData,actionDownloadWxOrder.getRecordId(),CateTableData.FALSE);
                CommonUtils.controlException(application,"没有当前员工，同步失败",null);
                return;
            }

            // These flags collect the module kinds seen across the whole batch and are only used
            // after the loop to choose one refresh.
            boolean containTakeout = false;boolean containKill = false;boolean containSelfTake = false;boolean containEatIn = false;

            for(ActionDownloadWxOrderSyncData data:actionDownloadWxOrder.getSyncList()){
                // ====================初始化=============================
                OrderInfoData downLoadOrder = data.getOrder();
                OrderTradeData downLoadTradeData = data.getOrderTrade();
                SubbranchTableData downTableData = data.getTable();
                ArrayList<OrderDetailData> downLoadOrderDetailDataList = data.getOrderDetail();
                ArrayList<OrderTradeDetailData> downLoadOrderTradeDetailDatas = data.getOrderCashDetail();
                MemberInfoData downLoadMemberInfo = data.getMemberData();

                // Will hold only the top-level details, each with its children attached, built
                // from the downloaded detail list further down.
                ArrayList<OrderDetailData> mealsDetailDatas = new ArrayList<>();

                // workRecordId设置
                if(downLoadOrder != null && downLoadOrder.getWorkRecordId() == 0){
                    // Orders and trades that arrive with shift id 0 get the current shift id; a
                    // non-zero id from the server is kept.
                    downLoadOrder.setWorkRecordId(workRecordId);
                }
                if(downLoadTradeData != null && downLoadTradeData.getWorkRecordId() == 0){
                    downLoadTradeData.setWorkRecordId(workRecordId);
                }

                // ===========================饿了么===================================
                if(downLoadTradeData != null
                        && downLoadTradeData.getPayTypeList().equals("elemepay")
                        && downLoadOrder != null
                        && downLoadOrderTradeDetailDatas != null
                        && downLoadOrderDetailDataList != null){

                    // containTakeout is set only for an order not stored yet, so an update to a
                    // known delivery order does not cause the takeout refresh.
                    if(!application.getOrderInfoDAO().isExist(downLoadOrder.get_id())){
                        containTakeout = true;
                        application.getOrderInfoDAO().initData(downLoadOrder);
                    }
                    else { application.getOrderInfoDAO().update(downLoadOrder); }

                    if(!application.getOrderTradeDAO().isExist(downLoadTradeData.get_id())){
                        application.getOrderTradeDAO().initData(downLoadTradeData);
                    } else { application.getOrderTradeDAO().update(downLoadTradeData); }

                    // 计算库存
                    boolean isProductUpdate = false;
                    // Only details not stored yet change stock, so resending an order does not
                    // count the same items twice.
                    for(OrderDetailData orderDetailData: downLoadOrderDetailDataList){
                        if(!application.getOrderDetailDAO().isExist(orderDetailData.get_id())){

                            // 商品
                            ProductData orderProduct = application.getProductDataHashMap().get(orderDetailData.getProductId());

                            // Stock is tracked only for cached products with isStock TRUE. For
                            // example, stockNum 10, saleNum 8 and a detail count of 3 give saleNum
                            // 11, which reaches the limit and sets status 2.
                            if(orderProduct != null && orderProduct.getIsStock() == CateTableData.TRUE){
                                orderProduct.setSaleNum(orderProduct.getSaleNum() + orderDetailData.getCount());
                                if(orderProduct.getSaleNum() >= orderProduct.getStockNum()){
                                    orderProduct.setStatus(2);
                                }
                                isProductUpdate = true;
                                application.getProductDAO().update(orderProduct);
                            }

                            // Each newly stored detail starts with printCount equal to its count.
                            orderDetailData.setPrintCount(orderDetailData.getCount());
                            application.getOrderDetailDAO().initData(orderDetailData);

                        }
                    }
                    if(isProductUpdate){//有商品库存更新
                        // The product cache is rebuilt once per entry, after all of its details,
                        // rather than once per detail.
                        application.setProductDatas();
                    }

                    // Trade details already stored are skipped, never updated.
                    for(OrderTradeDetailData orderTradeDetailData:downLoadOrderTradeDetailDatas){
                        if(!application.getOrderTradeDetailDAO().isExist(orderTradeDetailData.get_id())){
                            application.getOrderTradeDetailDAO().initData(orderTradeDetailData);
                        }
                    }

                    // 根据配送状态处理饿了么订单
                    switch (downLoadOrder.getDeliverStatus()){
                        case 1:
                            // Delivery status 1 auto-accepts only when the auto-receive preference
                            // is on and outOfRange equals 1. Success or failure is reported
                            // through the listener, while a non-empty string returned by the call
                            // is shown at once as a toast.
                            if (application.getFrameUtilSharePreferences()
                                    .getDataBooleanTrue("switch_take_out_auto_receive")
                                    && downLoadOrder.getOutOfRange() == 1){
                                String msg = application.getRestaurantWorker().
                                        controlElemeOrder(1,downLoadOrder,"", "", new ListenerSuccessOrFail() {
                                    @Override
                                    public void success() {
                                        application.getMainActivity().getFrameToastData().reset().
                                                setMessage("饿了么自动接单成功，数据正在努力同步中，请稍等片刻！");
                                        application.getMainActivity().showToast();
                                    }

                                    @Override
                                    public void failure() {
                                        application.getMainActivity().getFrameToastData().reset().
                                                setMessage("饿了么自动接单失败，请手动接单！");
                                        application.getMainActivity().showToast();
                                        application.getMainActivity().runOnUiThread(() -> {
                                            DialogConfirm dialog = new DialogConfirm(application.getMainActivity(),
                                                    R.style.DialogTheme, "温馨提示", "饿了么自动接单失败，请手动接单！"
                                                    , new DialogConfirm.ClickConfirmListener()
                                            {
                                                @Override public void clickConfirm(){}

                                                @Override
                                                public void clickCancel(){
                                                }
                                            });
                                            dialog.show(2);
                                        });
                                    }
                                });

                                // A returned message is shown in addition to whatever the listener
                                // later reports.
                                if (!msg.isEmpty()){
                                    application.getMainActivity().getFrameToastData().reset().setMessage(msg);
                                    application.getMainActivity().showToast();
                                }

                            }
                            break;
                        // Status 2 can print and complete the order, each behind its own
                        // preference.
                        case 2:
                            if (application.getFrameUtilSharePreferences()
                                    .getDataBooleanTrue("switch_take_out_auto_print")){
                                // The IP stays empty unless cashbox mode is on and the order's
                                // table, its floor's cashbox and that cashbox row all resolve;
                                // printTakeOutOrder then receives the empty string.
                                String ip = "";
                                // 钱箱模式下根据桌台所在楼面获取钱箱打印机
                                if (application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE && application.getSubbranchTableMap().get(downLoadOrder.getTableId()) !=null){
                                    long floodId = application.getSubbranchTableMap().get(downLoadOrder.getTableId()).getFloorId();
                                    long cashboxId = application.getSubbranchFloorDAO().findCashboxIdById(floodId);
                                    SubbranchCashboxData data1 = application.getSubbranchCashboxDAO().findDataById(cashboxId);
                                    if (data1 != null){
                                        ip = data1.getDeviceIp();
                                    }
                                }

                                // The order is read back from the database with its stored
                                // details, so printing uses stored rows rather than the payload;
                                // the order must already be stored, which the insert or update
                                // above ensures.
                                OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataById(downLoadOrder.get_id());
                                ArrayList<OrderDetailData> orderDetailData = application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id());
                                orderInfoData.setOrderDetailDatas(orderDetailData);
                                application.getPrintControl().printTakeOutOrder(orderInfoData,downLoadTradeData,ip);
                            }
                            if (application.getFrameUtilSharePreferences()
                                    .getDataBooleanTrue("switch_take_out_auto_complete")){
                                application.getRestaurantWorker().completeOrder(downLoadOrder,downLoadTradeData);
                            }
                            break;
                        // Status 5 cancels the stored order, with its stored details, on behalf of
                        // the current staff account; other delivery statuses only store the data.
                        case 5: {
                            OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataById(downLoadOrder.get_id());
                            ArrayList<OrderDetailData> orderDetailData = application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id());
                            orderInfoData.setOrderDetailDatas(orderDetailData);
                            application.getRestaurantWorker().cancelOrder(orderInfoData, application.getCurrentStaffAccount(),null);
                            break;
                        }
                        default:
                            break;
                    }
                    // Delivery-platform entries never reach the general path below.
                    continue;
                }
                // =========================扫码点餐、线上点餐、外卖配送单、自取单==================
                else if(application.getSubbranchSettingData().getOnlineMethod() == 1
                        || (downLoadOrder != null&& application.getOrderInfoDAO().findDataById(downLoadOrder.get_id()) == null) ){
                    // 查重
                    boolean existProduct = false;
                    // The general path runs when onlineMethod is 1 or the order is not stored yet.
                    // With any other onlineMethod, a known order, or an entry without an order, is
                    // skipped entirely.
                    boolean isProductUpdate = false;

                    if(downLoadOrderDetailDataList != null){
                        // With onlineMethod 1, the first detail already stored marks the entry as
                        // a repeat and stops the loop, so later details are neither counted nor
                        // stored. Otherwise the order is new, and every detail is stored without a
                        // check.
                        if (application.getSubbranchSettingData().getOnlineMethod() == 1){
                            for(OrderDetailData orderDetailData: downLoadOrderDetailDataList){
                                if(!application.getOrderDetailDAO().isExist(orderDetailData.get_id())){

                                    // 商品
                                    ProductData orderProduct = application.getProductDataHashMap().get(orderDetailData.getProductId());

                                    if(orderProduct != null && orderProduct.getIsStock() == CateTableData.TRUE){
                                        orderProduct.setSaleNum(orderProduct.getSaleNum() + orderDetailData.getCount());
                                        if(orderProduct.getSaleNum() >= orderProduct.getStockNum()){
                                            orderProduct.setStatus(2);
                                        }
                                        isProductUpdate = true;
                                        application.getProductDAO().update(orderProduct);
                                    }

                                    orderDetailData.setPrintCount(orderDetailData.getCount());
                                    application.getOrderDetailDAO().initData(orderDetailData);
                                }else {
                                    existProduct = true;
                                    break;
                                }
                            }
                        }else {
                            for(OrderDetailData orderDetailData: downLoadOrderDetailDataList){

                                // 商品
                                ProductData orderProduct = application.getProductDataHashMap().get(orderDetailData.getProductId());

                                if(orderProduct != null && orderProduct.getIsStock() == CateTableData.TRUE){
                                    orderProduct.setSaleNum(orderProduct.getSaleNum() + orderDetailData.getCount());
                                    if(orderProduct.getSaleNum() >= orderProduct.getStockNum()){
                                        orderProduct.setStatus(2);
                                    }
                                    isProductUpdate = true;
                                    application.getProductDAO().update(orderProduct);
                                }

                                orderDetailData.setPrintCount(orderDetailData.getCount());
                                application.getOrderDetailDAO().initData(orderDetailData);
                            }
                        }

                        if(isProductUpdate){
                            application.setProductDatas();
                        }


                        // 整理父子订单详情
                        HashMap<Long,OrderDetailData> parentOrderDetailMap = new HashMap<>();
                        // Details with parentId 0 become parents keyed by _id, and every other
                        // detail is appended to its parent's list, so each child's parent must be
                        // in the same downloaded list.
                        for(OrderDetailData orderDetailData : downLoadOrderDetailDataList){
                            if(orderDetailData.getParentId() == 0){
                                parentOrderDetailMap.put(orderDetailData.get_id(),orderDetailData);
                            }
                        }
                        for(OrderDetailData orderDetailData : downLoadOrderDetailDataList){
                            if(orderDetailData.getParentId() != 0){
                                parentOrderDetailMap.get(orderDetailData.getParentId()).getOrderDetailDatas().add(orderDetailData);
                            }
                        }
                        // mealsDetailDatas takes the parents in HashMap order, not in the order of
                        // the downloaded list.
                        mealsDetailDatas.addAll(parentOrderDetailMap.values());

                    }

                    // A repeated entry without a trade is skipped; with a trade it continues, so
                    // the payment data is still stored.
                    if (existProduct && downLoadTradeData == null){
                        continue;
                    }

                    if(downLoadOrder != null){
                        downLoadOrder.setOrderDetailDatas(mealsDetailDatas);

                        // eatIn orders update an existing row or go through addOrderInfoData;
                        // takeOut and kill are inserted directly. selfTake is only flagged here
                        // and is stored later in the selfTake branch, which runs only when the
                        // order has top-level details.
                        if(downLoadOrder.getModuleKey().equals("eatIn")) {
                            containEatIn = true;

                            if (application.getOrderInfoDAO().findDataById(downLoadOrder.get_id()) != null){
                                application.getOrderInfoDAO().update(downLoadOrder);
                            }else {
                                application.getRestaurantWorker().addOrderInfoData(downLoadOrder,false);
                            }

                        } else if(downLoadOrder.getModuleKey().equals("takeOut")){
                            application.getOrderInfoDAO().initData(downLoadOrder);
                            containTakeout = true;
                        } else if(downLoadOrder.getModuleKey().equals("kill")){
                            containKill = true;
                            application.getOrderInfoDAO().initData(downLoadOrder,false);
                        }else if(downLoadOrder.getModuleKey().equals("selfTake")){
                            containSelfTake = true;
                        }

                    }else{
                        // 主要是堂食功能
                        if(application.getSubbranchSettingData().getOnlineMethod() == 1){
                            containEatIn = true;
                        }
                    }

                    // Methods, properties, trade and trade details are stored for every entry on
                    // this path, including repeats that carry a trade.
                    if(data.getOrderDetailMethod() != null){
                        application.getOrderDetailMethodDAO().initDataList(data.getOrderDetailMethod());
                    }
                    if(data.getOrderDetailProperty() != null){
                        application.getOrderDetailPropertyDAO().initDataList(data.getOrderDetailProperty());
                    }
                    if(downLoadTradeData != null){
                        application.getOrderTradeDAO().initData(downLoadTradeData);
                    }
                    if(downLoadOrderTradeDetailDatas != null){
                        application.getOrderTradeDetailDAO().initDataList(downLoadOrderTradeDetailDatas);
                    }

                    String printerIp = "";

                    // The local table takes the downloaded status. With onlineMethod 1, status 5
                    // and the switch_clear_table preference on, the table is cleared instead of
                    // saved.
                    if (downTableData != null){
                        SubbranchTableData table = application.getSubbranchTableMap().get(downTableData.get_id());
                        if (table != null){
                            table.setStatus(downTableData.getStatus());

                            if (application.getSubbranchSettingData().getOnlineMethod() == 1 && downTableData.getStatus() == 5 && application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_clear_table")){
                                table.setHasPreCheckout(false);
                                application.getRestaurantWorker().clearTable(table);
                            } else {
                                application.getSubbranchTableDAO().update(table);
                            }

                            // 获取打印机ip
                            HashMap<Long, SubbranchFloorData> subbranchFloorDataHashMap = application.getSubbranchFloorDataHashMap();
                            // printerIp comes from the printer device of the table's floor and
                            // stays empty if the floor or the device is not found.
                            SubbranchFloorData floorData = subbranchFloorDataHashMap.get(table.getFloorId());
                            if (floorData != null){
                                PrintDeviceData device = application.getPrintDeviceDAO().findDataById(floorData.getDeviceId());
                                if (device != null){
                                    printerIp = device.getIp();
                                }
                            }
                        }
                    }

                    // ============================订单初始化完成、准备处理相关业务===================
                    if(mealsDetailDatas.size() > 0){
                        // 根据饭台信息、获取打印机ip
                        String deviceIP = "";
                        // Everything below needs at least one top-level detail, so an entry with
                        // none, such as a payment-only message, is neither accepted nor printed.
                        // deviceIP is the cashbox printer and is set only in cashbox mode.
                        if (application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE && downLoadOrder != null && application.getSubbranchTableMap().get(downLoadOrder.getTableId()) !=null){
                            long floodId = application.getSubbranchTableMap().get(downLoadOrder.getTableId()).getFloorId();
                            long cashboxId = application.getSubbranchFloorDAO().findCashboxIdById(floodId);
                            SubbranchCashboxData data1 = application.getSubbranchCashboxDAO().findDataById(cashboxId);
                            if (data1 != null){
                                deviceIP = data1.getDeviceIp();
                            }
                        }

                        // 按本单的类型处理（contain*是整批的，用于最后刷新界面）
                        String moduleKey = downLoadOrder == null ? "eatIn" : downLoadOrder.getModuleKey();

                        // 秒杀单不处理
                        if(moduleKey.equals("kill")){
                            // Kill orders are stored above but never accepted or printed here.
                            continue;
                        }

                        // 自取单
                        if(moduleKey.equals("selfTake")){
                            // The selfTake order is stored here, then accepted and printed
                            // according to its pay type and preferences.
                            application.getOrderInfoDAO().initData(downLoadOrder);
                            selfTakeAutoAcceptOrder(downLoadOrder, downLoadTradeData, deviceIP);
                            continue;
                        }

                        // 外卖单
                        if(moduleKey.equals("takeOut")){
                            // Takeout orders are confirmed only with auto-receive on and
                            // outOfRange 1; printing and completion each need their own
                            // preference.
                            if (application.getFrameUtilSharePreferences()
                                    .getDataBooleanTrue("switch_take_out_auto_receive")
                                    && downLoadOrder.getOutOfRange() == 1){
                                application.getRestaurantWorker()
                                        .confirmOrder(downLoadOrder,downLoadTradeData,application.getCurrentStaffAccount().get_id());
                                if (application.getFrameUtilSharePreferences()
                                        .getDataBooleanTrue("switch_take_out_auto_print")) {
                                    application.getPrintControl().printTakeOutOrder(downLoadOrder, downLoadTradeData, deviceIP);
                                }
                                if (application.getFrameUtilSharePreferences()
                                        .getDataBooleanTrue("switch_take_out_auto_complete")) {
                                    application.getRestaurantWorker().completeOrder(downLoadOrder,downLoadTradeData);
                                }
                            }
                            continue;
                        }

                        // 堂食单
                        if(moduleKey.equals("eatIn")){
                            if (application.getSubbranchSettingData().getOnlineMethod() == 1){
                                // With onlineMethod 1, an entry without a trade is an add-on to a
                                // table order, found from the first meal's orderId.
                                if (downLoadTradeData == null){
                                    // 加菜，合并到桌台订单
                                    OrderInfoData orderInfoData = application.findTableOrder(mealsDetailDatas.get(0).getOrderId());
                                    if (orderInfoData == downLoadOrder){ // 新单已带着菜品上桌，只出单
                                        application.getPrintControl().printOrder(orderInfoData, mealsDetailDatas, deviceIP, printerIp);
                                    } else if (orderInfoData != null){
                                        // Counts use the full downloaded detail list, children
                                        // included, while amounts and coupons use only the
                                        // top-level meals. orderCount grows by one per add-on, for
                                        // example from 2 to 3, and orderFrom is set to 1.
                                        orderInfoData.getOrderDetailDatas().addAll(mealsDetailDatas);
                                        orderInfoData.plusProductCount(OrderInfoData.getAllCount(data.getOrderDetail()));
                                        orderInfoData.plusProductAmount(OrderInfoData.getAllAmountWithoutPrivilege(mealsDetailDatas));
                                        orderInfoData.plusProductCouponAmount(OrderInfoData.getAllCouponAmount(mealsDetailDatas));
                                        orderInfoData.plusProductDiscountAmount(OrderInfoData.getAllDiscountAmount(mealsDetailDatas));
                                        orderInfoData.setOrderCount(orderInfoData.getOrderCount() + 1);
                                        orderInfoData.setOrderFrom(1);
                                        application.getOrderInfoDAO().update(orderInfoData);
                                        application.getPrintControl().printOrder(orderInfoData, mealsDetailDatas, deviceIP, printerIp);
                                    }
                                    continue;
                                }

                                // A paid entry prints the checkout. With member data the member
                                // variant is used, passing zero and the member's remaining amount.
                                if (downLoadMemberInfo != null){
                                    ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                                    orderInfoDatas.add(downLoadOrder);
                                    application.getPrintControl().printCheckout(downLoadTradeData,orderInfoDatas,BrilezoUtilsBigDecimal.BIG_DECIMAL_ZERO,printerIp,downLoadMemberInfo.getRemainAmount(),downLoadMemberInfo,null);
                                    continue;
                                }
                                application.getPrintControl().printCheckout(downLoadTradeData,downLoadOrder,printerIp);
                                continue;
                            }

                            // Outside onlineMethod 1 the order is confirmed when switch_un_receive
                            // is on. A non-zero tradeId then prints the order and, when a trade
                            // came with it, the checkout.
                            if(downLoadOrder != null && application.getFrameUtilSharePreferences().getDataBooleanTrue("switch_un_receive")){
                                application.getRestaurantWorker()
                                        .confirmOrder(downLoadOrder,downLoadTradeData,application.getCurrentStaffAccount().get_id());
                                if (downLoadOrder.getTradeId() != 0){

                                    // 打印小票
                                    application.getPrintControl().printOrder(downLoadOrder, mealsDetailDatas, deviceIP,printerIp);

                                    if (downLoadTradeData!=null){
                                        // 打印结账单
                                        if (application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
                                            // The checkout goes to the cashbox printer in cashbox
                                            // mode and to the floor printer otherwise; both
                                            // branches choose the member variant when member data
                                            // is present.
                                            if (downLoadMemberInfo != null){
                                                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                                                orderInfoDatas.add(downLoadOrder);
                                                application.getPrintControl().printCheckout(downLoadTradeData,orderInfoDatas,BrilezoUtilsBigDecimal.BIG_DECIMAL_ZERO,deviceIP,downLoadMemberInfo.getRemainAmount(),downLoadMemberInfo,null);

                                            }else {
                                                application.getPrintControl().printCheckout(downLoadTradeData,downLoadOrder,deviceIP);
                                            }

                                        }else {
                                            if (downLoadMemberInfo != null){
                                                ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();
                                                orderInfoDatas.add(downLoadOrder);
                                                application.getPrintControl().printCheckout(downLoadTradeData,orderInfoDatas,BrilezoUtilsBigDecimal.BIG_DECIMAL_ZERO,printerIp,downLoadMemberInfo.getRemainAmount(),downLoadMemberInfo,null);

                                            }else {
                                                application.getPrintControl().printCheckout(downLoadTradeData,downLoadOrder,printerIp);
                                            }
                                        }
                                    }
                                    continue;
                                }

                                // 未付款的单，按设置决定是否打印
                                if(application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_un_check_print")){
                                    // Reached when switch_un_receive is off, the order is null, or
                                    // the confirmed order has tradeId 0.
                                    application.getPrintControl().printOrder(downLoadOrder, mealsDetailDatas, deviceIP,printerIp);
                                }
                            }
                        }
                    }
                }
            }
            // Only one refresh is sent. Once containEatIn is set, the takeout and selfTake
            // refreshes are not issued, even when onlineMethod is not 2 and so no eatIn refresh
            // happens either.
            if(containEatIn){
                if(application.getSubbranchSettingData().getOnlineMethod() == 2){
                    // 需要刷新当前界面
                    application.getCurrentActivity().refresh(MainFragment.class.getName(), 19);
                }
            }else if (containTakeout){
                application.getCurrentActivity().refresh(MainFragment.class.getName(), 21);
            }else if (containSelfTake
                    && application.getFrameUtilSharePreferences().getDataBooleanTrue("switch_self_take_voice_tips")){
                application.getCurrentActivity().refresh(MainFragment.class.getName(), 23);
            }
            application.syncCurrentFragment();
            // The whole record is acknowledged with TRUE after the loop, whatever happened to each
            // entry.
            end(worker, socketData, actionDownloadWxOrder.getRecordId(),CateTableData.TRUE);
        }
    }

    /**
     * Answers a request for a table's payment trade. The reply reuses the incoming message's frame
     * and carries the recordId with isSync 1, the trade, and the orders linked to that trade.
     */
    @BrilezoReadLogic(level = 1,value = 4002)
    public void createWxTrade(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        ActionCreateWxTrade actionCreateWxTrade = JSONObject.parseObject(socketData.getData(), ActionCreateWxTrade.class);
        // Only the first sync entry is used. Its tableId must be in the table map, and that table
        // must have an order.
        ActionCreateWxTradeSyncData data = actionCreateWxTrade.getSyncList().get(0);
        SubbranchTableData holeTable = application.getSubbranchTableMap().get(data.getTableId());
        ActionCreateWxTradeResult actionCreateWxTradeResult = new ActionCreateWxTradeResult();
        actionCreateWxTradeResult.setRecordId(actionCreateWxTrade.getRecordId());
        actionCreateWxTradeResult.setIsSync(1);

        // 桌台当前没有流水时，按微信支付创建一个新的流水；有流水时直接返回该流水
        if(holeTable.getOrderInfoData().getTradeId() == 0){
            // go2cash runs first and its message is returned as info; the trade itself is created
            // afterwards by checkOut4Wx.
            CallBackResult callBackResult = application.getRestaurantWorker().go2cash(holeTable);
            actionCreateWxTradeResult.setInfo(callBackResult.getMessage());

            // 兼容拼台逻辑
            if (holeTable.getParentData() != null && ( holeTable.getCombineId() != 0 || holeTable.getCombineTableDataList().size() > 1)){
                holeTable = holeTable.getParentData();
            }

            // 计算总价
            BigDecimal allAmount = FrameUtilBigDecimal.BIG_DECIMAL_ZERO;
            for (SubbranchTableData tableData:holeTable.getCombineTableDataList()){
                allAmount = allAmount.add(OrderInfoData.getAllAmountWithPrivilege(tableData.getOrderInfoData().getOrderDetailDatas()));
            }

            VoidCheckoutData voidCheckoutData = new VoidCheckoutData();
            ArrayList<OrderInfoData> orderInfoDatas = new ArrayList<>();

            for (SubbranchTableData tableData:holeTable.getCombineTableDataList()){
                orderInfoDatas.add(tableData.getOrderInfoData());
            }

            voidCheckoutData.setOrderInfoDatas(orderInfoDatas);
            // The checkout is a full payment: discount factor 1, all privileges zero, should,
            // total and paid all equal to allAmount, and change zero.
            voidCheckoutData.setCouponType(1);
            voidCheckoutData.setCurDiscount(FrameUtilBigDecimal.getBigDecimal("1"));
            voidCheckoutData.setTradeDetailDatas(null);
            voidCheckoutData.setAllAmount(allAmount);
            voidCheckoutData.setDiscountPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
            voidCheckoutData.setCouponPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
            voidCheckoutData.setMaLingPrivilege(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
            voidCheckoutData.setShouldAmount(allAmount);
            voidCheckoutData.setAllPayAmount(allAmount);
            voidCheckoutData.setChangeAmount(FrameUtilBigDecimal.BIG_DECIMAL_ZERO);
            voidCheckoutData.setStaffAccountData(application.getCurrentStaffAccount());
            // checkOut4Wx also receives the member id from the request.
            OrderTradeData tradeData = application.getRestaurantWorker().checkOut4Wx(voidCheckoutData,data.getMemberId());

            actionCreateWxTradeResult.setTrade(tradeData);
            ArrayList<OrderInfoData> orderInfoDataArrayList = new ArrayList<>();
            for (SubbranchTableData subbranchTableData:holeTable.getCombineTableDataList()){
                orderInfoDataArrayList.add(subbranchTableData.getOrderInfoData());
            }

            actionCreateWxTradeResult.setOther(orderInfoDataArrayList);
        }else {

            // 查询流水返回最少的信息
            OrderTradeData tradeData = application.getOrderTradeDAO().findDataById(holeTable.getOrderInfoData().getTradeId());
            ArrayList<OrderInfoData> orderInfoDataArrayList = application.getOrderInfoDAO().findDataListByTradeId(tradeData.get_id());

            actionCreateWxTradeResult.setTrade(tradeData);
            actionCreateWxTradeResult.setOther(orderInfoDataArrayList);
        }

        // 回调
        worker.writeJsonData(BrilezoSocketData.getNewInstance(socketData,ActionCreateWxTradeResult.class).setData(actionCreateWxTradeResult));
    }

    /**
     * Syncs of changed rows share one pattern: parse SyncData with the row type, initOrUpdate each
     * row, rebuild the caches that depend on it, refresh the current screen and acknowledge with
     * end. When syncList is null, nothing is stored and no acknowledgement is sent.
     */
    @BrilezoReadLogic(level = 1,value = 4003)
    public void syncProduct(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<ProductData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ProductData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(ProductData product:sync.getSyncList()){
                application.getProductDAO().initOrUpdate(product);
                // Changed products are also kept in changeProductData by _id, so a later change to
                // the same product replaces the earlier entry.
                application.getChangeProductData().put(product.get_id(),product);
            }

            // 更新product data
            application.setProductDatas();

            // 更新分类详情
            application.setCategoryDatas();
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4008)
    public void syncProductCateGory(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<ProductCategoryData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ProductCategoryData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            // Only the category cache is rebuilt; the product cache keeps its current contents.
            for(ProductCategoryData productCategoryData:sync.getSyncList()){
                application.getProductCategoryDAO().initOrUpdate(productCategoryData);
            }

            // 更新分类详情
            application.setCategoryDatas();
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4009)
    public void syncProductMake(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<ProductMakeData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ProductMakeData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            // Make rows are stored without rebuilding any cache or refreshing the screen.
            for(ProductMakeData productMakeData:sync.getSyncList()){
                application.getProductMakeDAO().initOrUpdate(productMakeData);
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4011)
    public void syncProductMethod(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<ProductMethodData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ProductMethodData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(ProductMethodData productMethodData:sync.getSyncList()){
                application.getProductMethodDAO().initOrUpdate(productMethodData);
            }
            // Methods rebuild their own cache before the screen refresh.
            application.setProductMethodDatas();
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4012)
    public void syncPrintDevice(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<PrintDeviceData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<PrintDeviceData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){

            // setPort becomes true if any device has inType 2, and autoSetPort4PrintDevice then
            // runs once for the whole batch.
            boolean setPort = false;

            for(PrintDeviceData printDeviceData:sync.getSyncList()){
                application.getPrintDeviceDAO().initOrUpdate(printDeviceData);

                // 自动设置端口号
                if (printDeviceData.getInType() == 2){
                    setPort = true;
                }
            }

            if(setPort){
                // 自动设置端口号
                application.getRestaurantWorker().autoSetPort4PrintDevice();
            }

            // 添加打印ip
            if (BrilezoPrintManager.getInstance() != null){
                // The print manager restarts with every device IP in the table, not only the
                // changed ones, and only when its instance exists.
                BrilezoPrintManager.getInstance().restart(application.getPrintDeviceDAO().getAllDeviceIp());
            }

            // 如果发生数据更改，加载数据
            application.setPrintDeviceDataHashMap();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4014)
    public void syncPrintSwitch(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<PrintSwitchData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<PrintSwitchData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(PrintSwitchData printSwitchData:sync.getSyncList()){
                application.getPrintSwitchDAO().initOrUpdate(printSwitchData);
            }

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4015)
    public void syncPrintSetting(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        // 更新数据
        SyncData<PrintSettingData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<PrintSettingData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(PrintSettingData printSettingData:sync.getSyncList()){
                application.getPrintSettingDAO().initOrUpdate(printSettingData);
            }

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4016)
    public void syncSubbranchTable(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<SubbranchTableData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SubbranchTableData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(SubbranchTableData subbranchTableData:sync.getSyncList()){
                application.getSubbranchTableDAO().initOrUpdate(subbranchTableData);
            }

            // 设置楼面和桌台
            application.setSubbranchFloorDatas();
            // Both the floor and table caches are rebuilt whether tables or floors changed.
            application.setSubbranchTableDatas();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4017)
    public void syncSubbranchFloor(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<SubbranchFloorData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SubbranchFloorData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(SubbranchFloorData subbranchFloorData:sync.getSyncList()){
                application.getSubbranchFloorDAO().initOrUpdate(subbranchFloorData);
            }

            // 刷新楼面和餐台
            application.setSubbranchFloorDatas();
            application.setSubbranchTableDatas();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4018)
    public void syncReason(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<DictReasonData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<DictReasonData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            for(DictReasonData dictReasonData:sync.getSyncList()){
                application.getDictReasonDAO().initOrUpdate(dictReasonData);
            }

            // Reasons only rebuild their cache; the screen is not refreshed.
            application.setDictReasonDatas();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4019)
    public void syncAccount(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<StaffAccountData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<StaffAccountData>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            // The current session survives a change to its own account only when the password is
            // equal and the row is not deleted. Otherwise a non-cancelable alert logs out and
            // returns to LoginFragment.
            for(StaffAccountData staffAccountData:sync.getSyncList()){
                application.getStaffAccountDAO().initOrUpdate(staffAccountData);

                // 判断是否是当前账号发生了改变，需要退出
                if (application.getCurrentStaffAccount() != null && staffAccountData.getAccount().equals(application.getCurrentStaffAccount().getAccount())){
                    // 密码未变且未被删除
                    if(application.getCurrentStaffAccount().getPwd().equals(staffAccountData.getPwd()) &&
                            staffAccountData.getIsDelete() != CateTableData.TRUE){
                        // 更新当前账号
                        application.setCurrentStaffAccount(staffAccountData);
                    }else {
                        // setCancelable(false) leaves the confirm button as the only way out of
                        // the alert.
                        application.getCurrentActivity().getFrameAlertData().reset().
                                setTitle(application.getString(R.string.label_tips)).
                                setMessage("当前用户密码已经发生改变，请重新登录！").
                                setPositiveString(application.getString(R.string.confirm)).
                                setCancelable(false).
                                setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 退出
                                        application.logout();

                                        // 关闭弹窗
                                        application.getCurrentActivity().closeDialog();

                                        // 打开登录界面
                                        application.getCurrentActivity().changeFragment(LoginFragment.class);
                                    }
                                });
                        application.getCurrentActivity().showAlertDialog();
                    }
                }
            }

            // The screen is refreshed only when LoginFragment is showing, so its account choice
            // reflects the new rows.
            if (application.getCurrentActivity().getCurrentFragment().getClass().getName().equals(LoginFragment.class.getName())){
                application.syncCurrentFragment();
            }

            // 刷新后台用户面板
            BrilezoServerController controller = BrilezoSocketMain.getInstance().getServer("server");
            if(controller != null){
                BrilezoServerWorker[] serverWorkers = controller.getAllClients();
                for(BrilezoServerWorker serverWorker:serverWorkers){
                    if(serverWorker != null && serverWorker.isRunning()){
                        serverWorker.writeJsonData(new BrilezoSocketData<>().setData(application.getStaffAccountDAO().getAllClientLoginAccount()).setAction(2230));
                    }
                }
            }

            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4020)
    public void syncOrderRefund(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<OrderRefundData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<OrderRefundData>>(){});
        // Refund rows are written as one list through updateNotUpload rather than row by row with
        // initOrUpdate.
        List<OrderRefundData> datas = sync.getSyncList();
        if (sync.getSyncList() != null){
            if(datas != null){
                application.getOrderRefundDAO().updateNotUpload(datas);
            }
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4021)
    public void syncNotice(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<NoticeData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<NoticeData>>(){});
        List<NoticeData> noticeDatas = sync.getSyncList();
        if (sync.getSyncList() != null){
            if(noticeDatas != null){
                application.getNoticeDAO().initDataList(noticeDatas);

                // 如果当前在界面更新UI
                if (application.getSubbranchSettingData().getOnlineMethod() == 1){
                    // The notice refresh, MainFragment code 22, happens only with onlineMethod 1.
                    application.syncCurrentFragment();
                    application.getCurrentActivity().refresh(MainFragment.class.getName(),22);
                }
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4022)
    public void syncQueueTable(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<QueueTableData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<QueueTableData>>(){});
        List<QueueTableData> queueTableDatas = sync.getSyncList();
        if (sync.getSyncList() != null){
            if(queueTableDatas != null){
                for (QueueTableData queueTableData: queueTableDatas){
                    application.getQueueTableDAO().initOrUpdate(queueTableData);
                }
                application.syncCurrentFragment();
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }


    }

    @BrilezoReadLogic(level = 1,value = 4023)
    public void syncPayModel(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<PayModelData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<PayModelData>>(){});
        List<PayModelData> payModelDatas = sync.getSyncList();
        if (sync.getSyncList() != null){
            if(payModelDatas != null){
                for (PayModelData payModelData: payModelDatas){
                    application.getPayModelDAO().initOrUpdate(payModelData);
                }
                application.setPayModelDatas();
                application.syncCurrentFragment();
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4024)
    public void syncQueueOrder(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        // 更新数据
        SyncData<QueueOrderData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<QueueOrderData>>(){});
        List<QueueOrderData> queueOrderDatas = sync.getSyncList();
        if (sync.getSyncList() != null){
            if(queueOrderDatas != null){
                for (QueueOrderData queueOrderData: queueOrderDatas){
                    // A queue order with a non-zero _id that already exists is updated. Any other
                    // is treated as new and gets a local code.
                    if (queueOrderData.get_id() != 0 && application.getQueueOrderDAO().exist(queueOrderData.get_id())){
                        application.getQueueOrderDAO().updateNotUpload(queueOrderData);
                    } else {
                        // 先查询之前的次数前缀与当前前缀相等
                        int orderCount = application.getQueueOrderDAO().findOrderCountToday(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"), String.valueOf(queueOrderData.getCodePrefix()));

                        // The code is one more than today's count for the same prefix; for
                        // example, 4 orders today with that prefix give code 5. The ticket prints
                        // with that code, then updateTime moves 5 seconds later (12:00:00 becomes
                        // 12:00:05) before the row is stored and uploaded.
                        orderCount = orderCount + 1;
                        queueOrderData.setCode(orderCount);

                        // 调用打印
                        application.getPrintControl().startQueue(queueOrderData,"");

                        // 更新时间加5秒
                        queueOrderData.setUpdateTime(FrameUtilDate.date2String(FrameUtilDate.string2LongDate(queueOrderData.getUpdateTime(),"yyyy-MM-dd HH:mm:ss")+(5*1000L), "yyyy-MM-dd HH:mm:ss"));
                        // 上传
                        application.getQueueOrderDAO().initAndUploadData(queueOrderData);

                    }
                }
                application.syncCurrentFragment();
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    /**
     * 会员信息同步，仅回复同步结果
     */
    @BrilezoReadLogic(level = 1,value = 4025)
    public void syncMemberInfo(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        // Member rows are not stored; the record is acknowledged with TRUE as soon as it parses.
        SyncData<MemberInfoData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MemberInfoData>>(){});

        end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);


    }

    @BrilezoReadLogic(level = 1,value = 4026)
    public void syncSubbrachInfo(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        SyncData<SubbranchData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SubbranchData>>(){});
        if (sync.getSyncList() != null){
            List<SubbranchData> subbranchDataList = sync.getSyncList();

            if(subbranchDataList != null && subbranchDataList.size() > 0){

                for (SubbranchData subbranchData: subbranchDataList){
                    application.getSubbranchDAO().initOrUpdate(subbranchData);
                }

                // The first row of the batch becomes the cached subbranch, in whatever order the
                // server sent the rows.
                application.setSubbranchData(subbranchDataList.get(0));

                application.syncCurrentFragment();
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4027)
    public void syncSubbranchSettingInfo(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        SyncData<SubbranchSettingData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SubbranchSettingData>>(){});
        if (sync.getSyncList() != null){
            List<SubbranchSettingData> subbranchSettingDatas = sync.getSyncList();

            if(subbranchSettingDatas != null){

                for (SubbranchSettingData subbranchSettingData: subbranchSettingDatas){
                    application.getSubbranchSettingDAO().initOrUpdate(subbranchSettingData);
                }

                // 设置默认门店
                application.setSubbranchSettingData();

                // 当前页面刷新页面
                application.syncCurrentFragment();
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4028)
    public void uploadDatabase(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Acknowledges first, then zips the database folder into the upload folder and sends
        // database.zip. Without mounted external storage only the acknowledgement is sent.
        SyncData<CateTableData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<CateTableData>>(){});
        end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        if(Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/brilezo/cate_server/upload/database.zip");
            // A compression failure is printed, and the upload still runs if a database.zip
            // already exists in that folder.
            try {
                CompressedFileUtil.compressedFile(Environment.getExternalStorageDirectory().getAbsolutePath()+application.
                        getResources().getString(R.string.folder_database),
                        Environment.getExternalStorageDirectory().getAbsolutePath()
                                +"/brilezo/cate_server/upload/");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file.exists()) {
                application.getRestaurantWorker().upLoadFile2Server(file);
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 4029)
    public void syncSomethingData(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<ActionUpdateDataFromServer> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ActionUpdateDataFromServer>>(){});

        // 批量更新
        if(sync.getSyncList() != null){
            // Acknowledges before replaying. Each string in actionList is parsed as an action
            // number and sent with no data on the "client" worker; for example, "1010" and "1033"
            // re-request products and staff accounts, which downLoadDataList handles with isNew
            // false. A non-numeric string throws NumberFormatException and stops the remaining
            // sends.
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
            List<ActionUpdateDataFromServer> dataList = sync.getSyncList();
            if (dataList != null){
                BrilezoClientWorker worker_ = BrilezoSocketMain.getInstance()
                        .getClient("client").getWorker();
                // Nothing is sent if the client worker is missing or not running, although the
                // acknowledgement has already gone out.
                if (worker_ != null && worker_.isRunning()){
                    for (ActionUpdateDataFromServer actionData: dataList){
                        for (String st:actionData.getActionList()){
                            worker_.writeJsonData(new BrilezoSocketData<>().setAction(Integer.parseInt(st)));
                        }
                    }
                }
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 4030)
    public void syncSubbrachCashBox(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        SyncData<SubbranchCashboxData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SubbranchCashboxData>>(){});
        if (sync.getSyncList() != null) {
            List<SubbranchCashboxData> subbranchCashboxDatas = sync.getSyncList();

            if(subbranchCashboxDatas != null){

                for (SubbranchCashboxData subbranchCashboxData: subbranchCashboxDatas){
                    application.getSubbranchCashboxDAO().initOrUpdate(subbranchCashboxData);
                }
                application.syncCurrentFragment();
            }
            end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
        }
    }

    // 同步抽奖活动
    @BrilezoReadLogic(level = 1,value = 4032)
    public void syncDrawActivity(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<MarketLuckyDrawActivityData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MarketLuckyDrawActivityData>>(){});
        // Unlike most syncs above, the lucky draw and SecondKill handlers acknowledge even when
        // syncList is null.
        List<MarketLuckyDrawActivityData> marketLuckyDrawActivityDatas = sync.getSyncList();
        if (marketLuckyDrawActivityDatas != null) {
            for (MarketLuckyDrawActivityData marketLuckyDrawActivityData:marketLuckyDrawActivityDatas){
                application.getMarketLuckyDrawActivityDAO().initOrUpdate(marketLuckyDrawActivityData);
            }
            application.syncCurrentFragment();
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }
    // 同步抽奖商品
    @BrilezoReadLogic(level = 1,value = 4033)
    public void syncDrawProduct(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<MarketLuckyDrawProductData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MarketLuckyDrawProductData>>(){});
        List<MarketLuckyDrawProductData> marketLuckyDrawProductDatas = sync.getSyncList();
        if (marketLuckyDrawProductDatas != null) {
            for (MarketLuckyDrawProductData marketLuckyDrawProductData:marketLuckyDrawProductDatas){
                application.getMarketLuckyDrawProductDataDAO().initOrUpdate(marketLuckyDrawProductData);
            }
            application.syncCurrentFragment();
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }
    // 同步抽奖纪录
    @BrilezoReadLogic(level = 1,value = 4034)
    public void syncDrawRecord(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<MarketLuckyDrawRecordData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MarketLuckyDrawRecordData>>(){});
        List<MarketLuckyDrawRecordData> marketLuckyDrawRecordDatas = sync.getSyncList();
        if (marketLuckyDrawRecordDatas != null) {
            for (MarketLuckyDrawRecordData marketLuckyDrawRecordData:marketLuckyDrawRecordDatas){
                application.getMarketLuckyDrawRecordDataDAO().initOrUpdate(marketLuckyDrawRecordData);
            }
            // Lucky draw records and SecondKill products refresh MarketingFragment with code 816
            // instead of the current screen.
            application.getCurrentActivity().refresh(MarketingFragment.class.getName(), 816);
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }

    // 同步秒杀活动
    @BrilezoReadLogic(level = 1,value = 4035)
    public void syncSecondKillActivity(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){

        // 更新数据
        SyncData<SecondKillActivityData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SecondKillActivityData>>(){});
        List<SecondKillActivityData> secondKillActivityDatas = sync.getSyncList();
        if (secondKillActivityDatas != null) {
            for (SecondKillActivityData secondKillActivityData:secondKillActivityDatas){
                application.getSecondKillActivityDAO().initOrUpdate(secondKillActivityData);
            }
            application.syncCurrentFragment();
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }
    // 同步秒杀商品
    @BrilezoReadLogic(level = 1,value = 4036)
    public void syncSecondKillProduct(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<SecondKillProductData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SecondKillProductData>>(){});
        List<SecondKillProductData> secondKillProductDatas = sync.getSyncList();
        if (secondKillProductDatas != null) {
            for (SecondKillProductData secondKillProductData:secondKillProductDatas){
                application.getSecondKillProductDAO().initOrUpdate(secondKillProductData);
            }
            application.getCurrentActivity().refresh(MarketingFragment.class.getName(), 816);
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }

    // 同步秒杀纪录
    @BrilezoReadLogic(level = 1,value = 4037)
    public void syncSecondKillRecord(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<SecondKillRecordData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<SecondKillRecordData>>(){});
        List<SecondKillRecordData> secondKillRecordDatas = sync.getSyncList();
        if (secondKillRecordDatas != null) {
            for (SecondKillRecordData secondKillRecordData:secondKillRecordDatas){
                application.getSecondKillRecordDAO().initOrUpdate(secondKillRecordData);
            }
            application.syncCurrentFragment();
        }
        end(worker, socketData, sync.getRecordId(), CateTableData.TRUE);
    }

    @BrilezoReadLogic(level = 1,value = 4038)
    public void syncMemberLevel(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<MemberLevelData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MemberLevelData>>(){});
        List<MemberLevelData> memberLevelData = sync.getSyncList();
        // Member levels and recharge settings are acknowledged only when the list is not null.
        if (memberLevelData != null){
            for (MemberLevelData memberLevelDatum: memberLevelData){
                application.getMemberLevelDAO().initOrUpdate(memberLevelDatum);
            }
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);

        }
    }

    @BrilezoReadLogic(level = 1,value = 4039)
    public void syncMemberRechargeSetting(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 更新数据
        SyncData<MemberRechargeSettingData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MemberRechargeSettingData>>(){});
        List<MemberRechargeSettingData> memberRechargeSettingDatas = sync.getSyncList();
        if (memberRechargeSettingDatas != null){
            for (MemberRechargeSettingData memberRechargeSettingData: memberRechargeSettingDatas){
                application.getMemberRechargeSettingDAO().initOrUpdate(memberRechargeSettingData);
            }
            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);

        }
    }

    @BrilezoReadLogic(level = 1,value = 4040)
    public void syncMemberRechageRecord(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Each recharge entry with a trade is imported once. An unknown trade with errCode "0"
        // prints the recharge slip with the server's username, takes the current shift id, and is
        // stored and uploaded with its details.
        SyncMemberRechargeData<ActionMemberRecharge> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncMemberRechargeData<ActionMemberRecharge>>(){});
        List<ActionMemberRecharge> actionMemberRecharges = sync.getSyncList();
        if (actionMemberRecharges != null){
            for (ActionMemberRecharge actionMemberRecharge: actionMemberRecharges){
                if (actionMemberRecharge!=null){
                    OrderTradeData tradeData = actionMemberRecharge.getTradeData();
                    if (tradeData != null){

                        boolean existTrade = application.getOrderTradeDAO().exist(tradeData.get_id());
                        if (!existTrade) {
                            // 当前用户没有记录才进行数据的上传操作
                            if (actionMemberRecharge.getErrCode().equals("0")){
                                String payName = "";
                                if(tradeData != null){
                                    // 获取该方式的名字
                                    payName = application.getPayModelDAO().getPayName(tradeData.getPayTypeList());
                                }
                                application.getPrintControl().printMemberRecharge(actionMemberRecharge.getMemberInfoData(),actionMemberRecharge.getMemberInfoData().getUpdateTime(),
                                        actionMemberRecharge.getRechargeSettingData(),payName,actionMemberRecharge.getUsername());
                                // The shift id is left unchanged when no current duty time or work
                                // record exists.
                                if (application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
                                    if (application.getCurWorkDutyTimeData() != null){
                                        tradeData.setWorkRecordId(application.getCurWorkDutyTimeData().get_id());
                                    }
                                }else if (application.getCurWorkRecordData() != null){
                                    tradeData.setWorkRecordId(application.getCurWorkRecordData().get_id());
                                }
                                application.getOrderTradeDAO().initAndUploadData(tradeData);

                                for (OrderTradeDetailData orderTradeDetailData:actionMemberRecharge.getCashDetailList()){
                                    application.getOrderTradeDetailDAO().initAndUploadData(orderTradeDetailData);

                                }

                                application.syncCurrentFragment();
                            }

                        }
                        // end runs once for each entry that carries a trade, including known
                        // trades and failed ones. So n such entries produce n acknowledgements,
                        // and an entry without a trade produces none.
                        end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
                    }



                }
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 4041)
    public void syncEatSubbranchCashRegisterSetting(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<EatSubbranchCashRegisterSetting> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<EatSubbranchCashRegisterSetting>>(){});
        List<EatSubbranchCashRegisterSetting> list = sync.getSyncList();

        // An empty or null list is neither stored nor acknowledged.
        if (list != null && list.size() > 0){
            for (EatSubbranchCashRegisterSetting eatSubbranchCashRegisterSetting:list){
                application.getEatSubbranchCashRegisterDAO().initOrUpdate(eatSubbranchCashRegisterSetting);
            }
            // Only the first row is pushed to the order presentation, and only when the
            // presentation has a listener.
            if(OrderPresentationControl.getInstance().existListener()){
                OrderPresentationControl.getInstance().sync(list.get(0));
            }

            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4042)
    public void syncMarketDiscount(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<MarketDiscountData> sync = JSON.parseObject(socketData.getData(),new TypeReference<SyncData<MarketDiscountData>>(){});
        List<MarketDiscountData> list = sync.getSyncList();
        if (list != null && list.size()>0){
            for (MarketDiscountData marketDiscountData:list){
                application.getMarketDiscountDAO().initOrUpdate(marketDiscountData);
            }
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }


    @BrilezoReadLogic(level = 1,value = 4043)
    public void syncProductPrice(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<ProductPriceData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<ProductPriceData>>(){});
        List<ProductPriceData> list = sync.getSyncList();
        if (list != null && list.size() > 0){
            for (ProductPriceData productPriceData:list){
                application.getProductPriceDAO().initOrUpdate(productPriceData);
            }
            // Prices rebuild their cache before the screen refresh.
            application.setProductPriceDatas();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4044)
    public void syncBookTableType(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<BookTableTypeData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<BookTableTypeData>>(){});
        List<BookTableTypeData> list = sync.getSyncList();
        if (list != null && list.size() > 0){
            for (BookTableTypeData bookTableTypeData:list){
                application.getBookTableTypeDAO().initOrUpdate(bookTableTypeData);
            }
            application.setBookTableTypeDatas();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4045)
    public void syncBookRecord(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<BookRecordData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<BookRecordData>>(){});
        List<BookRecordData> list = sync.getSyncList();
        if (list != null && list.size() > 0){
            for (BookRecordData bookRecordData:list){
                application.getBookRecordDAO().initOrUpdate(bookRecordData);
            }

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4046)
    public void syncBookSetting(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<BookSettingData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<BookSettingData>>(){});
        List<BookSettingData> list = sync.getSyncList();
        if (list != null && list.size() > 0){
            for (BookSettingData bookSettingData:list){
                application.getBookSettingDAO().initOrUpdate(bookSettingData);
            }
            application.setMealTime();

            application.syncCurrentFragment();
            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    @BrilezoReadLogic(level = 1,value = 4047)
    public void syncMemberPointRule(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        SyncData<MemberPointRuleData> sync = JSON.parseObject(socketData.getData(), new TypeReference<SyncData<MemberPointRuleData>>(){});
        List<MemberPointRuleData> list = sync.getSyncList();
        if (list != null && list.size() > 0){
            for (MemberPointRuleData memberPointRuleData:list){
                application.getMemberPointRuleDAO().initOrUpdate(memberPointRuleData);
            }
            application.setMemberPointRuleData();

            end(worker,socketData,sync.getRecordId(),CateTableData.TRUE);
        }
    }

    /**
     * The result goes straight to the restaurant worker, without checking which account it belongs
     * to.
     */
    @BrilezoReadLogic(level = 1,value = 12)
    public void wxOrAliPay(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        WxPayResultData wxPayResultData = JSON.parseObject(socketData.getData(),WxPayResultData.class);
        application.getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
    }

    /**
     * Routes a payment result by username. The signed-in account's result updates the checkout
     * dialog here. Another account's result is forwarded with action 2163 to the local server
     * worker registered under that username. A missing username updates the dialog and reports a
     * failed ActionWxPay.
     */
    @BrilezoReadLogic(level = 1,value = 14)
    public void queryOrderResult(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // 刷新当前界面
        JSONObject jsonObject = JSON.parseObject(socketData.getData());
        Object username = jsonObject.get("username");

        if (username != null && !username.toString().isEmpty()){

            String usernameNew = username.toString();

            if (application.getCurrentStaffAccount() != null && usernameNew.equals(application.getCurrentStaffAccount().getAccount())){

                application.getMainActivity().refreshCheckoutDialogPayRecordItem(socketData.getData());
            }else{

                // 其他终端登录的账号，需要转发出去
                BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
                // If no local worker has that username, the result is not delivered anywhere.
                if (server != null && server.findWorkerByUniqueKey(usernameNew) != null){
                    server.findWorkerByUniqueKey(usernameNew).writeJsonDataSafe(new BrilezoSocketData<>().setAction(2163).setData(jsonObject));
                }
            }
        }else{
            // 没有用户名，直接自己处理
            application.getMainActivity().refreshCheckoutDialogPayRecordItem(socketData.getData());

            ActionWxPay actionWxPay = new ActionWxPay();
            actionWxPay.setSuccess(false);
            actionWxPay.setMessage("服务器异常！");
            application.getRestaurantWorker().controlServerError(actionWxPay);
        }
    }

    @BrilezoReadLogic(level = 1,value = 15)
    public void queryPayRecord(BrilezoClientWorker worker, BrilezoSocketData<String> socketData) {

        // 刷新当前界面
        JSONObject jsonObject = JSON.parseObject(socketData.getData());

        // A body that does not parse to an object refreshes the checkout dialog with code 4, an
        // error text and an empty list, and reports errCode 1 through controlServerError.
        if(jsonObject == null ){

            List<PayRecordData> datas = new ArrayList<>();
            application.getMainActivity().refreshCheckoutDialog(4, "服务器异常", datas, null,"wx");
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("errCode", "1");
            hashMap.put("errMsg", "服务器异常");
            application.getRestaurantWorker().controlServerError(hashMap);

        }else{
            Object o = jsonObject.get("username");
            if(o != null && !o.toString().isEmpty()){

                String username = o.toString();

                if (application.getCurrentStaffAccount() != null && username.equals(application.getCurrentStaffAccount().getAccount())){


                    // recordList is parsed into pay records, and a null result becomes an empty
                    // list before the dialog refresh.
                    List<PayRecordData> list = JSON.parseArray(jsonObject.get("recordList").toString(),PayRecordData.class);

                    if(list == null){
                        list = new ArrayList<>();
                    }

                    application.getMainActivity().refreshCheckoutDialog(4, "", list, null,"wx");
                }else{
                    // 其他终端登录的账号，需要转发出去
                    BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
                    if (server != null && server.findWorkerByUniqueKey(username) != null){
                        // The whole parsed object is forwarded with action 2162 to the worker
                        // registered under that username.
                        server.findWorkerByUniqueKey(username).writeJsonDataSafe(new BrilezoSocketData<>().setAction(2162).setData(jsonObject));
                    }
                }
            }else{
                // 没有用户名，直接自己处理
                List<PayRecordData> list = new ArrayList<>();

                application.getMainActivity().refreshCheckoutDialog(4, "服务器异常！", list, null,"wx");
                HashMap<String, String> hashMap = new HashMap<>();
                hashMap.put("errCode", "1");
                hashMap.put("errMsg", "服务器异常");
                application.getRestaurantWorker().controlServerError(hashMap);
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 6006)
    public void memberPay(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        WxPayResultData wxPayResultData = JSON.parseObject(socketData.getData(),WxPayResultData.class);
        application.getRestaurantWorker().wxScanCodePayCallback(wxPayResultData);
        // The refresh with code 1004 happens when the result has an empty username or belongs to
        // the signed-in account; a current staff account must exist for that comparison.
        if (wxPayResultData.getUsername().isEmpty() || wxPayResultData.getUsername().equals(application.getCurrentStaffAccount().getAccount())){
            application.getMainActivity().refresh(1004);
        }
    }

    @BrilezoReadLogic(level = 1,value = 6002)
    public void getMemberList(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // The raw payload goes under key "msg" to both member screens with code 257.
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(MemberFragment.class.getName(), 257,bundle);
        application.getCurrentActivity().refresh(MemberAdvancedQueryFragment.class.getName(), 257,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6007)
    public void searchMemberExactly(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Routing follows queryOrderResult. The signed-in account gets four screen refreshes with
        // the raw payload. Another account gets a MemberSearch with action 2153. A missing
        // username refreshes the screens and reports an empty MemberSearch.
        ActionGetMemberList actionGetMemberList = JSON.parseObject(socketData.getData(),ActionGetMemberList.class);
        if (actionGetMemberList != null){
            String username = actionGetMemberList.getUsername();
            if(username != null && !username.isEmpty()){
                if (username.equals(application.getCurrentStaffAccount().getAccount())){
                    Bundle bundle = new Bundle();
                    bundle.putString("msg",socketData.getData());
                    application.getCurrentActivity().refresh(1006,bundle);
                    application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 257,bundle);
                    application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 259,bundle);
                    application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(), 257,bundle);
                } else {
                    // 其他终端登录的账号，需要转发出去
                    BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
                    if (server != null && server.findWorkerByUniqueKey(username) != null){
                        // The forwarded MemberSearch holds the first member with its level and the
                        // discounts for that level, or stays empty when the list is empty.
                        MemberSearch memberSearch = new MemberSearch();
                        if(actionGetMemberList != null && actionGetMemberList.getMemberList() != null){
                            ArrayList<MemberInfoData> memberList = actionGetMemberList.getMemberList();
                            if (memberList.size()>0){
                                MemberInfoData memberInfoData = memberList.get(0);
                                // 获取会员等级信息
                                MemberLevelData memberLevelData = application.getMemberLevelDAO().findDataById(memberInfoData.getMemberLevelId());
                                // 获取对应的折扣信息
                                ArrayList<MarketDiscountData> marketDiscountDatas = application.getMarketDiscountDAO().findDataByLevelId(memberInfoData.getMemberLevelId());

                                memberSearch.setMemberInfoData(memberInfoData);
                                memberSearch.setMemberLevelData(memberLevelData);
                                memberSearch.setMarketDiscountDatas(marketDiscountDatas);
                            }
                        }
                        server.findWorkerByUniqueKey(username).writeJsonDataSafe(new BrilezoSocketData<>().setAction(2153).setData(memberSearch));
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("msg",socketData.getData());
                application.getCurrentActivity().refresh(1006,bundle);
                application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 257,bundle);
                application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 259,bundle);
                application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(), 257,bundle);

                MemberSearch memberSearch = new MemberSearch();
                application.getRestaurantWorker().controlServerError(memberSearch);
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 6016)
    public void searchMemberByBarcode(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Same routing as searchMemberExactly, but the payload is passed under "barcode_msg", and
        // CreditUsersFragment code 258 replaces the member detail screen.
        ActionGetMemberByBarcode actionGetMemberByBarcode = JSON.parseObject(socketData.getData(),ActionGetMemberByBarcode.class);
        if (actionGetMemberByBarcode != null){
            String username = actionGetMemberByBarcode.getUsername();
            if(username != null && !username.isEmpty()){
                if (username.equals(application.getCurrentStaffAccount().getAccount())){
                    Bundle bundle = new Bundle();
                    bundle.putString("barcode_msg",socketData.getData());
                    application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 257,bundle);
                    application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 259,bundle);
                    application.getCurrentActivity().refresh(CreditUsersFragment.class.getName(), 258, bundle);
                } else {
                    // 其他终端登录的账号，需要转发出去
                    BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
                    if (server != null && server.findWorkerByUniqueKey(username) != null){
                        MemberSearch memberSearch = new MemberSearch();
                        MemberInfoData memberInfoData = actionGetMemberByBarcode.getMemberData();
                        if(memberInfoData != null){
                            // 获取会员等级信息
                            MemberLevelData memberLevelData = application.getMemberLevelDAO().findDataById(memberInfoData.getMemberLevelId());
                            // 获取对应的折扣信息
                            ArrayList<MarketDiscountData> marketDiscountDatas = application.getMarketDiscountDAO().findDataByLevelId(memberInfoData.getMemberLevelId());

                            memberSearch.setMemberInfoData(memberInfoData);
                            memberSearch.setMemberLevelData(memberLevelData);
                            memberSearch.setMarketDiscountDatas(marketDiscountDatas);
                        }
                        server.findWorkerByUniqueKey(username).writeJsonDataSafe(new BrilezoSocketData<>().setAction(2153).setData(memberSearch));
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("barcode_msg",socketData.getData());
                application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 257,bundle);
                application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 259,bundle);
                application.getCurrentActivity().refresh(CreditUsersFragment.class.getName(), 258, bundle);


                MemberSearch memberSearch = new MemberSearch();
                application.getRestaurantWorker().controlServerError(memberSearch);
            }
        }
    }

    @BrilezoReadLogic(level = 1,value = 6005)
    public void memberRecharge(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // A recharge is applied only once: when its trade _id is already stored, nothing is
        // printed or saved. MemberFragment is still refreshed with code 0 at the end in every
        // case.
        ActionMemberRecharge actionMemberRecharge = JSON.parseObject(socketData.getData(),ActionMemberRecharge.class);
        if (actionMemberRecharge != null){
            OrderTradeData tradeData = actionMemberRecharge.getTradeData();
            if (tradeData != null){
                boolean existTrade = application.getOrderTradeDAO().exist(tradeData.get_id());
                if (!existTrade){
                    // 当前用户没有记录才进行数据的上传操作
                    // 充值成功
                    if (actionMemberRecharge.getErrCode().equals("0")){
                        MemberInfoData memberInfoData = actionMemberRecharge.getMemberInfoData();
                        if (memberInfoData != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("errCode",0);
                            // The message shows the member's name and remaining balance; for
                            // example, a balance of 120.50 is shown after the name.
                            bundle.putString("msg",memberInfoData.getName()+"："+"当前余额为"+memberInfoData.getRemainAmount()+"元");
                            application.getCurrentActivity().refresh(MemberFragment.class.getName(), 259,bundle);
                        }
                        String payName = "";
                        if(tradeData != null){
                            // 获取该方式的名字
                            payName = application.getPayModelDAO().getPayName(tradeData.getPayTypeList());
                        }

                        application.getPrintControl().printMemberRecharge(memberInfoData,actionMemberRecharge.getMemberInfoData().getUpdateTime(),
                                actionMemberRecharge.getRechargeSettingData(),payName,application.getCurrentStaffAccount().getRealName());
                        // The shift is read here without a null check, so a current duty time
                        // (cashbox mode) or work record must exist.
                        if (application.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE){
                            tradeData.setWorkRecordId(application.getCurWorkDutyTimeData().get_id());
                        }else{
                            tradeData.setWorkRecordId(application.getCurWorkRecordData().get_id());
                        }
                        application.getOrderTradeDAO().initAndUploadData(tradeData);

                        for (OrderTradeDetailData orderTradeDetailData:actionMemberRecharge.getCashDetailList()){
                            application.getOrderTradeDetailDAO().initAndUploadData(orderTradeDetailData);

                        }
                    }else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("errCode",1);
                        bundle.putString("msg","充值失败，请重试！");
                        application.getCurrentActivity().refresh(MemberFragment.class.getName(), 259,bundle);
                    }
                }
            }
        }
        application.getCurrentActivity().refresh(MemberFragment.class.getName(), 0);

    }

    @BrilezoReadLogic(level = 1,value = 6003)
    public void getMemberWalletList(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(), 258,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6008)
    public void rechargeRefund(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // On errCode "0", a refund slip is printed by reusing printMemberRecharge with a
        // MemberRechargeSettingData holding the paid and gift cash, and the isDelete flags of the
        // trade and its details are copied from the server.
        ActionMemberRechargeRefund actionMemberRecharge = JSON.parseObject(socketData.getData(),ActionMemberRechargeRefund.class);
        if (actionMemberRecharge != null){
            if (actionMemberRecharge.getErrCode().equals("0")){
                application.getCurrentActivity().getFrameToastData().reset().setMessage("操作成功");
                application.getCurrentActivity().showToast();

                MemberRechargeSettingData memberRechargeSettingData = new MemberRechargeSettingData();
                memberRechargeSettingData.setBaseCash(actionMemberRecharge.getPayCash());
                memberRechargeSettingData.setGiftCash(actionMemberRecharge.getGiftCash());

                application.getPrintControl().printMemberRecharge
                        (actionMemberRecharge.getMemberInfoData(),
                                BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"),memberRechargeSettingData,"退款",application.getCurrentStaffAccount().getRealName());
                OrderTradeData tradeData = actionMemberRecharge.getTradeData();
                ArrayList<OrderTradeDetailData> cashDetailList = actionMemberRecharge.getCashDetailList();

                // Only the isDelete column is updated, by _id, with the server's value passed as
                // text.
                application.getOrderTradeDAO().updatePartField("isDelete", String.valueOf(tradeData.getIsDelete()), tradeData.get_id());

                for (OrderTradeDetailData orderTradeDetailData: cashDetailList) {
                    application.getOrderTradeDetailDAO().updatePartField("isDelete", String.valueOf(orderTradeDetailData.getIsDelete()), orderTradeDetailData.get_id());
                }


            }else {
                application.getCurrentActivity().getFrameToastData().reset().setMessage("操作失败");
                application.getCurrentActivity().showToast();
            }
        }

        application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(),259);

    }

    @BrilezoReadLogic(level = 1,value = 6009)
    public void getMemberAddress(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(TakeOutOrderFragment.class.getName(), 19,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6004)
    public void updateMemberInfo(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Shows success or the server's errMsg, then refreshes the detail, advanced query and
        // member list screens whether or not a body came back.
        BaseActionData baseActionData = JSON.parseObject(socketData.getData(),BaseActionData.class);
        if (baseActionData != null){
            if (baseActionData.getErrCode().equals("0")){
                application.getCurrentActivity().getFrameToastData().reset().setMessage("操作成功！");
                application.getCurrentActivity().showToast();
            }else {
                application.getCurrentActivity().getFrameToastData().reset().setMessage("操作失败！"+baseActionData.getErrMsg()+"!");
                application.getCurrentActivity().showToast();
            }
        }

        application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(),0);
        application.getCurrentActivity().refresh(MemberAdvancedQueryFragment.class.getName(),258);

        // 更新详情要更新列表
        application.getCurrentActivity().refresh(MemberFragment.class.getName(),258);
    }

    @BrilezoReadLogic(level = 1,value = 6010)
    public void getMemberConsumeDetail(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(MemberConsumeDetailFragment.class.getName(), 257,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6011)
    public void getCardInfoData(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        // Card info (code 260) and card verification (code 261) replies go to both checkout
        // screens with the raw payload under "msg".
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 260,bundle);
        application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 260,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6012)
    public void verifyCardInfo(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(FastOrderCheckoutFragment.class.getName(), 261,bundle);
        application.getCurrentActivity().refresh(CheckoutNewFragment.class.getName(), 261,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6013)
    public void addEntityCard(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        // Adding and binding an entity card refresh MemberDetailFragment with codes 260 and 261.
        application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(), 260,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6014)
    public void bindEntityCard(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(MemberDetailFragment.class.getName(), 261,bundle);
    }

    @BrilezoReadLogic(level = 1,value = 6015)
    public void getMemberOffDutyStatistics(BrilezoClientWorker worker, BrilezoSocketData<String> socketData){
        Bundle bundle = new Bundle();
        bundle.putString("msg",socketData.getData());
        application.getCurrentActivity().refresh(NNHandOverFragment.class.getName(), 257,bundle);
    }

    /** 回复同步结果 */
    private void end(BrilezoSocketWorker worker, BrilezoSocketData<String> socketData, int id, int isSuccess){
        // The acknowledgement reuses the incoming message's frame through getNewInstance and
        // carries the recordId and isSync, which is TRUE or FALSE.
        ActionSyncResult actionSyncResult = new ActionSyncResult();
        actionSyncResult.setRecordId(id);
        actionSyncResult.setIsSync(isSuccess);
        worker.writeJsonData(BrilezoSocketData.getNewInstance(socketData,ActionSyncResult.class).setData(actionSyncResult));
    }

    /** 自取单根据支付方式和设置自动接单并打印 */
    public void selfTakeAutoAcceptOrder(OrderInfoData orderInfoData, OrderTradeData orderTradeData, String ip){
        // A trade whose pay type list contains "cash" is handled like an unpaid order. "wx",
        // "alipay" and "member_wallet" must match exactly: "wx" with its preference on is
        // confirmed and printed, while a combined list such as "wx,alipay" matches none of them
        // and is left unconfirmed.
        if (orderTradeData != null && !orderTradeData.getPayTypeList().contains("cash")){
            if (orderTradeData.getPayTypeList().equals("wx")){
                if (application.getFrameUtilSharePreferences().getDataBooleanTrue("switch_self_take_wx_un_receiver")){
                    application.getRestaurantWorker().confirmOrder(orderInfoData,orderTradeData,application.getCurrentStaffAccount().get_id());
                    application.getPrintControl().printSelfTakeCheckout(orderTradeData,orderInfoData,ip);
                }
            }else if (orderTradeData.getPayTypeList().equals("alipay")){
                if (application.getFrameUtilSharePreferences().getDataBooleanTrue("switch_self_take_zfb_un_receiver")){
                    application.getRestaurantWorker().confirmOrder(orderInfoData,orderTradeData,application.getCurrentStaffAccount().get_id());
                    application.getPrintControl().printSelfTakeCheckout(orderTradeData,orderInfoData,ip);
                }
            }else if (orderTradeData.getPayTypeList().equals("member_wallet")
                    && application.getFrameUtilSharePreferences().getDataBooleanTrue("switch_self_take_member_un_receiver")){
                application.getRestaurantWorker().confirmOrder(orderInfoData,orderTradeData,application.getCurrentStaffAccount().get_id());
                application.getPrintControl().printSelfTakeCheckout(orderTradeData,orderInfoData,ip);
            }
        }else if (application.getFrameUtilSharePreferences().getDataBooleanFalse("switch_self_take_not_pay_un_receiver")){
            // Orders with no trade, or with cash in the pay type list, are confirmed and printed
            // only with switch_self_take_not_pay_un_receiver on.
            application.getRestaurantWorker().confirmOrder(orderInfoData,orderTradeData,application.getCurrentStaffAccount().get_id());
            application.getPrintControl().printSelfTakeCheckout(orderTradeData,orderInfoData,ip);
        }
    }

    /** 分段输出日志，每段最多4000字符 */
    public void log(String message){
        // Messages over 4000 characters are logged in chunks tagged "internet" plus the start
        // offset; for example, 9000 characters give internet0, internet4000 and internet8000, the
        // last chunk holding 1000 characters. A message of exactly 4000 characters is logged
        // whole, and message must not be null.
        if (message.length() > 4000){
            for (int i = 0; i < message.length(); i += 4000){
                if (i + 4000 < message.length()){
                    Log.e("internet" + i, message.substring(i, i + 4000) + "\n");
                }else {
                    Log.e("internet" + i, message.substring(i, message.length()) + "\n");
                }
            }
        }else {
            Log.e("internet", message);
        }
    }
}
