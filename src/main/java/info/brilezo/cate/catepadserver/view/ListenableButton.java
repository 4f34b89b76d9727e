/*
 * Rate-limits clicks on a button: performClick lets a click through only when at least the
 * configured gap (3000 ms by default) has passed since the last accepted click. Rejected clicks
 * show a toast through the hosting MainActivity, at most once per gap, so each constructor
 * requires a MainActivity context.
 */
package info.brilezo.cate.catepadserver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import info.brilezo.cate.catepadserver.R;
import info.brilezo.cate.catepadserver.control.activity.MainActivity;

public class ListenableButton extends Button {

    long start;
    long end;
    long lastToastTime;
    private boolean clickAllowed;
    private MainActivity mainActivity;
    private long time = 3000;

    public ListenableButton(Context context) {
        super(context);
        mainActivity = (MainActivity) context;
        init();
    }

    public ListenableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mainActivity = (MainActivity) context;
        init();
    }

    public ListenableButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mainActivity = (MainActivity) context;
        init();
    }

    private void init() {
        this.setOnClickListener(v -> {
        });

    }

    @Override
    public boolean performClick() {
        boolean result = false;
        start = System.currentTimeMillis();
        // Since end starts at 0, the first click always passes; with a 3000 ms gap and end at
        // 10000, a click at 12500 is rejected.
        if ((start - end) >= time) {
            clickAllowed = true;
        } else {
            clickAllowed = false;
        }
        if (clickAllowed) {
            end = start;
            result = super.performClick();
        } else {
            if (start - lastToastTime > time) {
                mainActivity.runOnUiThread(() -> {
                    // Set inside the posted runnable, so rapid rejected clicks before it runs can
                    // each queue a toast.
                    lastToastTime = start;
                    mainActivity.getFrameToastData().reset().setMessage(getResources().getString(R.string.tips_click_more_frequent));
                    mainActivity.showToast();
                });
            }
        }
        return result;
    }

    /**
     * The same value governs both the click gap and the toast gap.
     */
    public void setOutOfTime(long time) {
        this.time = time;
    }
}
