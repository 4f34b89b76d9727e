/*
 * Holds the settings for one dialog: style, texts, button and item listeners, choice state, a
 * custom view and cancelability. Each setter returns this so that calls can be chained. The
 * constructor goes through initialize to reset, which assigns every field, so a new instance and a
 * reset one start the same, and one object can be reused for several dialogs. The values are only
 * stored and read back through the getters; nothing here builds or shows a dialog.
 */
package info.brilezo.baseframework.model.entity.data;

import android.content.DialogInterface;
import android.view.View;

// 对话框数据
public class FrameAlertData {

    // region 1.基础数据

        // region 1.1.构造函数
        public FrameAlertData() {
            // Construction delegates to initialize, so the default values live only in reset.
            this.initialize();
        }
        // endregion

        // region 1.2.初始化
        private void initialize() {
            // Only calls reset, so a new object gets exactly the defaults that reset restores.
            this.reset();
        }
        // endregion

        // region 1.3.清空
        public FrameAlertData reset() {
            // reset is public, so a caller can clear an instance between dialogs and chain from
            // it, as in data.reset().setTitle(...). The style returns to STYLE_DEFAULT (1).
            this.setStyle(STYLE_DEFAULT);
            // The title, message and positive-button text get fixed default texts. The negative
            // and neutral texts below become empty strings, not null.
            this.setTitle("标题");
            this.setMessage("消息");
            this.setPositiveString("确定");
            this.setNegativeString("");
            this.setNeutralString("");
            // Every listener is cleared to null, so callbacks from an earlier use do not carry
            // over to the next dialog.
            this.setPositiveListener(null);
            this.setNegativeListener(null);
            this.setNeutralListener(null);
            this.setDismissListener(null);
            // itemsId and checkedItem return to 0 and checkedItems to null, so no choice state
            // survives a reset.
            this.setItemsId(0);
            this.setCheckedItem(0);
            this.setCheckedItems(null);
            this.setItemsListener(null);
            this.setMultiChoiceListener(null);
            // The custom view is dropped, so a view set for one dialog is not kept in a reused
            // instance.
            this.setView(null);
            // Cancelable defaults to true, unlike FrameProgressData, whose reset sets it to false.
            this.setCancelable(true);
            // Returning this lets reset begin a setter chain.
            return this;
        }
        // endregion

    // endregion

    // region 2.基础数据设定

        // region 2.1.会话数据
        // 话框类型
        public static final int STYLE_DEFAULT = 1;
        /**
         * The style codes 1 to 5 are plain ints, and setStyle accepts any value without checking
         * it against them.
         */
        public static final int STYLE_SINGLE_CHOICE = 2;
        public static final int STYLE_MULTI_CHOICE = 3;
        public static final int STYLE_ITEMS = 4;
        public static final int STYLE_VIEW = 5;
        // 对话框类型
        private int style;
        // 对话框标题
        private String title;
        // 对话框消息
        private String message;
        // 积极按钮文字
        private String positiveString;
        // 消极按钮文字
        private String negativeString;
        // 中性按钮文字
        private String neutralString;
        // 积极按钮监听器
        private DialogInterface.OnClickListener positiveListener;
        // 消极按钮监听器
        private DialogInterface.OnClickListener negativeListener;
        // 中性按钮监听器
        private DialogInterface.OnClickListener neutralListener;
        // 对话框消退监听
        private DialogInterface.OnDismissListener dismissListener;
        // 列表内容ID
        private int itemsId;
        // 选中项
        private int checkedItem;
        // checkedItems
        private boolean[] checkedItems;
        // 列表点击监听器
        private DialogInterface.OnClickListener itemsListener;
        // 多选监听器
        private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
        // view
        private View view;
        // cancelable
        private boolean cancelable;
        // endregion

    // endregion

    // region 3.会话对象设置

        // region 3.1.title
        // 获取title
        public String getTitle() {
            return title;
        }
        // 设置title
        public FrameAlertData setTitle(String title) {
            // Like every setter in this class, stores the argument as given, with no null or empty
            // check, and returns this.
            this.title = title;
            return this;
        }
        // endregion

        // region 3.2.message
        // 获取message
        public String getMessage() {
            return message;
        }
        // 设置message
        public FrameAlertData setMessage(String message) {
            this.message = message;
            return this;
        }
        // endregion

        // region 3.3.positiveString
        // 获取positiveString
        public String getPositiveString() {
            return positiveString;
        }
        // 设置positiveString
        public FrameAlertData setPositiveString(String positiveString) {
            this.positiveString = positiveString;
            return this;
        }
        // endregion

        // region 3.4.negativeString
        // 获取negativeString
        public String getNegativeString() {
            return negativeString;
        }
        // 设置negativeString
        public FrameAlertData setNegativeString(String negativeString) {
            this.negativeString = negativeString;
            return this;
        }
        // endregion

        // region 3.5.neutralString
        // 获取neutralString
        public String getNeutralString() {
            return neutralString;
        }
        // 设置neutralString
        public FrameAlertData setNeutralString(String neutralString) {
            this.neutralString = neutralString;
            return this;
        }
        // endregion

        // region 3.6.style
        // 获取style
        public int getStyle() {
            return style;
        }
        // 设置style
        public FrameAlertData setStyle(int style) {
            // Any int is stored; only the five STYLE_ constants have names here.
            this.style = style;
            return this;
        }
        // endregion

        // region 3.7.positiveListener
        // 获取positiveListener
        public DialogInterface.OnClickListener getPositiveListener() {
            return positiveListener;
        }
        // 设置positiveListener
        public FrameAlertData setPositiveListener(DialogInterface.OnClickListener positiveListener) {
            // The positive, negative and neutral listeners are kept apart from their button texts;
            // each pair is set separately.
            this.positiveListener = positiveListener;
            return this;
        }
        // endregion

        // region 3.8.negativeListener
        // 获取negativeListener
        public DialogInterface.OnClickListener getNegativeListener() {
            return negativeListener;
        }
        // 设置negativeListener
        public FrameAlertData setNegativeListener(DialogInterface.OnClickListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }
        // endregion

        // region 3.9.neutralListener
        // 获取neutralListener
        public DialogInterface.OnClickListener getNeutralListener() {
            return neutralListener;
        }
        // 设置neutralListener
        public FrameAlertData setNeutralListener(DialogInterface.OnClickListener neutralListener) {
            this.neutralListener = neutralListener;
            return this;
        }
        // endregion

        // region 3.10.itemsListener
        // 获取itemsListener
        public DialogInterface.OnClickListener getItemsListener() {
            return itemsListener;
        }
        // 设置itemsListener
        public FrameAlertData setItemsListener(DialogInterface.OnClickListener itemsListener) {
            // Listener for list-item clicks, separate from multiChoiceListener, which has its own
            // OnMultiChoiceClickListener type.
            this.itemsListener = itemsListener;
            return this;
        }
        // endregion

        // region 3.11.itemsId
        // 获取itemsId
        public int getItemsId() {
            return itemsId;
        }
        // 设置itemsId
        public FrameAlertData setItemsId(int itemsId) {
            // itemsId is a plain int and is 0 after reset.
            this.itemsId = itemsId;
            return this;
        }
        // endregion

        // region 3.12.checkedItem
        // 获取checkedItem
        public int getCheckedItem() {
            return checkedItem;
        }
        // 设置checkedItem
        public FrameAlertData setCheckedItem(int checkedItem) {
            // The index is not checked against any list size and is 0 after reset.
            this.checkedItem = checkedItem;
            return this;
        }
        // endregion

        // region 3.13.checkedItems
        // 获取checkedItems
        public boolean[] getCheckedItems() {
            return checkedItems;
        }
        // 设置checkedItems
        public FrameAlertData setCheckedItems(boolean[] checkedItems) {
            // The array is kept by reference, not copied, so later writes to the caller's array
            // show up through getCheckedItems.
            this.checkedItems = checkedItems;
            return this;
        }
        // endregion

        // region 3.14.multiChoiceListener
        // 获取multiChoiceListener
        public DialogInterface.OnMultiChoiceClickListener getMultiChoiceListener() {
            return multiChoiceListener;
        }
        // 设置multiChoiceListener
        public FrameAlertData setMultiChoiceListener(DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
            this.multiChoiceListener = multiChoiceListener;
            return this;
        }
        // endregion

        // region 3.15.view
        // 获取view
        public View getView() {
            return view;
        }
        // 设置view
        public FrameAlertData setView(View view) {
            // null after reset; any View the caller sets is held until the next reset or setView.
            this.view = view;
            return this;
        }
        // endregion

        // region 3.15.1.dismissListener
        // 设置dismissListener
        public FrameAlertData setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            // Unlike the other pairs in this class, this setter comes before its getter; both work
            // the same way.
            this.dismissListener = dismissListener;
            return this;
        }
        // 获取dismissListener
        public DialogInterface.OnDismissListener getDismissListener() {
            return dismissListener;
        }
        // endregion

        // region 3.16.cancelable
        // 设置cancelable
        public FrameAlertData setCancelable(boolean cancelable) {
            // true after reset; the caller sets false to make the dialog non-cancelable.
            this.cancelable = cancelable;
            return this;
        }
        // 获取cancelable
        public boolean isCancelable() {
            return cancelable;
        }
        // endregion

    // endregion
}
