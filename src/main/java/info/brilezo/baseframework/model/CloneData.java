package info.brilezo.baseframework.model;

import java.io.Serializable;

// 克隆数据类
public class CloneData implements Cloneable, Serializable {

    // region 1.克隆函数

        // region 1.1.克隆操作
        public CloneData clone() throws CloneNotSupportedException{
            return (CloneData)super.clone();
        }
        // endregion

    // endregion
}
