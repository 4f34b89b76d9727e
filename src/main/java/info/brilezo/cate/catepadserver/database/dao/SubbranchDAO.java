/*
 * Maps rows of the "subbranch" table to SubbranchData objects and back for the shared CateDAO
 * base. getDataFromCursor reads each column of the current cursor row by name through CursorData,
 * and createContentValues writes the same column names into ContentValues, so the two methods must
 * name columns the same way for a save and reload to round-trip. Three list fields, moduleList,
 * categories and photoList, are stored as JSON array text with fastjson and parsed back into
 * string lists. Each method finishes by passing the object and cursor (or values) to the base's
 * getEnd or createEnd. getFirstData loads every row and lets the base pick the first one.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.SubbranchData;

import java.util.List;

/**
 * Row mapper for the subbranch table; the base class runs the queries and calls the two mapping
 * methods below.
 */
public class SubbranchDAO extends CateDAO<SubbranchData> {

    /**
     * Table name given to the base constructor and used by any query built from it.
     */
    public final static String TABLE_NAME = "subbranch";

    public SubbranchDAO(MainApplication app) {
        super(TABLE_NAME, app);
    }

    @Override
    public SubbranchData getFirstData() {
        // Reads the whole table into a list before choosing one row, so the cost grows with the
        // number of rows.
        List<SubbranchData> list = getAllDataList();
        return this.getFirstData(list);
    }

    @Override
    protected SubbranchData getDataFromCursor(Cursor cursor) {
        SubbranchData data = new SubbranchData();
        CursorData cd = new CursorData(cursor);
        // brandId, industryId and offsetType are read as numbers; the remaining columns here,
        // apart from the JSON lists, are kept as plain strings.
        data.setBrandId(cd.getCursorLong("brandId"));
        // The areaId field is stored in the column "brandAreaId", not "areaId";
        // createContentValues uses the same column, so the two must change together.
        data.setAreaId(cd.getCursorLong("brandAreaId"));
        data.setIndustryId(cd.getCursorLong("industryId"));
        data.setOffsetType(cd.getCursorInt("offsetType"));
        data.setSubbranchType(cd.getCursorString("subbranchType"));
        data.setPrincipal(cd.getCursorString("principal"));
        // The num field lives in the "subbranchNumber" column.
        data.setNum(cd.getCursorString("subbranchNumber"));
        data.setModuleList(JSONObject.parseArray(cd.getCursorString("moduleList"), String.class)); //把String  json list 转回 ArrayList
        data.setLogo(cd.getCursorString("logo"));
        data.setEmail(cd.getCursorString("email"));
        data.setBusinessName(cd.getCursorString("businessName"));
        data.setBranchName(cd.getCursorString("branchName"));
        data.setProvince(cd.getCursorString("province"));
        data.setCity(cd.getCursorString("city"));
        data.setDistrict(cd.getCursorString("district"));
        data.setAddress(cd.getCursorString("address"));
        data.setTelephone(cd.getCursorString("telephone"));
        data.setCategories(JSONObject.parseArray(cd.getCursorString("categories"), String.class)); //把String  json list 转回 ArrayList
        data.setLongitude(cd.getCursorString("longitude"));
        data.setLatitude(cd.getCursorString("latitude"));
        data.setRecommend(cd.getCursorString("recommend"));
        data.setIntroduction(cd.getCursorString("introduction"));
        data.setOpenTime(cd.getCursorString("openTime"));
        data.setAvgPrice(cd.getCursorString("avgPrice"));
        data.setPhotoList(JSONObject.parseArray(cd.getCursorString("photoList"), String.class)); //把String  json list 转回 ArrayList
        // Unlike photoList, localPhotoList is kept as the raw column string and is not parsed as
        // JSON.
        data.setLocalPhotoList(cd.getCursorString("localPhotoList"));
        data.setQrcode(cd.getCursorString("qrcode"));
        data.setPrintLogo(cd.getCursorString("printLogo"));
        // Runs after every subbranch-specific field is set, handing the partly filled object and
        // the same cursor wrapper to the base.
        this.getEnd(data, cd);
        return data;
    }

    @Override
    protected ContentValues createContentValues(SubbranchData data) {
        ContentValues cv = new ContentValues();
        cv.put("brandId", data.getBrandId());
        cv.put("brandAreaId", data.getAreaId());
        cv.put("industryId", data.getIndustryId());
        cv.put("offsetType", data.getOffsetType());
        cv.put("subbranchType", data.getSubbranchType());
        cv.put("principal", data.getPrincipal());
        cv.put("subbranchNumber", data.getNum());
        // Serialised to JSON array text, for example a list of "a" and "b" becomes ["a","b"],
        // which the parseArray call in getDataFromCursor turns back into a list.
        cv.put("moduleList", JSONArray.toJSONString(data.getModuleList())); //把 ArrayList 转 json 存入数据库
        cv.put("logo", data.getLogo());
        cv.put("email", data.getEmail());
        cv.put("businessName", data.getBusinessName());
        cv.put("branchName", data.getBranchName());
        cv.put("province", data.getProvince());
        cv.put("city", data.getCity());
        cv.put("district", data.getDistrict());
        cv.put("address", data.getAddress());
        cv.put("telephone", data.getTelephone());
        cv.put("categories", JSONArray.toJSONString(data.getCategories())); //把 ArrayList 转 json 存入数据库
        cv.put("longitude", data.getLongitude());
        cv.put("latitude", data.getLatitude());
        cv.put("recommend", data.getRecommend());
        cv.put("introduction", data.getIntroduction());
        cv.put("openTime", data.getOpenTime());
        cv.put("avgPrice", data.getAvgPrice());
        cv.put("photoList", JSONArray.toJSONString(data.getPhotoList())); //把 ArrayList 转 json 存入数据库
        cv.put("localPhotoList", data.getLocalPhotoList());
        cv.put("qrcode", data.getQrcode());
        cv.put("printLogo", data.getPrintLogo());
        // Lets the base add its own entries to the same ContentValues before it is returned for
        // the insert or update.
        this.createEnd(data, cv);
        return cv;
    }
}
