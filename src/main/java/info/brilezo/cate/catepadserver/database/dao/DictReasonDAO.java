/*
 * Maps dict_reason rows, each a reason text with two integer type codes, to DictReasonData and
 * back. It adds lookups by id and by reason type on top of CateDAO.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.DictReasonData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 理由管理
 */
public class DictReasonDAO extends CateDAO<DictReasonData> {

	public static final String TABLE_NAME = "dict_reason";

	public DictReasonDAO(MainApplication mainApplication) {
		// Uses the shorter base constructor, which takes only the table name and the application.
		super(TABLE_NAME, mainApplication);
	}

	@Override
	protected DictReasonData getDataFromCursor(Cursor cur) {
		DictReasonData data = new DictReasonData();
		CursorData cd = new CursorData(cur);
		data.setReason(cd.getCursorString("reason"));
		data.setDisplayType(cd.getCursorInt("displayType"));
		data.setReasonType(cd.getCursorInt("reasonType"));
		getEnd(data, cd);
		return data;
	}

	@Override
	protected ContentValues createContentValues(DictReasonData data) {
		ContentValues cv = new ContentValues();
		cv.put("displayType", data.getDisplayType());
		cv.put("reasonType", data.getReasonType());
		cv.put("reason", data.getReason());
		createEnd(data, cv);
		return cv;
	}

	@Override
	public HashMap<Long, DictReasonData> getAllDataMapKeyId() {
		// Keys the map by the _id column by passing _id for both arguments of the base class's
		// getAllHashDataLongKey.
		return getAllHashDataLongKey("_id", "_id");
	}

	/**
	 * 通过理由类型查找理由集合
	 */
	public ArrayList<DictReasonData> findDataByReasonType(int reasonType){

		// The integer is turned into its decimal string, e.g. 2 becomes "2", because
		// findDataListByKey takes the value as text.
		return findDataListByKey("reasonType", String.valueOf(reasonType));
	}
}
