/*
 * Pairs a record id with an int upload flag; both start at 0 and the setters store values without
 * checks.
 */
package info.brilezo.cate.catepadserver.model.upload;

public class UploadResultData {

    private long id;
    private int isUpload;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }
}
