/*
 * Base record whose long _id stays 0 until set_id assigns one; subclasses inherit the accessors
 * and Serializable.
 */
package info.brilezo.baseframework.model.entity.table;

import java.io.Serializable;

// 数据库表记录基类，_id为自增主键
public class FrameTableData implements Serializable, Cloneable {

    private long _id = 0;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }
}
