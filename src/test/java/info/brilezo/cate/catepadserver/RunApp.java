/*
 * Runs MainActivity under Robolectric beside a started VendorServer as an interactive session
 * driven from standard input. main runs the single test method through JUnitCore, and run() pumps
 * the main looper in 20 ms steps. Each step prints the screen line when it changes, prints any new
 * toast and applies at most one queued command. A daemon thread is the only producer of the
 * commands queue, and the loop is its only consumer. screen, execute, click and find all read the
 * activity field, which run() sets before the loop, and see dialogs through showingDialogs so that
 * dismissed dialogs are ignored.
 */
package info.brilezo.cate.catepadserver;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import info.brilezo.baseframework.control.fragment.FrameFragment;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;
import info.brilezo.stub.server.VendorServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 启动程序：厂商服务器替身 + MainActivity（Robolectric 为宿主），运行主线程消息循环，
 * 直到停止文件 ${app.stopFile} 出现、${app.seconds} 秒到时、输入 stop 或程序退出；
 * 屏幕（当前页面、子页面）、对话框与 toast 变化时打印出来。不以 Test 命名，surefire 不会运行它。
 *   mvn -q test-compile exec:exec@run-app
 * 标准输入的命令：click 控件id名 / text 控件id名 文字 / key 数字（点数字键盘）/ button positive|negative|neutral / back / stop
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Thread-safe queue because stdin lines are added on the "stdin" thread while the loop polls
     * on the test thread.
     */
    private final ConcurrentLinkedQueue<String> commands = new ConcurrentLinkedQueue<>();
    private MainActivity activity;

    public static void main(String[] args) {
        // A value given with -D is kept; the default is set before JUnitCore starts the
        // Robolectric runner, which reads this property.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Running the class through JUnitCore lets the RobolectricTestRunner annotation apply, so
        // run() executes inside the Android sandbox.
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // EXIT is printed before System.exit so a caller reading stdout sees the status; exit ends
        // the JVM even if server or other non-daemon threads are still alive.
        System.out.println("EXIT " + (result.wasSuccessful() ? 0 : 1));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // 600 seconds when app.seconds is not set.
        long seconds = Long.getLong("app.seconds", 600);
        File stopFile = new File(System.getProperty("app.stopFile", "target/app.stop"));
        // A stop file left from an earlier run would otherwise end the loop on its first check.
        stopFile.delete();
        // The stub is started before the activity is built and stopped only after the activity is
        // torn down.
        VendorServer vendor = VendorServer.startDefault();
        // 宿主已授予存储与电话状态权限
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // 宿主的存储卡已挂载
        // setup() drives the activity through create, start and resume, so the UI exists before
        // the loop inspects it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // readLine blocks, so reading runs on its own thread and the loop never waits for input;
        // any exception silently ends reading, after which no more commands arrive.
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"))) {
                for (String line; (line = in.readLine()) != null; ) {
                    commands.add(line.trim());
                }
            } catch (Exception ignored) {
            }
        }, "stdin");
        // Daemon, so a readLine still blocked at the end does not keep the JVM alive.
        input.setDaemon(true);
        input.start();
        System.out.println("READY stopFile=" + stopFile.getAbsolutePath()
                + " (commands: click ID / text ID VALUE / key DIGITS / button positive|negative|neutral / back / stop)");
        // Starts empty, and screen() never returns an empty string, so the first pass always
        // prints the screen.
        String shown = "";
        // Count of toasts already reported; only the latest toast's text is printed, so if two
        // toasts appear in one pass only the second is shown.
        int toasts = 0;
        // Example: 600 s gives a deadline 600,000,000,000 ns after now on the monotonic clock.
        long deadline = System.nanoTime() + seconds * 1_000_000_000L;
        while (!stopFile.exists() && System.nanoTime() < deadline && !activity.isFinishing()) {
            // idleFor runs due messages on Robolectric's clock, and the real sleep gives socket
            // and stdin threads wall-clock time; each pass therefore takes at least about 20 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // 执行到期的消息，推进时钟
            Thread.sleep(20);
            String now = screen();
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // At most one command per pass; "stop" is matched exactly after trimming.
            String command = commands.poll();
            if ("stop".equals(command)) {
                break;
            } else if (command != null && !command.isEmpty()) {
                System.out.println("> " + command + (execute(command) ? "" : "  (not possible here)"));
            }
        }
        System.out.println(activity.isFinishing() ? "the program exited" : "stopping");
        // A finishing activity is not driven through pause, stop and destroy again.
        if (!activity.isFinishing()) {
            controller.pause().stop().destroy();
        }
        vendor.stop();
        System.out.println("STOPPED");
    }

    /** 当前显示的页面与对话框 */
    private String screen() {
        StringBuilder s = new StringBuilder("screen: ");
        // Example output: "screen: MainFragment > HomeFragment", or "screen: -" when no fragment
        // is current.
        FrameFragment fragment = activity.getCurrentFragment();
        s.append(fragment == null ? "-" : fragment.getClass().getSimpleName());
        if (fragment != null && fragment.getCurrentChildClass() != null) {
            s.append(" > ").append(fragment.getCurrentChildClass().getSimpleName());
        }
        for (Dialog dialog : showingDialogs()) {
            s.append("\n  dialog: ").append(dialog.getClass().getSimpleName());
            // ProgressDialog extends AlertDialog, so it must be tested first or it would take the
            // AlertDialog branch.
            if (dialog instanceof ProgressDialog) {
                s.append(" ").append(shadowOf((ProgressDialog) dialog).getTitle()).append(": ")
                        .append(shadowOf((ProgressDialog) dialog).getMessage());
            } else if (dialog instanceof AlertDialog) {
                ShadowAlertDialog alert = shadowOf((AlertDialog) dialog);
                s.append(" ").append(alert.getTitle()).append(": ").append(alert.getMessage());
                // Only buttons that exist and are visible are listed, in positive, neutral,
                // negative order.
                for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                    View button = ((AlertDialog) dialog).getButton(which);
                    if (button != null && button.isShown()) {
                        s.append(" [").append(((android.widget.Button) button).getText()).append("]");
                    }
                }
            }
        }
        return s.toString();
    }

    private static List<Dialog> showingDialogs() {
        List<Dialog> dialogs = new ArrayList<>();
        // The shadow's list also keeps dialogs that have since been dismissed; the filter keeps
        // the shown order, so the last element is the most recently shown open dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }

    private boolean execute(String command) {
        // A limit of 3 keeps spaces in a text value: "text et_a hello world" gives ["text",
        // "et_a", "hello world"]; words[0] always exists.
        String[] words = command.split("\\s+", 3);
        switch (words[0]) {
            case "back":
                activity.onBackPressed();
                return true;
            case "button":
                List<Dialog> dialogs = showingDialogs();
                // Only the most recently shown open dialog is pressed; any word other than
                // negative or neutral selects the positive button.
                Dialog top = dialogs.isEmpty() ? null : dialogs.get(dialogs.size() - 1);
                int which = "negative".equals(words[1]) ? AlertDialog.BUTTON_NEGATIVE
                        : "neutral".equals(words[1]) ? AlertDialog.BUTTON_NEUTRAL : AlertDialog.BUTTON_POSITIVE;
                return top instanceof AlertDialog && ((AlertDialog) top).getButton(which) != null
                        && ((AlertDialog) top).getButton(which).performClick();
            case "key":
                // &= is not short-circuit, so every digit is still clicked after a miss; "key 12"
                // clicks btn_keyboardview_1 then btn_keyboardview_2 and is true only if both are
                // found.
                boolean pressed = words.length > 1;
                for (char c : (pressed ? words[1] : "").toCharArray()) {
                    pressed &= click("btn_keyboardview_" + c);
                }
                return pressed;
            case "click":
                return words.length > 1 && click(words[1]);
            case "text":
                View view = words.length > 1 ? find(words[1]) : null;
                if (view instanceof EditText) {
                    ((EditText) view).setText(words.length > 2 ? words[2] : "");
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean click(String idName) {
        View view = find(idName);
        if (view != null) {
            view.performClick(); // 没有点击监听的控件（如复选框）返回 false
        }
        // Reports whether the view was found, not performClick's result.
        return view != null;
    }

    /** 在最上层的对话框或 Activity 中找显示着的控件 */
    private View find(String idName) {
        // getIdentifier returns 0 for an unknown name, and then every root is skipped.
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : showingDialogs()) {
            // Inserting at index 0 orders roots newest dialog first, with the activity window
            // searched last.
            roots.add(0, dialog.getWindow().getDecorView());
        }
        roots.add(activity.getWindow().getDecorView());
        for (View root : roots) {
            View view = id == 0 ? null : find(root, id);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    private static View find(View view, int id) {
        // isShown also requires every ancestor to be visible; a hidden match is passed over and
        // the search continues depth-first, returning the first visible match in pre-order.
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
