/*
 * Maps rows of the "subbranch_setting" table to SubbranchSettingData objects and back for the
 * CateDAO base. Numbers are read with typed cursor getters and most other values stay strings. The
 * payList, moduleList and appModuleList columns hold JSON array text that is parsed into
 * ArrayList<String> with a fastjson TypeReference on read and serialised with
 * JSONArray.toJSONString on write. Only the appModuleList parse is guarded, so bad text there
 * leaves the field null while bad text in the other two list columns propagates out of the read.
 * getFirstData loads all rows and returns the base's choice of first.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.TypeReference;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchSettingData;

import java.util.ArrayList;
import java.util.List;

public class SubbranchSettingDAO extends CateDAO<SubbranchSettingData> {

    public final static String TABLE_NAME = "subbranch_setting";

    public SubbranchSettingDAO(MainApplication app) {
        super(TABLE_NAME, app, 2016, 2227);
    }

    @Override
    protected SubbranchSettingData getDataFromCursor(Cursor cursor) {
        SubbranchSettingData data = new SubbranchSettingData();
        CursorData cd = new CursorData(cursor);
        data.setStatus(cd.getCursorInt("status"));
        data.setRegisterCode(cd.getCursorString("registerCode"));
        data.setRegisterCodeTime(cd.getCursorString("registerCodeTime"));
        data.setAppid(cd.getCursorString("appid"));
        data.setAppSecret(cd.getCursorString("appSecret"));
        data.setIsCashboxes(cd.getCursorInt("isCashboxes"));
        data.setNotice(cd.getCursorString("notice"));
        data.setWxMpId(cd.getCursorLong("wxMpId"));
        // The anonymous TypeReference subclass carries the generic type ArrayList<String>, so
        // fastjson builds a list of strings instead of a generic JSON array.
        data.setPayList(JSON.parseObject(cd.getCursorString("payList"), new TypeReference<ArrayList<String>>(){}));
        data.setAccuracyType(cd.getCursorString("accuracyType"));
        data.setCashErrorLimit(cd.getCursorString("cashErrorLimit"));
        data.setCashDemandTime(cd.getCursorString("cashDemandTime"));
        data.setModuleList(JSON.parseObject(cd.getCursorString("moduleList"), new TypeReference<ArrayList<String>>(){}));
        data.setOnlineMethod(cd.getCursorInt("onlineMethod"));
        data.setOfflineMethod(cd.getCursorInt("offlineMethod"));
        data.setAppointTime(cd.getCursorInt("appointTime"));
        data.setAppointFeeType(cd.getCursorInt("appointFeeType"));
        data.setIp(cd.getCursorString("ip"));
        data.setProductDiscountBase(cd.getCursorLong("productDiscountBase"));
        data.setOrderDiscountBase(cd.getCursorLong("orderDiscountBase"));
        data.setServiceChargeSetting(cd.getCursorInt("serviceChargeSetting"));
        // The service charge rate is kept as text, not as a number.
        data.setServiceChargeRate(cd.getCursorString("serviceChargeRate"));
        data.setIsUseAlipay(cd.getCursorInt("isUseAlipay"));
        data.setIsRefundOrigin(cd.getCursorInt("isRefundOrigin"));
        // Starts as null so the field is cleared when parsing fails.
        ArrayList<String> appModuleList = null;
        try {
            // Any exception from reading or parsing this column is swallowed, leaving
            // appModuleList null so the rest of the row still loads.
            appModuleList = JSON.parseObject(cd.getCursorString("appModuleList"), new TypeReference<ArrayList<String>>(){});
        } catch (Exception e) {}
        data.setAppModuleList(appModuleList);
        data.setWorkDutyTimeId(cd.getCursorLong("workDutyTimeId"));
        data.setIsMultiShift(cd.getCursorInt("isMultiShift"));
        data.setUnionType(cd.getCursorString("unionType"));
        // Runs after all setting fields are assigned, handing the object and cursor wrapper to the
        // base.
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchSettingData data) {
        ContentValues cv = new ContentValues();
        cv.put("status", data.getStatus());
        cv.put("registerCode", data.getRegisterCode());
        cv.put("registerCodeTime", data.getRegisterCodeTime());
        cv.put("appid", data.getAppid());
        cv.put("appSecret", data.getAppSecret());
        cv.put("isCashboxes", data.getIsCashboxes());
        cv.put("notice", data.getNotice());
        cv.put("wxMpId", data.getWxMpId());
        // Must stay in JSON array form, because the read side parses this text back into
        // ArrayList<String>.
        cv.put("payList", JSONArray.toJSONString(data.getPayList()));
        cv.put("accuracyType", data.getAccuracyType());
        cv.put("cashErrorLimit", data.getCashErrorLimit());
        cv.put("cashDemandTime", data.getCashDemandTime());
        cv.put("moduleList", JSONArray.toJSONString(data.getModuleList()));
        cv.put("onlineMethod", data.getOnlineMethod());
        cv.put("offlineMethod", data.getOfflineMethod());
        cv.put("appointTime", data.getAppointTime());
        cv.put("appointFeeType", data.getAppointFeeType());
        cv.put("ip", data.getIp());
        cv.put("productDiscountBase", data.getProductDiscountBase());
        cv.put("orderDiscountBase", data.getOrderDiscountBase());
        cv.put("serviceChargeSetting", data.getServiceChargeSetting());
        cv.put("serviceChargeRate", data.getServiceChargeRate());
        cv.put("isUseAlipay", data.getIsUseAlipay());
        cv.put("isRefundOrigin", data.getIsRefundOrigin());
        // Written in the same JSON array form; when the stored text cannot be parsed back, the
        // read side yields null.
        cv.put("appModuleList", JSONArray.toJSONString(data.getAppModuleList()));
        cv.put("workDutyTimeId", data.getWorkDutyTimeId());
        cv.put("isMultiShift", data.getIsMultiShift());
        cv.put("unionType", data.getUnionType());
        this.createEnd(data, cv);
        return cv;
    }

    @Override
    public SubbranchSettingData getFirstData() {
        // Reads every row before picking one, so the cost grows with the table size.
        List<SubbranchSettingData> list = getAllDataList();
        return this.getFirstData(list);
    }

}
