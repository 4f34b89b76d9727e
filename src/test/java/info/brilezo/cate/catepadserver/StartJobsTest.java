/*
 * Runs the earliest user-facing flows from a cold start of the activity, against the vendor server
 * the base class starts, which refuses both registration and device login. One test seeds nothing
 * and so reaches the first-run guide. The others seed the store and check staff login with a wrong
 * and then a correct password, going on duty with a float, and the lock, log-out and exit paths on
 * an open shift.
 */
package info.brilezo.cate.catepadserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.brilezo.cate.catepadserver.control.fragment.main.LoginFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.MainFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.NNDailyReportFragment;
import info.brilezo.cate.catepadserver.control.fragment.main.WelcomeGalleryFragment;
import info.brilezo.cate.catepadserver.view.DialogLockScreen;
import info.brilezo.stub.server.VendorServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 启动后的首批工作：首次运行（注册被厂商服务器替身拒绝）、员工登录、上班、锁屏、注销、退出 */
public class StartJobsTest extends StoreStartTestBase {

    /**
     * With nothing seeded the app opens on the guide, and submitting without a code is rejected
     * with an alert.
     */
    @Test
    public void firstRunShowsTheGuideAndTheCloudRefusesTheRegistrationCode() throws Exception {
        start();
        waitFor("guide", () -> activity.getCurrentFragmentClass() == WelcomeGalleryFragment.class);
        click(R.id.btn_welcome_next_1);
        CheckBox agree = activity.findViewById(R.id.cb_welcome_gallery);
        click(agree);
        assertTrue(agree.isChecked());
        click(R.id.btn_welcome_next_2);
        click(R.id.btn_welcome_gallery_submit);
        assertEquals(app.getString(R.string.tips_must_to_input_register_code), alertMessage());

        ((EditText) shown(activity.findViewById(R.id.et_welcome_gallery_appid))).setText("DEMO-CODE-1");
        click(R.id.btn_welcome_gallery_submit);
        // The refusal reaches the user as a toast in the form refusal() builds, and the app stays
        // on the guide with no app id saved.
        waitFor("refusal toast", () -> ShadowToast.showedToast(refusal(VendorServer.ERR_REGISTER, VendorServer.REGISTER_REFUSED)));
        assertEquals(WelcomeGalleryFragment.class, activity.getCurrentFragmentClass());
        assertEquals("", app.getFrameUtilSharePreferences().getDataString("appId"));
    }

    @Test
    public void staffLogInBehindTheRefusedDeviceLoginAndGoOnDuty() throws Exception {
        // Not on duty, so a correct login leads to the go-on-duty screen rather than the main
        // screen.
        seed(false, 1);
        start();
        waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
        // The device login is refused, yet the staff login below still succeeds against the seeded
        // local data.
        waitFor("device login refused", () -> ShadowToast.showedToast(refusal(VendorServer.ERR_LOGIN, VendorServer.LOGIN_REFUSED)));
        assertFalse(app.isLoginSucceed());

        logIn("9999");
        assertEquals(app.getString(R.string.login_password_wrong), alertMessage());
        // 登录键盘：清除键清空错输的密码，再逐键输入
        View keypad = activity.findViewById(R.id.kv_login);
        // Clear empties the field still holding the wrong 9999, so the keyed digits form exactly
        // 1234.
        click(keypad.findViewWithTag("clear"));
        keys(keypad, "1234");
        assertEquals("1234", ((EditText) activity.findViewById(R.id.et_login_password)).getText().toString());
        click(R.id.btn_login_confirm);
        waitFor("duty screen", () -> activity.getCurrentFragmentClass() == NNDailyReportFragment.class);
        assertEquals("店长", app.getCurrentStaffAccount().getRealName());

        ((EditText) shown(activity.findViewById(R.id.et_pretty_amount))).setText("200");
        click(R.id.btn_confirm_go_work);
        waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);
        assertEquals("200", app.getWorkRecordDAO().findServerPadLastData().getBackupAmount());
    }

    @Test
    public void onDutyLockUnlockLogOutAndExit() throws Exception {
        // On duty, so login goes straight to the main screen.
        seed(true, 1);
        start();
        waitFor("device login refused", () -> ShadowToast.showedToast(refusal(VendorServer.ERR_LOGIN, VendorServer.LOGIN_REFUSED)));
        waitFor("login", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
        logIn("1234");
        waitFor("main", () -> activity.getCurrentFragmentClass() == MainFragment.class);

        // The exit menu item locks the screen; keying the staff password 1234 on the lock keypad
        // dismisses it.
        click(R.id.rb_main_exit);
        waitFor("lock screen", () -> ShadowDialog.getLatestDialog() instanceof DialogLockScreen
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog lock = ShadowDialog.getLatestDialog();
        for (int key : new int[]{R.id.btn_keyboardview_1, R.id.btn_keyboardview_2, R.id.btn_keyboardview_3, R.id.btn_keyboardview_4}) {
            click(lock, key);
        }
        assertFalse(lock.isShowing());
        assertFalse(app.isLocked());

        // 取消退出对话框时恢复菜单选中项（addLogout 的关闭监听）
        ((RadioGroup) activity.findViewById(R.id.rg_main_menu)).clearCheck();
        // Clearing the menu first makes the restored home selection observable once the negative
        // button closes the dialog.
        activity.onBackPressed();
        idle();
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_main_home)).isChecked());

        activity.onBackPressed();
        idle();
        // Neutral logs the staff member out; one more back press on the login screen finishes the
        // activity.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
        waitFor("logged out", () -> activity.getCurrentFragmentClass() == LoginFragment.class);
        assertNull(app.getCurrentStaffAccount());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
