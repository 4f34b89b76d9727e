/*
 * Holds the result of a notice action: a message, a success flag and the NoticeData it concerns.
 * setMessage and setSuccess return this so they can be chained, but setNoticeData returns void and
 * has to be called on its own.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.NoticeData;

public class ActionNoticeMakeRead {

    private String message;
    private boolean success;

    /**
     * Nothing assigns noticeData until setNoticeData is called, so until then it reads null.
     */
    private NoticeData noticeData;

    public NoticeData getNoticeData() {
        return noticeData;
    }

    public void setNoticeData(NoticeData noticeData) {
        this.noticeData = noticeData;
    }

    public String getMessage() {
        return message;
    }

    public ActionNoticeMakeRead setMessage(String message) {
        this.message = message;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public ActionNoticeMakeRead setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
