/*
 * Shows a titled message dialog with a sixty-step countdown that closes the dialog at zero. Either
 * show method opens the dialog, and initData then starts a Timer that posts a decrement to the UI
 * thread every second. When the count reaches zero the dialog dismisses itself, which also cancels
 * the timer, and the optional DismissListener is notified.
 */
package info.brilezo.cate.catepadserver.view;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TextView;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时对话框
 *
 */

public class DialogCountBackwards extends Dialog {

    private TextView time;

    private MainActivity mainActivity;

    Timer timer;

    private int period;

    private DismissListener dismissListener;


    public interface DismissListener {
        void dismiss();
    }

    private TextView tvTitle;
    private TextView tvMessage;

    private String title;
    private String message;

    public DialogCountBackwards(MainActivity mainActivity, int theme) {
        super(mainActivity, theme);
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_checkout);
        time = (TextView) findViewById(R.id.time);
        tvTitle = (TextView) findViewById(R.id.tv_dialog_title);
        tvMessage = (TextView) findViewById(R.id.tv_dialog_message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Returning false without calling super skips the dialog's back-key tracking, so the back key
     * does not close the dialog and only the countdown does.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void show(String title, String message) {
        // super.show must come first because onCreate, which looks up tvTitle and tvMessage, runs
        // during the first show; setting the text earlier would hit null views.
        super.show();
        tvTitle.setText(title);
        tvMessage.setText(message);
        initData();
    }

    @Override
    public void show() {
        super.show();
        initData();
    }

    public void initData() {
        period = 60;
        timer = new Timer();
        // With zero delay the first tick fires at once and shows 59. The sixtieth tick, about 59
        // seconds later, shows 0 and closes the dialog.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                mainActivity.runOnUiThread(() -> {
                    period -= 1;
                    time.setText(String.valueOf(period));
                    if (period == 0) {
                        dismiss();
                        if (dismissListener != null) {
                            dismissListener.dismiss();
                        }
                    }
                });
            }
        }, 0, 1000);

    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
