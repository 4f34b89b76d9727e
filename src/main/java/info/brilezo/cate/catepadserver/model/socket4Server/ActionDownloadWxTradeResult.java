/*
 * Wraps a single list of UploadResultData. The field is null until setUploadResultList stores the
 * caller's list, which the getter then returns unchanged.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.upload.UploadResultData;

import java.util.ArrayList;

public class ActionDownloadWxTradeResult {

    private ArrayList<UploadResultData> uploadResultList;

    public ArrayList<UploadResultData> getUploadResultList() {
        return uploadResultList;
    }

    public void setUploadResultList(ArrayList<UploadResultData> uploadResultList) {
        this.uploadResultList = uploadResultList;
    }
}
