/*
 * Holds the settings for a progress dialog: style, cancel behaviour, icon, texts, and the dismiss,
 * key, cancel, show and button listeners. Setters return this so calls can be chained. The
 * constructor calls reset, which assigns every field, so a new instance and a reset one match and
 * one object can be reused. ProgressDialog is used here only for its style constant; the values
 * are stored and read back, and no dialog is created in this code.
 */
package info.brilezo.baseframework.model.entity.data;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import info.brilezo.baseframework.R;

// 基础进度数据
public class FrameProgressData {

    // region 1.基础数据

        // region 1.1.构造函数
        public FrameProgressData() {
            // None of the fields has an initializer, so this reset call is what gives each of them
            // its starting value.
            this.reset();
        }
        // endregion

        // region 1.2.恢复
        public FrameProgressData reset() {
            // Defaults to ProgressDialog.STYLE_SPINNER, the indeterminate spinning style.
            this.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // By default the dialog is neither cancelable nor closed by a touch outside it, the
            // opposite of FrameAlertData's cancelable default of true.
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
            // The icon resets to the launcher mipmap from this module's R.
            this.setIcon(R.mipmap.ic_launcher);
            // Every listener is cleared, so callbacks from an earlier use do not reach the next
            // dialog.
            this.setDismissListener(null);
            this.setKeyListener(null);
            this.setCancelListener(null);
            this.setShowlistener(null);
            this.setPositiveClickListener(null);
            this.setNegativeClickListener(null);
            this.setNeutralClickListener(null);
            // Every text becomes an empty string, not null, so the text getters return "" after
            // reset unless a setter was given null.
            this.setTitle("");
            this.setMessage("");
            this.setPositiveString("");
            this.setNegativeString("");
            this.setNeutralString("");
            // Returning this lets reset begin a setter chain.
            return this;
        }
        // endregion

    // endregion

    // region 2.progressStyle
    private int progressStyle;
    // 获取progressStyle
    public int getProgressStyle() {
        return progressStyle;
    }
    // 设置progressStyle
    public FrameProgressData setProgressStyle(int progressStyle) {
        // Any int is stored; reset uses only STYLE_SPINNER.
        this.progressStyle = progressStyle;
        return this;
    }
    // endregion

    // region 3.cancelable
        private boolean cancelable;
        // 设置cancelable
        public FrameProgressData setCancelable(boolean cancelable) {
            // Stores the flag as given and returns this, like every setter in this class.
            this.cancelable = cancelable;
            return this;
        }
        // 获取cancelable
        public boolean isCancelable() {
            return cancelable;
        }
    // endregion

    // region 4.cancelableOnTouchOutside
        private boolean canceledOnTouchOutside;
        // 设置canceledOnTouchOutside
        public FrameProgressData setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // Independent of cancelable; each flag is stored on its own.
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }
        // 获取canceledOnTouchOutside
        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }
    // endregion

    // region 5.icon
        private int icon;
        // 设置icon
        public FrameProgressData setIcon(int icon) {
            // Holds a resource id as an int, R.mipmap.ic_launcher after reset.
            this.icon = icon;
            return this;
        }
        // 获取icon
        public int getIcon() {
            return icon;
        }
    // endregion

    // region 6.title
        private String title;
        // 设置title
        public FrameProgressData setTitle(String title) {
            // The argument is stored as given; "" after reset.
            this.title = title;
            return this;
        }
        // 获取title
        public String getTitle() {
            return title;
        }
    // endregion

    // region 7.DismissListener
        private DialogInterface.OnDismissListener dismissListener;
        // 设置
        public FrameProgressData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            // The dismiss, key, cancel and show listeners are all null after reset.
            this.dismissListener = dismissListener;
            return this;
        }
        // 获取
        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }
    // endregion

    // region 8.keyListener
        private DialogInterface.OnKeyListener keyListener;
        // 设置
        public FrameProgressData setKeyListener(DialogInterface.OnKeyListener keyListener) {
            this.keyListener = keyListener;
            return this;
        }
        // 获取
        public DialogInterface.OnKeyListener getKeyListener() {
            return keyListener;
        }
    // endregion

    // region 9.cancelListener
        private DialogInterface.OnCancelListener cancelListener;
        // 设置
        public FrameProgressData setCancelListener(DialogInterface.OnCancelListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }
        // 获取
        public DialogInterface.OnCancelListener getCancelListener() {
            return cancelListener;
        }
    // endregion

    // region 10.positiveClickListener
        private DialogInterface.OnClickListener positiveClickListener;
        // 设置
        public FrameProgressData setPositiveClickListener(DialogInterface.OnClickListener positiveClickListener) {
            // The button listeners are stored apart from the button texts; each pair is set
            // separately.
            this.positiveClickListener = positiveClickListener;
            return this;
        }
        // 获取
        public DialogInterface.OnClickListener getPositiveClickListener() {
            return positiveClickListener;
        }
    // endregion

    // region 11.negativeClickListener
        private DialogInterface.OnClickListener negativeClickListener;
        // 设置
        public FrameProgressData setNegativeClickListener(DialogInterface.OnClickListener negativeClickListener) {
            this.negativeClickListener = negativeClickListener;
            return this;
        }
        // 获取
        public DialogInterface.OnClickListener getNegativeClickListener() {
            return negativeClickListener;
        }
    // endregion

    // region 12.neutralClickListener
        private DialogInterface.OnClickListener neutralClickListener;
        // 设置
        public FrameProgressData setNeutralClickListener(DialogInterface.OnClickListener neutralClickListener) {
            this.neutralClickListener = neutralClickListener;
            return this;
        }
        // 获取
        public DialogInterface.OnClickListener getNeutralClickListener() {
            return neutralClickListener;
        }
    // endregion

    // region 13.message
        private String message;
        // 设置message
        public FrameProgressData setMessage(String message) {
            // "" after reset, like the title.
            this.message = message;
            return this;
        }
        // 获取message
        public String getMessage() {
            return message;
        }
    // endregion

    // region 14.showlistener
        private DialogInterface.OnShowListener showlistener;
        // 设置showlistener
        public FrameProgressData setShowlistener(DialogInterface.OnShowListener showlistener) {
            // The name showlistener is used as it stands by both its setter and getter.
            this.showlistener = showlistener;
            return this;
        }
        // 获取showlistener
        public DialogInterface.OnShowListener getShowlistener() {
            return showlistener;
        }
    // endregion

    // region 15.positiveString
        private String positiveString;
        // 设置positiveString
        public FrameProgressData setPositiveString(String positiveString) {
            // Button texts are "" after reset, like the other text fields.
            this.positiveString = positiveString;
            return this;
        }
        // 获取positiveString
        public String getPositiveString() {
            return positiveString;
        }
    // endregion

    // region 16.negativeString
        private String negativeString;
        // 设置negativeString
        public FrameProgressData setNegativeString(String negativeString) {
            this.negativeString = negativeString;
            return this;
        }
        // 获取negativeString
        public String getNegativeString() {
            return negativeString;
        }
    // endregion

    // region 17.neutralString
        private String neutralString;
        // 设置neutralString
        public FrameProgressData setNeutralString(String neutralString) {
            this.neutralString = neutralString;
            return this;
        }
        // 获取neutralString
        public String getNeutralString() {
            // Returns the stored neutral text, "" after reset.
            return neutralString;
        }
    // endregion
}
