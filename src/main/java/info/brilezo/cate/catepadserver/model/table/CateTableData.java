/*
 * Base row for the cate tables. It adds soft-delete and upload flags held as the ints FALSE and
 * TRUE, plus creation and update times kept as text. The times start at DEFAULT_TIME until stamped
 * through the no-argument setters.
 */
package info.brilezo.cate.catepadserver.model.table;

import info.brilezo.baseframework.model.entity.table.FrameTableData;
import info.brilezo.baseframework.utils.FrameUtilDate;

public class CateTableData extends FrameTableData {
    public static int FALSE = 0;
    public static int TRUE = 1;


    public static final String DEFAULT_STRING = "";
    /**
     * String defaults for subclass fields, so a field started from one of these reads text, never
     * null.
     */
    public static final String DEFAULT_DECIMAL_ZERO = "0.00";
    public static final String DEFAULT_STRING_ONE = "01";
    public static final String DEFAULT_DECIMAL_ONE = "1.00";
    public static final String DEFAULT_TIME = "2010-01-01 08:00:00";

    // 是否删除
    private int isDelete = FALSE;
    private int isUpload = FALSE;
    private String createTime = DEFAULT_TIME;
    private String updateTime = DEFAULT_TIME;

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * The no-argument overload stamps the current time in the same yyyy-MM-dd HH:mm:ss pattern as
     * DEFAULT_TIME, replacing any earlier value. setUpdateTime() does the same for updateTime.
     */
    public void setCreateTime() {
        this.createTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setUpdateTime() {
        this.updateTime = FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss");
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
