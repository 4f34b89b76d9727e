package info.brilezo.baseframework.model;

import java.io.Serializable;

// 系统内序列化数据管理对象
public class FrameSerializableManager implements Serializable {

    // region 1.基本数据

        // region 1.1.构造函数
        public FrameSerializableManager() {
            instance = this;
        }
        // endregion

        // region 1.2.KEYNAME
        public static final String KEY_NAME = "frameSerializableManager";
        // endregion

        // region 1.3.instance
        private static FrameSerializableManager instance = null;
        // endregion

    // endregion

    // region 2.instance设置

        // region 2.1.设置instance
        public static void setInstance(FrameSerializableManager instance) {
            FrameSerializableManager.instance = instance;
        }
        // endregion

        // region 2.2.获取instance
        public static FrameSerializableManager getInstance() {
            return instance;
        }
        // endregion

    // endregion
}
