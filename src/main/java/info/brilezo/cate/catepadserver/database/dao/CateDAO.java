/*
 * Base DAO for tables that share the columns _id, isUpload, createTime, updateTime and isDelete.
 * It assigns ids from an id head plus a counter, writes rows through the inherited reader and
 * writer, and mirrors each change in two directions. Rows go up to a server through the "client"
 * socket, and out to every connected client of the "server" socket. Some variants skip the upload,
 * skip the client sync, or insert rows as already uploaded. Lookups drop rows whose isDelete flag
 * is set, and server replies flip isUpload back through update(UploadResultData).
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.database.dao.FrameDAO;
import info.brilezo.baseframework.utils.FrameUtilDate;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.socket4Android.SyncData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.upload.UploadResultData;
import info.brilezo.frame.threads.BrilezoThreadManager;
import info.brilezo.socket.BrilezoSocketMain;
import info.brilezo.socket.client.BrilezoClientWorker;
import info.brilezo.socket.core.BrilezoSocketData;
import info.brilezo.socket.server.BrilezoServerController;
import info.brilezo.socket.server.BrilezoServerWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclasses map their own columns; getEnd and createEnd add the shared columns that every table
 * of this kind carries.
 */
public abstract class CateDAO<E extends CateTableData> extends FrameDAO<E> {

    //序号
    private long start = 0;
    /**
     * Socket action code for uploads to the server; -1 turns upload off for this DAO.
     */
    private int actionInt = -1;
    /**
     * Socket action code for pushes to connected clients; -1 turns client sync off.
     */
    private int actionSync = -1;

    //主类
    protected MainApplication application;

    //构造
    public CateDAO(String tableName, MainApplication application) {

        super(tableName);

        this.application = application;

        // With a blank id head the counter is not read from the table and stays 0 unless setStart
        // is called.
        if (!application.getIdHead().trim().isEmpty()) {

            createStartLong();
        }
    }

    public CateDAO(String tableName, MainApplication application, int action, int actionSync) {

        super(tableName);

        this.application = application;
        this.actionInt = action;
        this.actionSync = actionSync;

        if (!application.getIdHead().trim().isEmpty()) {

            createStartLong();
        }
    }

    /**
     * Seeds the counter from the largest _id that starts with the id head. Only the digits after
     * the ninth character are kept as the counter. For example, a max id of 1234567890000000042
     * gives substring "0000000042", so start becomes 42 and the next tail is 0000000043.
     */
    public void createStartLong() {

        Cursor cursor = reader.query(tableName, new String[]{"max(_id)"}, "_id  like ?", new String[]{application.getIdHead().trim() + "%"}, null, null, "_id");

        while (cursor.moveToNext()) {

            start = cursor.getLong(0);

            String startStr = String.valueOf(start);

            // Ids of nine digits or fewer are used whole as the counter.
            if (startStr.length() > 9) {

                start = Long.parseLong(startStr.substring(9), 10);
            }
        }

        cursor.close();
    }

    public void setStart(long start) {

        this.start = start;
    }

    //字段转化成ContentValues
    private ContentValues createContentValues(UploadResultData uploadResultData) {

        ContentValues contentValues = new ContentValues();

        contentValues.put("isUpload", uploadResultData.getIsUpload());
        contentValues.put("updateTime", FrameUtilDate.getCurrentDate("yyyy-MM-dd HH:mm:ss"));

        return contentValues;
    }

    //固定最后一个
    protected void getEnd(E data, CursorData cursorData) {

        data.set_id(cursorData.getCursorLong("_id"));
        data.setIsUpload(cursorData.getCursorInt("isUpload"));
        data.setCreateTime(cursorData.getCursorString("createTime"));
        data.setUpdateTime(cursorData.getCursorString("updateTime"));
        data.setIsDelete(cursorData.getCursorInt("isDelete"));
    }

    protected void createEnd(E data, ContentValues contentValues) {

        contentValues.put("_id", data.get_id());
        contentValues.put("isUpload", data.getIsUpload());
        contentValues.put("createTime", data.getCreateTime());
        contentValues.put("updateTime", data.getUpdateTime());
        contentValues.put("isDelete", data.getIsDelete());
    }

    /**
     * 增加数据通用
     */
    @Override
    public void addData(E data) {

        //加入id
        data.set_id(Long.valueOf(application.getIdHead() + getIdTail()));

        //加入创建时间
        data.setCreateTime();

        data.setUpdateTime();

        // The row is stored before the upload and sync are started.
        super.addData(data);

        upLoadData2Server(data);
        syncData2Client(data);
    }

    /**
     * Inserts the entity as given, with no new id, no timestamps, no upload and no client sync.
     */
    public void addDataNotModify(E data) {

        writer.insert(tableName, "", createContentValues(data));
    }

    /**
     * Same as addData, but the insert goes straight to the writer and the client push can be
     * turned off.
     */
    public void addData(E data, boolean isSyncClient) {

        //加入id
        data.set_id(Long.valueOf(application.getIdHead() + getIdTail()));

        //加入创建时间
        data.setCreateTime();

        data.setUpdateTime();

        writer.insert(tableName, "", createContentValues(data));

        upLoadData2Server(data);

        if (isSyncClient) {

            syncData2Client(data);
        }
    }

    /**
     * Deletes rows whose createTime is more than three days before the newest row's createTime.
     * 259200000 ms is 3 × 24 × 3600 × 1000. Rows must also be uploaded (isUpload = TRUE) and older
     * than userTime. The comparisons are on the stored strings. Nothing is removed when the table
     * is empty or the newest createTime is empty.
     */
    public void deleteDataExceed3Day(String userTime) {

        E mData = getLastTimeData();

        if (mData != null && !mData.getCreateTime().isEmpty()) {

            long last = FrameUtilDate.string2LongDate(mData.getCreateTime(), "yyyy-MM-dd HH:mm");

            writer.delete(tableName, "createTime < ? and isUpload = ? and createTime < ?",
                    new String[]{FrameUtilDate.date2String(last - 259200000L), String.valueOf(CateTableData.TRUE), userTime});
        }
    }

    /**
     * Applies the same three-day cut-off as deleteDataExceed3Day, but ignores upload state and
     * user time and deletes every older row.
     */
    public void deleteDataExceed3DayOnlyPrintCacheDao() {

        E mData = getLastTimeData();

        if (mData != null) {

            long last = FrameUtilDate.string2LongDate(mData.getCreateTime(), "yyyy-MM-dd HH:mm");

            writer.delete(tableName, "createTime < ?",
                    new String[]{FrameUtilDate.date2String(last - 259200000L)});
        }
    }

    /**
     * Wraps a single entity in a one-item list and hands it to the list version.
     */
    public void syncData2Client(E syncdata) {

        ArrayList<E> syncDataAry = new ArrayList<>();
        syncDataAry.add(syncdata);

        syncData2Client(syncDataAry);
    }

    //同步
    protected void syncData2Client(ArrayList<E> syncDataAry) {

        if (actionSync == -1) {

            return;
        }

        // If the "server" socket is not started, the sync is silently skipped.
        BrilezoServerController mainSocketServer = BrilezoSocketMain.getInstance().getServer("server");

        if (mainSocketServer == null) {

            return;
        }

        BrilezoServerWorker[] mainSocketSingleClients = mainSocketServer.getAllClients();

        if (mainSocketSingleClients != null && mainSocketSingleClients.length > 0) {

            // Broadcasts to every running worker. Each worker gets its own envelope, but all
            // envelopes wrap the same list.
            for (BrilezoServerWorker worker : mainSocketSingleClients) {

                if (!worker.isRunning()) {

                    continue;
                }

                BrilezoSocketData<SyncData> syncDataBrilezoSocketData = new BrilezoSocketData<>();
                syncDataBrilezoSocketData.setAction(actionSync);

                SyncData syncData = new SyncData().setDataArrayList(syncDataAry);

                syncDataBrilezoSocketData.setData(syncData);

                worker.writeJsonDataSafe(syncDataBrilezoSocketData);
            }
        }
    }

    /**
     * 初始化数据,不会上传服务端
     */
    public void initData(E data) {

        //加入上传完成
        data.setIsUpload(1);

        writer.insert(tableName, "", createContentValues(data));

        syncData2Client(data);
    }

    /**
     * 初始化数据,不会上传服务端
     */
    public void initData(E data, boolean isSyncClient) {

        //加入上传完成
        data.setIsUpload(1);

        writer.insert(tableName, "", createContentValues(data));

        if (isSyncClient) {

            syncData2Client(data);
        }
    }

    /**
     * 初始化数据并上传服务端
     */
    public void initAndUploadData(E data) {

        //标记为未上传
        data.setIsUpload(0);

        upLoadData2Server(data);

        writer.insert(tableName, "", createContentValues(data));
        syncData2Client(data);
    }

    /**
     * 初始化列表数据
     */
    public void initDataList(List<E> datas) {

        for (E data : datas) {

            initData(data);
        }
    }

    /**
     * 初始化列表数据
     */
    public void initDataList(List<E> datas, boolean isSyncClient) {

        for (E data : datas) {

            initData(data, isSyncClient);
        }
    }

    /**
     * 初始化列表数据
     */
    public void initDataListByTransaction(List<E> datas, boolean isSyncClient) {

        writer.beginTransaction();
        try {

        for (E data : datas) {

            initData(data, isSyncClient);
        }

        writer.setTransactionSuccessful();
        } finally {
        writer.endTransaction();
        }
    }

    @Override
    public void addDataList(List<E> datas) {

        for (E data : datas) {

            addData(data);
        }
    }

    /**
     * Inserts each entity unchanged through addDataNotModify, so none is uploaded or synced.
     */
    public void addDataListNotUpdate(List<E> datas) {

        for (E data : datas) {

            addDataNotModify(data);
        }
    }

    /**
     * 大量初始化
     */
    public void initDataListLarge(List<E> datas) {

        writer.beginTransaction();

        // 启动事务
        initDataList(datas);

        writer.setTransactionSuccessful();
        writer.endTransaction();
    }

    /**
     * 大量增加
     */
    @Override
    public void addDataListLarge(List<E> datas) {

        writer.beginTransaction();

        // 启动事务
        addDataList(datas);

        writer.setTransactionSuccessful();
        writer.endTransaction();
    }

    @Override
    public int update(E data) {

        // Refreshing updateTime and clearing isUpload marks the row as changed locally before it
        // is uploaded, pushed and stored.
        data.setUpdateTime();
        data.setIsUpload(0);

        upLoadData2Server(data);
        syncData2Client(data);

        return super.update(data);
    }

    public void update(List<E> datas) {

        for (E data : datas) {

            update(data);
        }
    }

    /**
     * 方法：要用作WebSocket返回之元素，避免循环上传
     *
     * @param data 数据
     * @return 更新的行数
     */
    public int updateNotUpload(E data) {

        syncData2Client(data);

        return super.update(data);
    }

    /**
     * Marks the row as changed and uploads it, but does not push it to connected clients.
     */
    public int updateNotSync2Client(E data) {

        data.setUpdateTime();
        data.setIsUpload(0);

        upLoadData2Server(data);

        return super.update(data);
    }

    /**
     * 方法：要用作WebSocket返回之元素，避免循环上传
     *
     * @param datas 数据列表
     */
    public void updateNotUpload(List<E> datas) {

        for (E data : datas) {

            updateNotUpload(data);
        }
    }

    /**
     * 上传所有未上传的数据
     */
    public void upLoadData2Server() {

        ArrayList<E> uploadData = getUploadDataList();

        upLoadData2Server(uploadData);
    }

    /**
     * 上传数据到服务器
     *
     * @param uploadData 待上传数据
     */
    public void upLoadData2Server(E uploadData) {

        ArrayList<E> uploadDatas = new ArrayList<>();

        uploadDatas.add(uploadData);

        upLoadData2Server(uploadDatas);
    }

    /**
     * Cuts the list into consecutive chunks of subSize, with the last chunk holding the rest;
     * subSize must be positive. For 23 items and subSize 10, count is 23 / 10 + 1 = 3, giving
     * chunks of 10, 10 and 3. An empty list gives no chunks.
     */
    private ArrayList<ArrayList<E>> splitUploadDatas(ArrayList<E> uploadDatas, int subSize) {

        ArrayList<ArrayList<E>> subAryList = new ArrayList<>();

        if (uploadDatas.size() == 0) {

            return subAryList;
        }

        int count;

        if (uploadDatas.size() % subSize == 0) {

            count = uploadDatas.size() / subSize;

        } else {

            count = uploadDatas.size() / subSize + 1;
        }

        for (int loop = 0; loop < count; loop++) {

            int index = loop * subSize;

            ArrayList<E> list = new ArrayList<>();

            int j = 0;

            while (j < subSize && index < uploadDatas.size()) {

                list.add(uploadDatas.get(index++));

                j++;
            }

            subAryList.add(list);
        }

        return subAryList;
    }

    /**
     * 上传数据到服务器，每批最多10条
     *
     * @param uploadData 待上传数据列表
     */
    public void upLoadData2Server(ArrayList<E> uploadData) {

        // Sending runs on a cached pool thread, so the caller returns before anything is written.
        // The list is read on that thread.
        if (actionInt == -1) {

            return;
        }

        BrilezoThreadManager.getInstance().executeCached(() -> {

            // Lists of 0 to 9 items go out as one message, which is sent only if the list is not
            // empty and the client worker is running. Longer lists go out in batches of 10.
            if (uploadData.size() < 10) {

                HashMap<String, ArrayList<? extends CateTableData>> hashData = new HashMap<>();
                hashData.put("uploadDataList", uploadData);

                if (hashData.get("uploadDataList").size() > 0) {

                    BrilezoSocketData<HashMap<String, ArrayList<? extends CateTableData>>> dataSocketData = new BrilezoSocketData<>();

                    dataSocketData.setAction(actionInt);

                    dataSocketData.setData(hashData);

                    BrilezoClientWorker worker = BrilezoSocketMain.getInstance().
                            getClient("client").getWorker();

                    if (worker != null && worker.isRunning()) {

                        worker.writeJsonDataSafe(dataSocketData);
                    }
                }

            } else {

                ArrayList<ArrayList<E>> subAryList = splitUploadDatas(uploadData, 10);

                for (ArrayList<E> thisData : subAryList) {

                    HashMap<String, ArrayList<? extends CateTableData>> hashData = new HashMap<>();
                    hashData.put("uploadDataList", thisData);

                    if (hashData.get("uploadDataList").size() > 0) {

                        BrilezoSocketData<HashMap<String, ArrayList<? extends CateTableData>>> dataSocketData = new BrilezoSocketData<>();

                        dataSocketData.setAction(actionInt);

                        dataSocketData.setData(hashData);

                        // In the batch path each batch is sent whenever the client worker exists.
                        if (BrilezoSocketMain.getInstance().getClient("client").getWorker() != null) {

                            BrilezoSocketMain.getInstance().getClient("client").getWorker().writeJsonDataSafe(dataSocketData);
                        }
                    }
                }
            }
        });
    }

    /**
     * 验证ID是否存在
     */
    public boolean isExist(long id) {

        // The lookup does not filter on isDelete, so soft-deleted rows count as existing.
        boolean isExist = false;

        Cursor cursor = reader.query(tableName, new String[]{"_id"}, "_id = ?", new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.moveToNext()) {

            isExist = true;
        }

        cursor.close();

        return isExist;
    }

    /**
     * 根据服务器返回结果更新上传状态
     *
     * @param uploadResultData 服务器返回结果
     */
    public int update(UploadResultData uploadResultData) {

        return writer.update(tableName, createContentValues(uploadResultData), "_id=?", new String[]{String.valueOf(uploadResultData.getId())});
    }

    /**
     * 获取自增的ID尾部
     */
    public synchronized String getIdTail() {

        start++;

        return String.format("%010d", start);
    }

    /**
     * 获取上传数据
     */
    public ArrayList<E> getUploadDataList() {

        return findDataListByKey("isUpload", "0");
    }

    /**
     * 查找没删除的所有数据，以Long为Key
     */
    public HashMap<Long, E> getAllDataMapKeyId() {

        return getAllHashDataLongKey("sort", "_id", "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)});
    }

    /**
     * 查找一条数据
     */
    @Override
    public E findDataById(long _id) {
        return super.findDataById(_id);
    }

    /**
     * 查找没删除的所有数据
     */
    @Override
    public ArrayList<E> getAllDataList() {

        Cursor cursor = reader.query(tableName, null, "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "_id");

        return getDataListFromCursor(cursor);
    }

    @Override
    protected HashMap<Long, E> getAllHashDataLongKey(String orderBy, String idColumnName) {

        return super.getAllHashDataLongKey(orderBy, idColumnName, "isDelete=?", new String[]{String.valueOf(CateTableData.FALSE)});
    }

    /**
     * 通过给过的KEY和值找数据
     */
    @Override
    protected E findDataByKey(String key, String value) {

        return super.findDataByKey(new String[]{key, "isDelete"}, new String[]{value, String.valueOf(CateTableData.FALSE)});
    }

    /**
     * 通过给过的KEY和值找数据
     */
    @Override
    protected ArrayList<E> findDataListByKey(String key, String value) {

        return super.findDataListByKey(new String[]{key, "isDelete"}, new String[]{value, String.valueOf(CateTableData.FALSE)});
    }

    /**
     * 初始化或更新数据
     */
    public void initOrUpdate(E data) {

        Cursor cursor = reader.query(tableName, null, "_id = ?", new String[]{String.valueOf(data.get_id())}, null, null, null);

        boolean isExist = cursor.moveToNext();

        cursor.close();

        if (isExist) {

            updateNotUpload(data);

        } else {

            initData(data);
        }
    }

    /**
     * 获取第一条数据
     */
    @Override
    public E getFirstData() {

        return super.getFirstData();
    }

    /**
     * 获取最后一条数据
     */
    @Override
    public E getLastData() {

        return super.getLastData();
    }

    /**
     * 按时间查询下显示记录数据
     */
    public E getLastTimeData() {

        E data = null;

        Cursor cursor = reader.query(tableName, null, null, null, null, null,
                "createTime desc limit 0,1");

        if (cursor.moveToNext()) {

            data = getDataFromCursor(cursor);
        }

        cursor.close();

        return data;
    }

    /**
     * Same check as isExist: any row with this _id, deleted or not.
     */
    public boolean exist(long id) {

        boolean flag = false;

        Cursor cursor = reader.query(tableName, new String[]{"_id"}, "_id = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        if (cursor.moveToNext()) {

            flag = true;
        }

        cursor.close();

        return flag;
    }

}
