/*
 * Carries out user-interface requests for a FrameActivity that it holds only through a weak
 * reference: it finishes the activity, shows toasts, builds progress, alert and loading dialogs,
 * closes them, updates a progress message and runs queued front tasks. Each request is chosen by
 * the message's what code, and its parameters are read from the activity's toast, progress, alert
 * or dialog data objects only when the message is handled, so callers must fill those objects
 * before sending. Each new dialog is handed to the activity through setDialog, and the close and
 * update cases get dialogs back through popDialog and peekDialog.
 */
package info.brilezo.baseframework.control.handler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import info.brilezo.baseframework.R;
import info.brilezo.baseframework.control.activity.FrameActivity;
import info.brilezo.baseframework.control.interfaces.FrameBaseTask;
import info.brilezo.baseframework.model.entity.data.FrameDialogData;
import info.brilezo.baseframework.model.entity.data.FrameProgressData;

import java.util.ArrayList;

/**
 * {@link info.brilezo.baseframework.control.activity.FrameActivity}的主线程消息处理类
 */
public class FrameMainHandler extends FrameHandler<FrameActivity> {
    /**
     * 关闭窗体
     */
    public final static int CLOSE_ACTIVITY = 0;
    /**
     * 显示Toast
     */
    public final static int SHOW_TOAST = 1;
    /**
     * 显示AlertDialog
     */
    public final static int SHOW_ALERT_DIALOG = 2;
    /**
     * 显示进度条对话框
     */
    public final static int SHOW_PROGRESS_DIALOG = 3;
    /**
     * 显示默认对话框
     */
    public final static int SHOW_DEFAULT_DIALOG = 4;
    /**
     * 关闭单个对话框
     */
    public final static int CLOSE_DIALOG = 5;
    /**
     * 关闭所有对话框
     */
    public final static int CLOSE_ALL_DIALOG = 6;
    /**
     * 修改进度条对话框数据
     */
    public final static int CHANGE_PROGRESS_DIALOG = 7;
    /**
     * 执行前台任务
     */
    public final static int DO_CLEAR_FRONT_TASKS = 8;

    /**
     * @param looper 指定的Looper
     * @param data    传进的对象
     */
    public FrameMainHandler(Looper looper, FrameActivity data) {
        // Messages sent to this handler are handled on the thread of the given looper.
        super(looper, data);
    }

    /**
     * @param data 传进的对象
     */
    public FrameMainHandler(FrameActivity data) {
        // With no looper given, the Android Handler binds to the looper of the thread calling this
        // constructor, and fails if that thread has no looper.
        super(data);
    }

    @Override
    public void handleMessage(Message msg) {
        // The activity may already have been garbage collected, since only a weak reference is
        // kept; in that case the message is dropped and nothing is done.
        if (null == getData()) {
            return;
        }
        // The what codes are the constants declared above; any other value falls through to
        // default and is ignored.
        switch (msg.what) {
            case CLOSE_ACTIVITY: //关闭窗体
                getData().finish();
                break;
            case SHOW_TOAST: //显示toast
                // Text, gravity and offsets come from the activity's current toast data, so the
                // values in place when the message is handled are the ones shown.
                Toast toast = Toast.makeText(getData(), getData().getFrameToastData().getMessage(), Toast.LENGTH_SHORT);
                toast.setGravity(getData().getFrameToastData().getGravity(), getData().getFrameToastData().getxOffset(), getData().getFrameToastData().getyOffset());
                // Style 2 adds an image to the text toast, style 3 replaces the whole view with a
                // caller-supplied one, and any other style shows the plain text toast.
                switch (getData().getFrameToastData().getStyle()) {
                    case 2: //图文的toast
                        LinearLayout layout = (LinearLayout) toast.getView();
                        // When the toast has no view of its own, a vertical layout holding the
                        // message text is built and set, so the image can still be added beneath
                        // it.
                        if (null == layout) {
                            layout = new LinearLayout(getData());
                            layout.setOrientation(LinearLayout.VERTICAL);
                            TextView toastText = new TextView(getData());
                            toastText.setText(getData().getFrameToastData().getMessage());
                            layout.addView(toastText);
                            toast.setView(layout);
                        }
                        // The image is added last, so in the vertical layout it sits below the
                        // message text.
                        ImageView image = new ImageView(getData());
                        image.setImageResource(getData().getFrameToastData().getImageId());
                        layout.addView(image);
                        break;
                    case 3: //自定义的toast
                        toast.setView(getData().getFrameToastData().getView());
                        break;
                    default:
                        break;
                }
                toast.show();
                break;
            case SHOW_PROGRESS_DIALOG : //显示进度条对话框
                ProgressDialog mProgressDialog = new ProgressDialog(getData());
                FrameProgressData frameProgressData = getData().getFrameProgressData();
                // The dialog is registered with the activity before it is shown, so that the close
                // messages and CHANGE_PROGRESS_DIALOG can reach it later.
                getData().setDialog(mProgressDialog);
                mProgressDialog.setProgressStyle(frameProgressData.getProgressStyle());
                mProgressDialog.setCancelable(frameProgressData.isCancelable());
                mProgressDialog.setCanceledOnTouchOutside(frameProgressData.isCanceledOnTouchOutside());
                mProgressDialog.setIcon(frameProgressData.getIcon());
                mProgressDialog.setTitle(frameProgressData.getTitle());
                mProgressDialog.setMessage(frameProgressData.getMessage());
                mProgressDialog.setOnDismissListener(frameProgressData.getDismissListener());
                mProgressDialog.setOnCancelListener(frameProgressData.getCancelListener());
                mProgressDialog.setOnKeyListener(frameProgressData.getKeyListener());
                mProgressDialog.setOnShowListener(frameProgressData.getShowlistener());
                // A button is added only when its label is non-empty; the label strings must not
                // be null, because isEmpty is called on them directly.
                if (!frameProgressData.getPositiveString().isEmpty()) {
                    mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, frameProgressData.getPositiveString(), frameProgressData.getPositiveClickListener());
                }
                if (!frameProgressData.getNegativeString().isEmpty()) {
                    mProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, frameProgressData.getNegativeString(), frameProgressData.getNegativeClickListener());
                }
                if (!frameProgressData.getNeutralString().isEmpty()) {
                    mProgressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, frameProgressData.getNeutralString(), frameProgressData.getNeutralClickListener());
                }
                mProgressDialog.show();
                break;
            case SHOW_ALERT_DIALOG: //显示AlertDialog
                AlertDialog.Builder builder = new AlertDialog.Builder(getData());
                builder.setTitle(getData().getFrameAlertData().getTitle());
                builder.setCancelable(getData().getFrameAlertData().isCancelable());
                builder.setPositiveButton(getData().getFrameAlertData().getPositiveString(), getData().getFrameAlertData().getPositiveListener());
                builder.setNegativeButton(getData().getFrameAlertData().getNegativeString(), getData().getFrameAlertData().getNegativeListener());
                builder.setNeutralButton(getData().getFrameAlertData().getNeutralString(), getData().getFrameAlertData().getNeutralListener());
                builder.setOnDismissListener(getData().getFrameAlertData().getDismissListener());
                // Style 1 shows a message, 4 a plain list, 2 a single-choice list with one checked
                // index, 3 a multi-choice list with a checked array, and 5 a custom view; any
                // other style gives a dialog with only a title and buttons.
                switch (getData().getFrameAlertData().getStyle()) {
                    case 1 : //标准的AlertDialog
                        builder.setMessage(getData().getFrameAlertData().getMessage());
                        break;
                    case 4 : //列表的AlertDialog
                        builder.setItems(getData().getFrameAlertData().getItemsId(), getData().getFrameAlertData().getItemsListener());
                        break;
                    case 2 : //单项选择的AlertDialog
                        builder.setSingleChoiceItems(getData().getFrameAlertData().getItemsId(),
                                getData().getFrameAlertData().getCheckedItem(),
                                getData().getFrameAlertData().getItemsListener());
                        break;
                    case 3 : //多项选择的AlertDialog
                        builder.setMultiChoiceItems(getData().getFrameAlertData().getItemsId(),
                                getData().getFrameAlertData().getCheckedItems(),
                                getData().getFrameAlertData().getMultiChoiceListener());
                        break;
                    case 5 : //自定义的AlertDialog
                        builder.setView(getData().getFrameAlertData().getView());
                        break;
                }
                // builder.show() creates and displays the dialog in one step, and the dialog it
                // returns is registered with the activity.
                getData().setDialog(builder.show());
                break;
            case SHOW_DEFAULT_DIALOG : //显示默认对话框
                FrameDialogData frameDialogData = getData().getFrameDialogData();
                // A view supplied by the caller is used as it is; only when none is given is the
                // built-in loading layout inflated, animated and filled with the message.
                View v = frameDialogData.getView();
                if (null == frameDialogData.getView()) {
                    LayoutInflater inflater = LayoutInflater.from(getData());
                    v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
                    ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
                    TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
                    // 加载动画
                    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
                            getData(), R.anim.load_animation);
                    // 使用ImageView显示动画
                    spaceshipImage.startAnimation(hyperspaceJumpAnimation);
                    tipTextView.setText(frameDialogData.getMessage());// 设置加载信息
                    // An empty or null message hides the text view, so the loading dialog shows
                    // only the animated image.
                    if (null == frameDialogData.getMessage() || frameDialogData.getMessage().equals("")) {
                        tipTextView.setVisibility(View.GONE);
                    }
                }
                Dialog loadingDialog = new Dialog(getData(), R.style.loading_dialog);// 创建自定义样式dialog
                // The dialog is registered before its content is set and before it is shown, just
                // as in the other show cases.
                getData().setDialog(loadingDialog);
                loadingDialog.setCancelable(frameDialogData.getIsCancelable());// 是否可以用“返回键”取消
                loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
                loadingDialog.show();
                break;
            case CLOSE_DIALOG : //关闭单个对话框
                // Only one dialog is taken back from the activity and dismissed; when the activity
                // returns null because it has none, nothing happens.
                Dialog dialog = getData().popDialog();
                if (null != dialog) {
                    dialog.dismiss();
                }
                break;
            case CLOSE_ALL_DIALOG : //关闭所有对话框
                // The loop dismisses dialogs until popDialog returns null, so it relies on each
                // popDialog call removing the dialog it returns.
                while (true) {
                    Dialog dialog2 = getData().popDialog();
                    if (null == dialog2) {
                        break;
                    }
                    dialog2.dismiss();
                }
                break;
            case CHANGE_PROGRESS_DIALOG : //修改进度条对话框数据
                // The dialog returned by peekDialog must be the ProgressDialog shown by
                // SHOW_PROGRESS_DIALOG; only its message is refreshed from the current progress
                // data, and the dialog stays registered.
                ProgressDialog dialog3 = (ProgressDialog) getData().peekDialog();
                dialog3.setMessage(getData().getFrameProgressData().getMessage());
                break;
            case DO_CLEAR_FRONT_TASKS : //执行前台任务
                // Locking on the task list means code that adds tasks while holding the same lock
                // cannot change the list during the loop; the tasks run in list order on this
                // handler's thread.
                synchronized (getData().getFrontTasks()) {
                    ArrayList<FrameBaseTask> tasks = getData().getFrontTasks();
                    if (tasks.size() > 0) {
                        for (FrameBaseTask frameBaseTask : tasks) {
                            frameBaseTask.doTask();
                        }
                        // Clearing the list after the loop makes each queued task run only once,
                        // even if DO_CLEAR_FRONT_TASKS is sent again.
                        tasks.clear();
                    }
                }
                break;
            default:
                break;

        }

    }
}
