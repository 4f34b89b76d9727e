/*
 * Maps rows of the booking-record table to BookRecordData objects and back, and runs the booking
 * searches. getDataFromCursor and createContentValues are the two directions of the mapping, and
 * each query method reads its cursor row by row through getDataFromCursor. Amount fields are
 * stored as decimal text and rebuilt into BigDecimal on read. Both list searches also attach each
 * record's order and its detail lines, looking them up through the application's order DAOs once
 * per row.
 */
package info.brilezo.cate.catepadserver.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import info.brilezo.baseframework.utils.FrameUtilBigDecimal;
import info.brilezo.cate.catepadserver.control.MainApplication;
import info.brilezo.cate.catepadserver.control.fragment.child.BookFragment;
import info.brilezo.cate.catepadserver.model.table.BookRecordData;
import info.brilezo.cate.catepadserver.model.table.CateTableData;
import info.brilezo.cate.catepadserver.model.table.OrderInfoData;
import info.brilezo.cate.catepadserver.view.DialogBookSearch;
import info.brilezo.frame.utils.BrilezoUtilsDateTime;

import java.util.ArrayList;

/**
 * 预定记录ORM
 */
public class BookRecordDAO extends CateDAO<BookRecordData> {

	/**
	 * Table name handed to the base class and used by every query in this class.
	 */
	public static final String TABLE_NAME = "book_record";

	public BookRecordDAO(MainApplication application) {
		super(TABLE_NAME, application,2025,-1);
	}

	/**
	 * Reads each column by name through CursorData, so these names must match the ones written in
	 * createContentValues; getEnd then fills the columns shared by all tables.
	 */
	@Override
	protected BookRecordData getDataFromCursor(Cursor cursor) {
		BookRecordData data = new BookRecordData();
		CursorData cdata = new CursorData(cursor);
		data.setSubbranchId(cdata.getCursorLong("subbranchId"));
		data.setMemberId(cdata.getCursorLong("memberId"));
		data.setTableId(cdata.getCursorLong("tableId"));
		data.setOrderId(cdata.getCursorLong("orderId"));
		data.setPeopleNum(cdata.getCursorInt("peopleNum"));
		data.setBookType(cdata.getCursorInt("bookType"));
		data.setBookStatus(cdata.getCursorInt("bookStatus"));
		data.setPayStatus(cdata.getCursorInt("payStatus"));
		data.setRefundStatus(cdata.getCursorInt("refundStatus"));
		// Amounts come back as text and are converted with FrameUtilBigDecimal, the reverse of the
		// toString writes below.
		data.setDeposit(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("deposit")));
		data.setPrePayAmount(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("prePayAmount")));
		data.setBookAmount(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("bookAmount")));
		data.setPayAmount(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("payAmount")));
		data.setRefundAmount(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("refundAmount")));
		data.setDeductibleAmount(FrameUtilBigDecimal.getBigDecimal(cdata.getCursorString("deductibleAmount")));
		data.setContacts(cdata.getCursorString("contacts"));
		data.setCellphone(cdata.getCursorString("cellphone"));
		data.setTableTypeName(cdata.getCursorString("tableTypeName"));
		data.setTableName(cdata.getCursorString("tableName"));
		data.setRemark(cdata.getCursorString("remark"));
		data.setBookTime(cdata.getCursorString("bookTime"));
		super.getEnd(data, cdata);
		return data;
	}

	/**
	 * Builds the values for a write, and createEnd adds the shared columns. Each amount getter
	 * must return non-null here, because toString is called on it directly.
	 */
	@Override
	protected ContentValues createContentValues(BookRecordData data) {
		ContentValues values = new ContentValues();
		values.put("subbranchId", data.getSubbranchId());
		values.put("memberId", data.getMemberId());
		values.put("tableId", data.getTableId());
		values.put("orderId", data.getOrderId());
		values.put("peopleNum", data.getPeopleNum());
		values.put("bookType", data.getBookType());
		values.put("bookStatus", data.getBookStatus());
		values.put("payStatus", data.getPayStatus());
		values.put("refundStatus", data.getRefundStatus());
		values.put("deposit", data.getDeposit().toString());
		values.put("prePayAmount", data.getPrePayAmount().toString());
		values.put("bookAmount", data.getBookAmount().toString());
		values.put("payAmount", data.getPayAmount().toString());
		values.put("refundAmount", data.getRefundAmount().toString());
		values.put("deductibleAmount", data.getDeductibleAmount().toString());
		values.put("contacts", data.getContacts());
		values.put("cellphone", data.getCellphone());
		values.put("tableTypeName", data.getTableTypeName());
		values.put("tableName", data.getTableName());
		values.put("remark", data.getRemark());
		values.put("bookTime", data.getBookTime());
		super.createEnd(data, values);
		return values;
	}

	/**
	 * 根据桌台ID查询当天的预定列表
	 *
	 * @param tableId
	 */
	public ArrayList<BookRecordData> findBookRecordDataListByTableId(long tableId) {
		ArrayList<BookRecordData> datas = new ArrayList<BookRecordData>();
		// Today's date with no time part, used as both bounds below.
		String currentBookTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
		// bookTime is compared as text: it must sort after today's date string and before
		// datetime(today, '+1 day', 'start of day'), which is the next midnight. Any booking time
		// on today therefore matches, and deleted rows are left out.
		Cursor cursor = reader.query(TABLE_NAME, null, "isDelete = 0 and tableId = ? and bookTime > ? and bookTime < datetime( ? , '+1 day', 'start of day')",
				new String[] { String.valueOf(tableId), currentBookTime, currentBookTime }, null, null, null);
		while (cursor.moveToNext()) {
			datas.add(getDataFromCursor(cursor));
		}
		cursor.close();
		return datas;
	}

	/**
	 * 按条件查找预定记录
	 *
	 * @param query
	 * @return
	 */
	public ArrayList<BookRecordData> findBookRecordDataList(DialogBookSearch.QueryData query) {
		ArrayList<BookRecordData> datas = new ArrayList<BookRecordData>();
		// The "全部" choice means any table type. Replacing it with an empty string turns the LIKE
		// pattern into "%%", which matches every value. This changes the caller's query object.
		if (query.getTableTypeName().equals("全部")) {
			query.setTableTypeName("");
		}
		// createTime is limited to the whole calendar day of the given date, and bookTime must
		// fall strictly between the start and end strings. Results are sorted newest first.
		Cursor cursor = reader.query(TABLE_NAME, null,
				"isDelete = 0 and tableTypeName like ? and cellphone like ? and createTime > datetime( ? , 'start of day') and createTime < datetime( ? , '+1 day', 'start of day') and bookTime > ? and bookTime < ?",
				new String[] { "%" + query.getTableTypeName() + "%", "%" + query.getPhone() + "%", query.getCreateTime(), query.getCreateTime(), query.getStartBookTime(), query.getEndBookTime() },
				null, null, "createTime desc");
		while (cursor.moveToNext()) {
			BookRecordData bookRecordData = getDataFromCursor(cursor);
			// When no order is found, the null result is stored on the record as it is and no
			// details are loaded.
			OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataById(bookRecordData.getOrderId());
			if (orderInfoData != null) {
				orderInfoData.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
			}
			bookRecordData.setOrderInfoData(orderInfoData);
			datas.add(bookRecordData);
		}
		cursor.close();
		return datas;
	}

	/**
	 * 根据查询参数获取预约列表
	 *
	 * @param query
	 * @param currentPage 页码，-1 表示加载全部
	 * @return
	 */
	public ArrayList<BookRecordData> findBookRecordDataList(final BookFragment.Query query, final int currentPage) {
		ArrayList<BookRecordData> datas = new ArrayList<BookRecordData>();

		// The where clause depends on researchType, and values outside 0 to 4 leave it empty.
		String where = "";
		final String currentTime;
		switch (query.getResearchType()) {
		// 本班次内创建的
		case 0:
			String time ="";
			// The shift start comes from the cash-box duty time when cash boxes are enabled, and
			// from the current work record otherwise.
			if(MainApplication.getSubbranchSettingData().getIsCashboxes() == CateTableData.TRUE) {
				time = application.getCurWorkDutyTimeData().getStartTime();
			}else{
				time = application.getCurWorkRecordData().getStartTime();
			}
			where = String.format("createTime > '%s'", time);
			break;
		// 查询当天的
		case 1:
			// Cases 1 to 3 differ only in the day they target: now, now plus 86400000 ms (one day)
			// or now plus 172800000 ms (two days). bookTime is then matched within that calendar
			// day.
			currentTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis(), "yyyy-MM-dd");
			where = String.format("bookTime > datetime('%s', 'start of day') and bookTime < datetime('%s', '+1 day', 'start of day')", currentTime, currentTime);
			break;
		// 查询明天的
		case 2:
			currentTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis() + 86400000L, "yyyy-MM-dd");
			where = String.format("bookTime > datetime('%s', 'start of day') and bookTime < datetime('%s', '+1 day', 'start of day')", currentTime, currentTime);
			break;
		// 查询后天的
		case 3:
			currentTime = BrilezoUtilsDateTime.date2String(System.currentTimeMillis() + 172800000L, "yyyy-MM-dd");
			where = String.format("bookTime > datetime('%s', 'start of day') and bookTime < datetime('%s', '+1 day', 'start of day')", currentTime, currentTime);
			break;
		// 根据手机号码和选择时间查询
		case 4:
			// 单引号转义后再拼入SQL
			String phone = String.valueOf(query.getPhone()).replace("'", "''");
			// The date is escaped the same way as the phone number before both are formatted into
			// the SQL text.
			String createTime = String.valueOf(query.getCreateTime()).replace("'", "''");
			where = String.format("createTime > datetime('%s', 'start of day') and createTime < datetime('%s', '+1 day', 'start of day')", createTime, createTime);
			where += "and cellphone like '%" + phone + "%'";
			break;
		default:
			break;
		}

		// Pages hold ten rows, and the offset is (page - 1) * 10. For example, page 1 gives "limit
		// 0,10" and page 3 gives "limit 20,10". The limit rides on the end of the order clause.
		String limit = String.format(" limit %s,10", (currentPage - 1) * 10);
		// -1 removes the limit so that every matching row is returned.
		if (currentPage == -1) { // 加载全部
			limit = "";
		}
		String orderBy = "createTime desc" + limit;

		String bookStatus = "";
		// The status filter is skipped for the phone search (type 4), so that search covers
		// records of every status.
		if (query.getResearchType() != 4) {
			switch (query.getRecordType()) {
			case 1: // 待确认
				bookStatus = " and bookStatus = 1";
				break;
			case 2: // 已就座
				// Cases 2 and 3 split the records on whether an order is linked, that is, whether
				// orderId is nonzero or zero.
				bookStatus = " and orderId <> 0";
				break;
			case 3: // 未开单
				bookStatus = " and orderId = 0";
				break;
			case 4: // 坐下待支付
				bookStatus = " and bookStatus = 6";
				break;
			case 5: // 已到店
				bookStatus = " and bookStatus = 5";
				break;
			case 6: // 已预定
				bookStatus = " and bookStatus = 4";
				break;
			default: // 全部记录
				break;
			}
		}
		// The final condition is the time clause, then the status filter, then isDelete bound to
		// CateTableData.FALSE.
		Cursor cursor = reader.query(TABLE_NAME, null, where + bookStatus + " and isDelete = ?", new String[] { String.valueOf(CateTableData.FALSE) }, null, null, orderBy);
		while (cursor.moveToNext()) {
			BookRecordData bookRecordData = getDataFromCursor(cursor);
			// Same order and detail attachment as in the dialog search above.
			OrderInfoData orderInfoData = application.getOrderInfoDAO().findDataById(bookRecordData.getOrderId());
			if (orderInfoData != null) {
				orderInfoData.setOrderDetailDatas(application.getOrderDetailDAO().getRealOrderDetailByOrderId(orderInfoData.get_id()));
			}
			bookRecordData.setOrderInfoData(orderInfoData);
			datas.add(bookRecordData);
		}
		// The cursor is closed only after every row has been copied into the list.
		cursor.close();
		return datas;
	}

}
