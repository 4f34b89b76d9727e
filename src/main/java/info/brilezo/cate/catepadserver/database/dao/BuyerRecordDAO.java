/*
 * Maps buyer_record rows to BuyerRecordData and back, handling nine columns of its own before
 * calling the base class's getEnd and createEnd. A lookup by tradeId returns the first matching
 * record, or null when there is none.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.model.table.BuyerRecordData;

public class BuyerRecordDAO extends CateDAO<BuyerRecordData> {

	public static final String TABLE_NAME = "buyer_record";

	public BuyerRecordDAO(MainApplication application) {
		// Unlike the DAOs that pass only the table name and application, this one hands two extra
		// integers, 2010 and -1, to the base constructor.
		super(TABLE_NAME, application, 2010, -1);
	}

	@Override
	protected BuyerRecordData getDataFromCursor(Cursor cursor) {
		BuyerRecordData data = new BuyerRecordData();
		CursorData cdata = new CursorData(cursor);
		data.setTradeId(cdata.getCursorLong("tradeId"));
		data.setUserId(cdata.getCursorLong("userId"));
		data.setModuleKey(cdata.getCursorString("moduleKey"));
		data.setType(cdata.getCursorInt("type"));
		data.setAmount(cdata.getCursorString("amount"));
		data.setReasonId(cdata.getCursorLong("reasonId"));
		data.setReason(cdata.getCursorString("reason"));
		data.setConsumerName(cdata.getCursorString("consumerName"));
		data.setConsumerPhone(cdata.getCursorString("consumerPhone"));
		super.getEnd(data, cdata);
		return data;
	}

	@Override
	protected ContentValues createContentValues(BuyerRecordData data) {
		ContentValues values = new ContentValues();
		values.put("tradeId", data.getTradeId());
		values.put("userId", data.getUserId());
		values.put("moduleKey", data.getModuleKey());
		values.put("type", data.getType());
		values.put("amount", data.getAmount());
		values.put("reasonId", data.getReasonId());
		values.put("reason", data.getReason());
		values.put("consumerName", data.getConsumerName());
		values.put("consumerPhone", data.getConsumerPhone());
		super.createEnd(data, values);
		return values;
	}

	/**
	 * 根据交易ID获取第一条记录
	 */
	public BuyerRecordData findDataByTradeId(long tradeId) {
		BuyerRecordData data = null;
		// The query does not filter on isDelete and has no ORDER BY, so if several rows share a
		// tradeId, the one returned is whichever the cursor yields first.
		Cursor cursor = reader.query(TABLE_NAME, null, "tradeId = ?", new String[] { String.valueOf(tradeId) }, null, null, null);
		if (cursor.moveToNext()) {
			data = getDataFromCursor(cursor);
		}
		// The cursor is closed on both the found and the not-found paths, and null is returned
		// when no row matches.
		cursor.close();
		return data;
	}
}
