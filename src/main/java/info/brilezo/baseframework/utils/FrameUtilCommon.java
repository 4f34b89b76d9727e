/*
 * Keeps the system soft keyboard from opening on two levels: the window's soft input mode is set
 * to always hidden, and the field is told not to open it on focus.
 */
package info.brilezo.baseframework.utils;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

public class FrameUtilCommon {

    /**
     * 屏蔽系统软键盘，保留输入框的光标（由自定义键盘输入）
     */
    public static void hideSoftInputMethod(Activity activity, EditText editText) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        editText.setShowSoftInputOnFocus(false);
    }
}
