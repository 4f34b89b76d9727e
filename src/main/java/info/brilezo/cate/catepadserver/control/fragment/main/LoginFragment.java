/*
 * Implements the staff login screen of the server pad, where a staff member signs in either by
 * picking an account and typing a password or by swiping a card. Both paths end in login(), which
 * forces any other connection logged in with the same account offline, records the current staff
 * account and then opens the main screen or the daily report, depending on the duty or work record
 * state. reset() rebuilds the account list and also sends every connected client a whole-store
 * logout notice, so returning to this screen signs the other devices out. The spinner listener
 * keeps the username and staffAccountData fields in step with the selected item, and the confirm
 * button reads them.
 */
package info.brilezo.cate.catepadserver.control.fragment.main;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.baseframework.control.handler.FrameHandler;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.baseframework.utils.FrameUtilMD5;
import info.brilezo.baseframework.utils.FrameUtilSharePreferences;
import info.brilezo.baseframework.view.FrameKeyboardNumber3;
import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.BaseFragment;
import info.brilezo.cate.catepadserver.control.fragment.child.NNHandOverFragment;
import info.brilezo.cate.catepadserver.control.thread.LoadDataThread;
import info.brilezo.cate.catepadserver.model.socket4Android.ActionMessageLogin;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.StaffAccountData;
import info.brilezo.cate.catepadserver.model.table.WorkDutyTimeData;
import info.brilezo.cate.catepadserver.model.table.WorkRecordData;
import info.brilezo.cate.catepadserver.view.CardReader;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

/**
 * Login screen fragment that holds the selected account between the spinner listener and the
 * confirm button.
 */
public class LoginFragment extends BaseFragment {

    private Spinner spinner;
    private EditText etPassword;
    private TextView tvTitle;
    private Button btnLoginConfirm;
    private FrameKeyboardNumber3 keyboardView;
    private LinearLayout llBackground;

    private CardReader cardReader;

    private String username = "";
    private String password = "";
    /**
     * MD5 digest of the typed password plus the application key, compared against the stored
     * account password.
     */
    private String passwordAfterEncrypt;

    private FrameUtilSharePreferences sharePreferencesUtils;

    /**
     * Account matching the current spinner selection; it stays null if the lookup finds nothing,
     * and the confirm button then refuses to log in.
     */
    private StaffAccountData staffAccountData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    protected void initControls() {
        // Messages 0 and 1 are handled the same way: both rebuild the screen through reset().
        setHandler(new FrameHandler<FrameFragment>(this) {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0: {
                        reset();
                        break;
                    }
                    case 1: {
                        reset();
                        break;
                    }
                }
            }
        });

        // setSelection() in reset() also fires this listener, so restoring the saved index reloads
        // username and staffAccountData as well.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sharePreferencesUtils.saveDataInt("usernameIndex", position);
                // Each spinner entry must contain a "(": the account is the text before the first
                // one, so "cashier01(Front desk)" gives "cashier01".
                username = parent.getSelectedItem().toString().substring(0, parent.getSelectedItem().toString().indexOf("("));
                staffAccountData = getMainApplication().getStaffAccountDAO().findStaffAccountByAccount(username);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnLoginConfirm.setOnClickListener(view -> {

            // The empty check runs on the untrimmed text, and a missing account gets the same
            // empty-password prompt.
            if (etPassword.getText().toString().equals("") || staffAccountData == null) {
                getFrameActivity().getFrameAlertData().reset()
                        .setTitle(getString(R.string.prompt))
                        .setMessage(getString(R.string.login_password_empty));
                getFrameActivity().showAlertDialog();
                return;
            }

            password = etPassword.getText().toString().trim();
            // The key is appended to the trimmed password before hashing, so the stored pwd must
            // have been built the same way to match.
            passwordAfterEncrypt = FrameUtilMD5.getMD5Code(password + getMainApplication().getMD5Key());

            String passwordDB = staffAccountData.getPwd();


            // An account with an empty stored password can never pass this check.
            if (passwordDB.equals("") || !passwordDB.equals(passwordAfterEncrypt)) {
                getFrameActivity().getFrameAlertData().reset()
                        .setTitle(getString(R.string.prompt))
                        .setMessage(getString(R.string.login_password_wrong))
                        .setPositiveString(getString(R.string.confirm))
                        .setPositiveListener((dialog, which) -> etPassword.setText(""));
                getFrameActivity().showAlertDialog();
                return;
            }

            login(username, password, staffAccountData);


        });


    }


    /**
     * Shared end of password and card login: the card path passes an empty password, which is the
     * only way the two paths differ inside this method.
     */
    private void login(String username, String password, StaffAccountData staffAccountData) {

        BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
        if (server != null) {
            BrilezoServerWorker[] objects = server.getAllClients();
            if (objects != null) {
                for (int i = 0; i < objects.length; i++) {
                    // A connected client whose unique key equals the account name is told with
                    // action 4 that the account was logged in elsewhere, then shut down. Only the
                    // first match is handled.
                    if (objects[i].getUniqueKey().equals(username)) {
                        objects[i].writeJsonDataSafe(new BrilezoSocketData().setAction(4)
                                .setData(new ActionMessageLogin().setUsername(username)
                                        .setMessage("您的账号在其他地方登录，已被强制下线！")));
                        objects[i].shutDown();
                        break;
                    }
                }
            }
        }


        //更新当前登录用户
        getMainApplication().setCurrentStaffAccount(staffAccountData);

        // Only a password login clears the saved "password" preference, because card login passes
        // an empty string here.
        if (!password.isEmpty()) {

            sharePreferencesUtils.saveDataString("password", "");
        }

        BrilezoClientWorker worker = BrilezoSocketMain.getInstance().getClient("client").getWorker();
        // The client worker's level is raised to 1 only when a worker exists and is running.
        if (worker != null && worker.isRunning()) {
            worker.setLevel(1);
        }
        getMainApplication().setReconnected(true);

        //获取当前用户id
        long userId = getMainApplication().getCurrentStaffAccount().get_id();

        // Stores with cash boxes track duty time records, and the others track work records.
        if (MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {

            WorkDutyTimeData workDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();

            // 没有值班记录或上一条已交班时，新建一条值班记录
            if (workDutyTimeData == null || workDutyTimeData.getHandoverUserId() != 0) {
                workDutyTimeData = new WorkDutyTimeData();
                workDutyTimeData.setUserId(userId);
                workDutyTimeData.setUsername(getMainApplication().getCurrentStaffAccount().getRealName());
                workDutyTimeData.setStartTime(FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                getMainApplication().getWorkDutyTimeDAO().addData(workDutyTimeData);
            }

            // The record is read back from the DAO after any insert, so the application holds the
            // stored row rather than the local object.
            WorkDutyTimeData curWorkDutyTimeData = getMainApplication().getWorkDutyTimeDAO().getLastData();
            getMainApplication().setCurWorkDutyTimeData(curWorkDutyTimeData);

            getMainApplication().getRestaurantWorker().clearCacheOutOf3Days(curWorkDutyTimeData.getStartTime()); //登录后，清除3天以前的缓存

            // The age is measured from the start time of the duty record, which may be the one
            // just created, giving a difference near zero. The limit is 1000 * 60 * 60 * 24 =
            // 86,400,000 ms, so a shift started 25 hours ago triggers the prompt.
            long diff = System.currentTimeMillis() - FrameUtilDate.string2LongDate(workDutyTimeData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
            if (diff > 1000 * 60 * 60 * 24) {   //超过24H是否日结
                // The user can either go to the daily report, which sets the go-work flag, or keep
                // working on the main screen.
                getFrameActivity().getFrameAlertData().reset()
                        .setTitle(getMainActivity().getResources().getString(R.string.tips_work_tips))
                        .setMessage(getMainActivity().getResources().getString(R.string.tips_beyond_twenty_four_hour_not_off))
                        .setPositiveString(getMainActivity().getResources().getString(R.string.label_go_daily))
                        .setNegativeString(getMainActivity().getResources().getString(R.string.label_keep_work))
                        .setPositiveListener((dialogInterface, which) -> {
                            getMainApplication().setGoWork(true);
                            getFrameActivity().changeFragment(NNDailyReportFragment.class);
                        })
                        .setNegativeListener((dialogInterface, which) -> {
                            getFrameActivity().changeFragment(MainFragment.class);
                        });
                getFrameActivity().showAlertDialog();

            } else {
                getFrameActivity().changeFragment(MainFragment.class);
            }

        } else {

            WorkRecordData lastData = getMainApplication().getWorkRecordDAO().findServerPadLastData();
            // Without any work record the user is sent to the daily report to start work.
            if (lastData == null) {
                getMainApplication().setGoWork(true); //去上班
                getFrameActivity().changeFragment(NNDailyReportFragment.class);
            } else {
                // The last record becomes current even when it belongs to another user, before the
                // branch below decides where to go.
                getMainApplication().setCurWorkRecordData(lastData);
                // The main screen is reached only when the last record belongs to this user and
                // has handover status 1. Any other user or status sends them to the daily report
                // to start work.
                if (lastData.getUserId() == userId && lastData.getHandoverStatus() == 1) {
                    getMainApplication().getRestaurantWorker().clearCacheOutOf3Days(lastData.getStartTime());//登录后，清除3天以前的缓存
                    //超过24H未日结提示
                    long diff = System.currentTimeMillis() - FrameUtilDate.string2LongDate(lastData.getStartTime(), "yyyy-MM-dd HH:mm:ss");
                    // Same 24-hour rule as the cash-box branch, here measured from the work
                    // record's start time.
                    if (diff > 1000 * 60 * 60 * 24) {
                        getFrameActivity().getFrameAlertData().reset()
                                .setTitle(getMainActivity().getResources().getString(R.string.tips_work_tips))
                                .setMessage(getMainActivity().getResources().getString(R.string.tips_beyond_twenty_four_hour_not_off))
                                .setPositiveString(getMainActivity().getResources().getString(R.string.label_go_daily))
                                .setNegativeString(getMainActivity().getResources().getString(R.string.label_keep_work))
                                .setPositiveListener((dialogInterface, which) -> {
                                    getMainApplication().setGoWork(true);
                                    getFrameActivity().changeFragment(NNDailyReportFragment.class);
                                })
                                .setNegativeListener((dialogInterface, which) -> {
                                    getFrameActivity().changeFragment(MainFragment.class);
                                });
                        getFrameActivity().showAlertDialog();
                    } else {
                        getFrameActivity().changeFragment(MainFragment.class);
                    }
                } else {
                    getMainApplication().setGoWork(true); //去上班
                    getFrameActivity().changeFragment(NNDailyReportFragment.class);
                }
            }
        }
    }

    /**
     * Builds a transaction that hides the current fragment and then shows or adds a handover
     * fragment under the "daily_report" tag, committing even if state was already saved.
     */
    private void changeNNHandOverFragment() {
        FragmentManager fragmentManager = getMainActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        NNHandOverFragment chainaDailyReportFragment = new NNHandOverFragment();
        transaction.hide(getMainActivity().getCurrentFragment());
        Fragment payFragment = fragmentManager.findFragmentByTag("daily_report");
        if (payFragment != null) {
            transaction.show(chainaDailyReportFragment);
        } else {
            transaction.add(getMainActivity().getContainerViewId(), chainaDailyReportFragment, "daily_report");
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {

        spinner = (Spinner) getViewById(R.id.sp_login_username);
        etPassword = (EditText) getViewById(R.id.et_login_password);
        tvTitle = (TextView) getViewById(R.id.tv_login_title);
        btnLoginConfirm = (Button) getViewById(R.id.btn_login_confirm);
        keyboardView = (FrameKeyboardNumber3) getViewById(R.id.kv_login);
        llBackground = (LinearLayout) getViewById(R.id.ll_background);

        sharePreferencesUtils = getMainApplication().getFrameUtilSharePreferences();

        // Data loading starts only on a fresh creation, not when the fragment is rebuilt from
        // saved state.
        if (savedInstanceState == null) {
            LoadDataThread.start(getMainActivity(), null); //线程加载数据
        }

        cardReader = new CardReader(getMainActivity());
        // The reader is set to 10-character card codes, and each code it reads goes straight to
        // loginByCard().
        cardReader.setCardCodeLength(10);
        cardReader.setReaderListener(code -> loginByCard(code));
        // The reader view is added to the background layout with width 100 and height 0, so it
        // takes no vertical space.
        llBackground.addView(cardReader, 100, 0);
    }

    /**
     * Card login skips the password check: an empty code, an unknown card or an account whose
     * permission list lacks "login_server" each end in a toast instead of a login.
     */
    private void loginByCard(String code) {
        if (code.equals("")) {
            getMainActivity().getFrameToastData().reset()
                    .setMessage(getMainActivity().getResources().getString(R.string.tips_read_card_failure));
            getMainActivity().showToast();
        } else {
            StaffAccountData data = getMainActivity().getMainApplication().getStaffAccountDAO().getDataByCard(code);
            if (data == null) {
                getMainActivity().getFrameToastData().reset()
                        .setMessage("找不到对应员工信息！");
                getMainActivity().showToast();
            } else {
                if (data.getPermissionList().contains("login_server")) {
                    login(data.getAccount(), "", data);
                } else {
                    getMainActivity().getFrameToastData().reset()
                            .setMessage(getMainActivity().getResources().getString(R.string.label_tips_have_not_permission));
                    getMainActivity().showToast();
                }
            }
        }
    }

    @Override
    protected void initData() {
        // The on-screen number keyboard types into the password field.
        keyboardView.setTargetEditext(etPassword);

        // reset() runs before the password is cleared, so the account list, selection and client
        // logout broadcast are set up before the field is emptied.
        reset();

        etPassword.setText("");

    }

    @Override
    public void reset() {
        // The title shows the business name of the current branch.
        tvTitle.setText(getMainApplication().getSubbranchData().getBusinessName());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getFrameActivity(),
                R.layout.item_spinner_login, getMainApplication().getStaffAccountDAO().getAllServerLoginAccount());

        spinner.setAdapter(adapter);

        // The saved index is restored only while it is below the item count, so a shorter account
        // list never gets an index past its end.
        if (sharePreferencesUtils.getDataInt("usernameIndex") < adapter.getCount()) {
            spinner.setSelection(sharePreferencesUtils.getDataInt("usernameIndex"));
        }


        // Every running client receives action 2122 carrying a logged-out flag and a store-wide
        // logout message. Clients that are not running are skipped.
        BrilezoServerController server = BrilezoSocketMain.getInstance().getServer("server");
        ActionMessageLogin data = new ActionMessageLogin();
        data.setLogined(false).setMessage("全店退出登录！");
        if (server != null) {
            BrilezoServerWorker[] objects = server.getAllClients();
            if (objects != null) {
                for (int i = 0; i < objects.length; i++) {
                    if (objects[i].isRunning()) {
                        objects[i].writeJsonDataSafe(new BrilezoSocketData().setAction(2122)
                                .setData(data));
                    }
                }

            }
        }

        // Focus goes back to the card reader so the next card swipe is captured without tapping
        // the screen.
        cardReader.requestFocus();


    }


    /**
     * Back on the login screen exits the whole application through MainApplication.exit().
     */
    @Override
    public boolean onBackPressed() {
        getMainApplication().exit();
        return false;
    }

}
