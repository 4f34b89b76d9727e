package info.brilezo.baseframework.model.entity.data;

import android.view.View;

// 基础对话框数据
public class FrameDialogData {

    // region 1.基础数据

        // region 1.1.构造函数
        public FrameDialogData() {
            this.initialize();
        }
        // endregion

        // region 1.2.初始化
        private void initialize() {
            this.reset();
        }
        // endregion

        // region 1.3.清空
        public FrameDialogData reset() {
            this.setMessage("");
            this.setView(null);
            this.setIsCancelable(false);
            return this;
        }
        // endregion

    // endregion

    // region 2.基础数据设定

        // region 2.1.提示信息
        // 获取提示信息
        public String getMessage() {
            return message;
        }
        // 设置提示信息
        public FrameDialogData setMessage(String message) {
            this.message = message;
            return this;
        }
        // 提示信息
        private String message;
        // endregion

        // region 2.2.View对象
        // 获取View对象
        public View getView() {
            return view;
        }
        // 设置View对象
        public FrameDialogData setView(View view) {
            this.view = view;
            return this;
        }
        // View对象
        private View view;
        // endregion

        // region 2.3.isCancelable
        // 获取isCancelable
        public Boolean getIsCancelable() {
            return isCancelable;
        }
        // 设置isCancelable
        public FrameDialogData setIsCancelable(Boolean isCancelable) {
            this.isCancelable = isCancelable;
            return this;
        }
        // isCancelable
        private Boolean isCancelable;
        // endregion

    // endregion
}
