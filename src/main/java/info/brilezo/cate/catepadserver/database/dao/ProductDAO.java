/*
 * Converts between rows of the product table and ProductData objects, and offers the product
 * lookups used elsewhere in the program. getDataFromCursor and createContentValues mirror each
 * other: one reads a cursor row into a new object, the other builds ContentValues for a write, and
 * each ends by calling a base-class hook. List-valued fields are stored as JSON array text and
 * parsed back on read. Every query method here filters on the isDelete column, either through
 * base-class helpers or with its own where clause on the reader.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.PackageGroupData;
import info.brilezo.cate.catepadserver.model.table.ProductData;
import info.brilezo.cate.catepadserver.model.table.ProductPropertyData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 表名：product
 */
public class ProductDAO extends CateDAO<ProductData> {

    //*** public属性
    public static final String TABLE_NAME = "product";

    //*** override 继承
    @Override
    protected ProductData getDataFromCursor(Cursor cursor) {
        ProductData productData = new ProductData();
        CursorData cursorData = new CursorData(cursor);
        productData.setCategoryId(cursorData.getCursorLong("categoryId"));
        productData.setIsPackage(cursorData.getCursorInt("isPackage"));
        productData.setProductMakeId(cursorData.getCursorLong("productMakeId"));
        productData.setSort(cursorData.getCursorInt("sort"));
        productData.setType(cursorData.getCursorInt("type"));
        productData.setMakeType(cursorData.getCursorInt("makeType"));
        productData.setStatus(cursorData.getCursorInt("status"));
        productData.setStar(cursorData.getCursorInt("star"));
        productData.setPackageType(cursorData.getCursorInt("packageType"));
        productData.setIsSelfGift(cursorData.getCursorInt("isSelfGift"));
        productData.setIsOrderDiscount(cursorData.getCursorInt("isOrderDiscount"));
        productData.setIsSelfDiscount(cursorData.getCursorInt("isSelfDiscount"));
        productData.setIsSuperposedDiscount(cursorData.getCursorInt("isSuperposedDiscount"));
        productData.setRecommendType(cursorData.getCursorInt("recommendType"));
        // The name property lives in the productName column, not name; createContentValues writes
        // that same column, and findDataByName and findDataByLikeName query it.
        productData.setName(cursorData.getCursorString("productName"));
        productData.setBasePrice(cursorData.getCursorString("basePrice"));
        // properties, moduleList, groupList and priceList hold JSON array text produced by
        // JSONArray.toJSONString in createContentValues. Each is parsed back into a list of its
        // element type, so those element classes must stay convertible by fastjson in both
        // directions.
        productData.setProperties(JSONObject.parseArray(cursorData.getCursorString("properties"), ProductPropertyData.class));
        productData.setModuleList(JSONObject.parseArray(cursorData.getCursorString("moduleList"), String.class));
        productData.setGroupList(JSONObject.parseArray(cursorData.getCursorString("groupList"), PackageGroupData.class));
        productData.setUnit(cursorData.getCursorString("unit"));
        productData.setPriceList(JSONObject.parseArray(cursorData.getCursorString("priceList"), String.class));
        productData.setThumbnail(cursorData.getCursorString("thumbnail"));
        productData.setPoint(cursorData.getCursorString("point"));
        productData.setBaseDiscount(cursorData.getCursorString("baseDiscount"));
        productData.setBaseCoupon(cursorData.getCursorString("baseCoupon"));
        productData.setCost(cursorData.getCursorString("cost"));
        productData.setIntroduce(cursorData.getCursorString("introduce"));
        productData.setCode(cursorData.getCursorString("code"));
        productData.setDescription(cursorData.getCursorString("description"));
        productData.setPyCode(cursorData.getCursorString("pyCode"));
        productData.setIsStock(cursorData.getCursorInt("isStock"));
        productData.setStockNum(cursorData.getCursorInt("stockNum"));
        productData.setSaleNum(cursorData.getCursorInt("saleNum"));
        productData.setWeightUnit(cursorData.getCursorString("weightUnit"));
        productData.setBarCode(cursorData.getCursorString("barCode"));
        productData.setIntroduction(cursorData.getCursorString("introduction"));
        productData.setShelfLife(cursorData.getCursorString("shelfLife"));
        // Runs after all product-specific fields are filled from the row.
        getEnd(productData, cursorData);
        return productData;
    }

    @Override
    protected ContentValues createContentValues(ProductData productData) {
        // Column order here differs from getDataFromCursor but does not matter, since
        // ContentValues is keyed by column name; a column added to one method must also be added
        // to the other, or it will not round-trip.
        ContentValues values = new ContentValues();
        values.put("code", productData.getCode());
        values.put("pyCode", productData.getPyCode());
        values.put("thumbnail", productData.getThumbnail());
        values.put("isPackage", productData.getIsPackage());
        values.put("point", productData.getPoint());
        values.put("baseDiscount", productData.getBaseDiscount());
        values.put("packageType", productData.getPackageType());
        values.put("cost", productData.getCost());
        values.put("description", productData.getDescription());
        values.put("recommendType", productData.getRecommendType());
        values.put("productName", productData.getName());
        values.put("basePrice", productData.getBasePrice());
        values.put("properties", JSONArray.toJSONString(productData.getProperties()));
        values.put("moduleList", JSONArray.toJSONString(productData.getModuleList()));
        values.put("groupList", JSONArray.toJSONString(productData.getGroupList()));
        values.put("unit", productData.getUnit());
        values.put("isSelfGift", productData.getIsSelfGift());
        values.put("isOrderDiscount", productData.getIsOrderDiscount());
        values.put("priceList", JSONArray.toJSONString(productData.getPriceList()));
        values.put("categoryId", productData.getCategoryId());
        values.put("isSelfDiscount", productData.getIsSelfDiscount());
        values.put("productMakeId", productData.getProductMakeId());
        values.put("sort", productData.getSort());
        values.put("type", productData.getType());
        values.put("makeType", productData.getMakeType());
        values.put("isSuperposedDiscount", productData.getIsSuperposedDiscount());
        values.put("status", productData.getStatus());
        values.put("star", productData.getStar());
        values.put("baseCoupon", productData.getBaseCoupon());
        values.put("introduce", productData.getIntroduce());
        values.put("isStock", productData.getIsStock());
        values.put("stockNum", productData.getStockNum());
        values.put("saleNum", productData.getSaleNum());
        values.put("weightUnit", productData.getWeightUnit());
        values.put("barCode", productData.getBarCode());
        values.put("introduction", productData.getIntroduction());
        values.put("shelfLife", productData.getShelfLife());
        // The base-class hook adds its columns last, after every product column.
        createEnd(productData, values);
        return values;
    }

    //*** 构造方法
    public ProductDAO(MainApplication mainApplication) {
        // The table name and the two numbers are passed to the base constructor as given.
        super(TABLE_NAME, mainApplication, 2009, 2205);
    }

    //*** public方法 对外接口
    public HashMap<Long, ProductData> getAllHashMapKeyId() {
        // Reads every row whose isDelete equals CateTableData.FALSE, ordered by the sort column.
        // getHashMapLongKeyFromCursor then keys the result by the _id column.
        Cursor cursor = reader.query(tableName, null, "isDelete = ?",
                new String[]{String.valueOf(CateTableData.FALSE)}, null, null, "sort");
        return getHashMapLongKeyFromCursor(cursor, "_id");
    }

    public ArrayList<ProductData> findDataListByCategoryId(long categoryId) {
        // Matches categoryId and isDelete exactly; both values are passed as strings in the same
        // order as the column names, so the two arrays must stay aligned and of equal length.
        return findDataListByKey(new String[]{"categoryId", "isDelete"},
                new String[]{String.valueOf(categoryId), String.valueOf(CateTableData.FALSE)});
    }

    public ArrayList<ProductData> findDataListByCode(String code) {
        // Goes through findDataListLikeKey rather than the findDataListByKey helper used for the
        // category lookup, with the isDelete value passed alongside the code.
        return findDataListLikeKey(new String[]{"code", "isDelete"},
                new String[]{code, String.valueOf(CateTableData.FALSE)});
    }

    public ProductData findDataByName(String productName) {
        // Returns a single product through findDataByKey; if several live rows share a name, which
        // one comes back depends on that helper.
        return findDataByKey(new String[]{"productName", "isDelete"},
                new String[]{productName, String.valueOf(CateTableData.FALSE)});
    }

    public ArrayList<ProductData> findDataByLikeName(String productName) {
        ArrayList<ProductData> tableDataList = new ArrayList<>();
        // Only the search term is bound as a parameter; the rest of the where clause is fixed
        // text, comparing isDelete with the literal 0.
        String sql = "isDelete = 0 and " + "productName" + " like ?";
        // Wrapping the term in % gives a substring match: "tea" becomes "%tea%" and matches "milk
        // tea" or "tea latte". Any % or _ inside the input also acts as a wildcard. No orderBy is
        // given, so results come back in no set order.
        Cursor cursor = reader.query(TABLE_NAME, null, sql,
                new String[]{"%" + productName + "%"}, null, null, null);
        while (cursor.moveToNext()) {
            tableDataList.add(getDataFromCursor(cursor));
        }
        // Closing after the loop releases the cursor once every row has been copied into an
        // object.
        cursor.close();
        return tableDataList;
    }

    public ProductData findDataByBarCode(String barCode) {
        // Same exact-match pattern as findDataByName, keyed on barCode instead of productName.
        return findDataByKey(new String[]{"barCode", "isDelete"},
                new String[]{barCode, String.valueOf(CateTableData.FALSE)});
    }

    //找到推荐的产品
    public ArrayList<ProductData> findRecommdProduct() {
        ArrayList<ProductData> tableDataList = new ArrayList<ProductData>();
        // Selects live rows whose recommendType is anything other than 1. A row with a NULL
        // recommendType is not returned, because in SQL comparing NULL with <> does not count as a
        // match.
        String sql = "isDelete = 0 and recommendType <> 1";
        // No ordering is requested, unlike getAllHashMapKeyId, which sorts by the sort column.
        Cursor cursor = reader.query(tableName, null, sql,
                null, null, null, null);
        while (cursor.moveToNext()) {
            tableDataList.add(getDataFromCursor(cursor));
        }
        cursor.close();
        return tableDataList;
    }

}
