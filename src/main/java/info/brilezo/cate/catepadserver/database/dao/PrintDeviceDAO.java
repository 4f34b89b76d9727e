/*
 * Maps print_device rows, which describe printers by ip, name, position and several integer type
 * codes, to PrintDeviceData and back. It also offers maps keyed by id or ip, a list of every ip, a
 * list of USB devices and a list that leaves out label printers. Some queries skip rows marked
 * isDelete, while getAllDeviceIp and the two map methods pass no such condition.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PrintDeviceData;

import java.util.ArrayList;
import java.util.HashMap;

public class PrintDeviceDAO extends CateDAO<PrintDeviceData> {

    public static final String TABLE_NAME = "print_device";

    public PrintDeviceDAO(MainApplication application) {
        super(TABLE_NAME, application, -1, 2228);
    }

    @Override
    protected PrintDeviceData getDataFromCursor(Cursor cursor) {
        PrintDeviceData printDeviceData = new PrintDeviceData();
        CursorData cursorData = new CursorData(cursor);
        printDeviceData.setCutType(cursorData.getCursorInt("cutType"));
        printDeviceData.setIp(cursorData.getCursorString("ip"));
        printDeviceData.setName(cursorData.getCursorString("name"));
        printDeviceData.setPageType(cursorData.getCursorInt("pageType"));
        printDeviceData.setPosition(cursorData.getCursorString("position"));
        printDeviceData.setPrintType(cursorData.getCursorInt("printType"));
        printDeviceData.setInType(cursorData.getCursorInt("inType"));
        getEnd(printDeviceData, cursorData);
        return printDeviceData;
    }

    @Override
    protected ContentValues createContentValues(PrintDeviceData data) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cutType", data.getCutType());
        contentValues.put("ip", data.getIp());
        contentValues.put("name", data.getName());
        contentValues.put("pageType", data.getPageType());
        contentValues.put("position", data.getPosition());
        contentValues.put("printType", data.getPrintType());
        contentValues.put("inType", data.getInType());
        createEnd(data, contentValues);
        return contentValues;
    }



    public ArrayList<PrintDeviceData> getAllPrintDataList() {
        return getAllDataList();
    }

    @Override
    public HashMap<Long, PrintDeviceData> getAllDataMapKeyId() {
        // Uses the two-argument form, so unlike the PayModelDAO override no isDelete condition is
        // passed.
        return getAllHashDataLongKey("_id", "_id");
    }

    public HashMap<String, PrintDeviceData> getAllDataMapKeyIp() {
        // Keyed by ip; a HashMap holds one value per key, so rows sharing an ip cannot all appear.
        return getAllHashDataStringKey("_id", "ip");
    }

    public ArrayList<String> getAllDeviceIp(){
        ArrayList<String> deviceIpList = new ArrayList<>();
        // Reads the ip column from every row, deleted ones included, with no ORDER BY; duplicate
        // ips are kept.
        Cursor cursor = reader.query(TABLE_NAME, new String[]{"ip"}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            deviceIpList.add(cursor.getString(0));
        }
        cursor.close();
        return deviceIpList;
    }

    public ArrayList<PrintDeviceData> getAllUSBDevice() {
        ArrayList<PrintDeviceData> datas = new ArrayList<>();
        // Returns non-deleted rows whose inType is 2, the value this method treats as USB.
        Cursor cursor = reader.query(TABLE_NAME, null, "inType = 2 and isDelete = 0", null, null, null, null);
        while (cursor.moveToNext()) {
            datas.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return datas;
    }

    public PrintDeviceData findDataByIp(String ip) {
        return findDataByKey("ip", ip);
    }

    // printType 2 为标签打印机
    public ArrayList<PrintDeviceData> getAllDataListButLabel() {
        // Skips deleted rows and rows whose printType is 2, ordered by _id.
        Cursor cursor = reader.query(TABLE_NAME, null, "isDelete = ? and printType <> ?", new String[]{String.valueOf(CateTableData.FALSE), String.valueOf(2)}, null, null, "_id");
        return getDataListFromCursor(cursor);
    }
}
