/*
 * Reads and writes buyer_account rows as BuyerAccountData, mapping eleven columns each way and
 * leaving the rest to the base class's getEnd and createEnd. It adds a substring search on account
 * number or phone that skips rows flagged as deleted, and overrides the id-keyed map lookup so it
 * keys on the _id column.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.BuyerAccountData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;

import java.util.ArrayList;
import java.util.HashMap;

public class BuyerAccountDAO extends CateDAO<BuyerAccountData> {

	public static final String TABLE_NAME = "buyer_account";

	public BuyerAccountDAO(MainApplication application) {
		super(TABLE_NAME, application);
	}

	@Override
	protected BuyerAccountData getDataFromCursor(Cursor cursor) {
		BuyerAccountData data = new BuyerAccountData();
		CursorData cdata = new CursorData(cursor);
		data.setCompanyId(cdata.getCursorLong("companyId"));
		data.setMemberId(cdata.getCursorLong("memberId"));
		data.setType(cdata.getCursorInt("type"));
		data.setCompanyName(cdata.getCursorString("companyName"));
		data.setName(cdata.getCursorString("name"));
		data.setPhone(cdata.getCursorString("phone"));
		// amount and maxAmount are stored and read as strings, so they come back exactly as
		// written, with no numeric conversion in this class.
		data.setAmount(cdata.getCursorString("amount"));
		data.setMaxAmount(cdata.getCursorString("maxAmount"));
		data.setCycle(cdata.getCursorInt("cycle"));
		data.setStatus(cdata.getCursorInt("status"));
		data.setNumber(cdata.getCursorString("number"));
		super.getEnd(data, cdata);
		return data;
	}

	@Override
	protected ContentValues createContentValues(BuyerAccountData data) {
		ContentValues values = new ContentValues();
		values.put("companyId", data.getCompanyId());
		values.put("memberId", data.getMemberId());
		values.put("type", data.getType());
		values.put("companyName", data.getCompanyName());
		values.put("name", data.getName());
		values.put("phone", data.getPhone());
		values.put("amount", data.getAmount());
		values.put("maxAmount", data.getMaxAmount());
		values.put("cycle", data.getCycle());
		values.put("status", data.getStatus());
		values.put("number", data.getNumber());
		super.createEnd(data, values);
		return values;
	}

	/**
	 * 按编号或手机号模糊查找
	 */
	public ArrayList<BuyerAccountData> searchDataList(String condition) {
		// Wraps the input in LIKE wildcards, for example 138 becomes %138%, so any number or phone
		// containing 138 matches.
		condition = String.format("%%%s%%", condition);
		// Only rows whose isDelete equals CateTableData.FALSE are returned, and they are ordered
		// by _id.
		Cursor cursor = reader.query(TABLE_NAME, null, "isDelete=? and (number like ? or phone like ?)",
				new String[] { String.valueOf(CateTableData.FALSE), condition, condition }, null, null, "_id");
		return super.getDataListFromCursor(cursor);
	}

	@Override
	public HashMap<Long, BuyerAccountData> getAllDataMapKeyId() {
		// Passes _id for both arguments, so the map's keys come from the row id column.
		return getAllHashDataLongKey("_id", "_id");
	}
}
