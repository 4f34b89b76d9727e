/*
 * Models one dining table at a branch, together with its merge ("combine") and share groupings,
 * its current order info and its runtime flags. Each table starts as the only member of its own
 * combine and share lists. toBeCombineTable and toBeMainTable set the parent link and combineId.
 * splitTable also shrinks the combine list back to the table alone, and clear resets the table for
 * a new sitting. Fields marked not serialized hold runtime links and counters, and they are kept
 * out of fastjson output.
 */
package info.brilezo.cate.catepadserver.model.table;

import com.alibaba.fastjson.annotation.JSONField;

import info.brilezo.cate.catepadserver.control.MainApplication;

import java.util.ArrayList;

public class SubbranchTableData extends CateTableData implements Comparable<SubbranchTableData> {
    private int allowAppoint;


    //当前就餐人数
    private int peopleCount = 0, lowFeeType = 1;
    
    //就餐人数计费方式 1：按桌，2：按人头， 3：统一消费,4:含茶位
    private int feeType = 1;

    //台状态 1：开启，0：关闭
    private int status = 1;
    //是否为虚拟台
    private int isVirtual;
    //台名
    private String tableName = "";
    //台流水码
    private String tableCode = "";
    //每个用户应买的总价，去去折扣金额（账单折扣，产品折扣，折让金额）
    private String payFee = "0.00";
    /**
     * Like payFee, this is a money value kept as a "0.00"-style string; this class does no
     * arithmetic on it.
     */
    private String fee = "0.00";
    //台二维码
    private String code = "";
    //台是否激活 "y"为是, 不为"y"为否
    private String activeCode = "";
    /**
     * Excluded from fastjson output. This list always contains this table itself, and parentData
     * points to another table, so serializing them would recurse through the tables.
     */
    @JSONField(serialize = false)
    private ArrayList<SubbranchTableData> combineTableDataList;

    //分享台
    @JSONField(serialize = false)
    private ArrayList<SubbranchTableData> shareTableDataList;



    /**
     * Unlike the combine, share and last-order lists, this list is not created in the constructor
     * and stays null until set.
     */
    @JSONField(serialize = false)
    private ArrayList<BookRecordData> bookRecordDatas;



    //并台ID 主台 -> 0 副台 -> 当前主台ID
    private long combineId;
    //所在楼层
    private long floorId;
    //订单信息ID
    private long orderId;
    //并台的主台对象
    @JSONField(serialize = false)
    private SubbranchTableData parentData;
    /**
     * Zero until set; clear() resets it to 0 together with combineId and orderId.
     */
    private long shareId;

    //当前台的台号
    private int num;
    //订单信息类
    private OrderInfoData orderInfoData = null;


    /**
     * Runtime counter left out of JSON; clear() does not reset it or existNotDealOrder.
     */
    @JSONField(serialize = false)
    private int eatingOrderCount;
    //是否存在待处理订单
    @JSONField(serialize = false)
    private boolean existNotDealOrder;

    //台的显示状态
    private int tableStatus;

    /**
     * The only key compareTo uses, so it sets the order in which tables are sorted.
     */
    private int sort;

    /**
     * Created empty in the constructor and not emptied by clear(), so it keeps its items from one
     * sitting to the next.
     */
    @JSONField(serialize = false)
    private ArrayList<OrderDetailData> lastOrderDetailDataList;

    //此台是否已预打过单而且未确认 默认值为false
    @JSONField(serialize = false)
    private boolean hasPreCheckout = false;

    @SuppressWarnings("unused")
    public SubbranchTableData() {
        lastOrderDetailDataList = new ArrayList<OrderDetailData>();
        // The order info is filled from fields that still hold their initial values (empty name
        // and code, 0 people, num 0). Later setters other than setPeopleCount do not copy into it.
        orderInfoData = new OrderInfoData();
        orderInfoData.setTableName(tableName);
        orderInfoData.setTakeNumber(tableCode);
        orderInfoData.setTableId(get_id());
        orderInfoData.setPeopleCount(peopleCount);
        orderInfoData.setHoldCount(num);
        combineTableDataList = new ArrayList<SubbranchTableData>();
        shareTableDataList = new ArrayList<SubbranchTableData>();
        // The table is the first member of its own share and combine lists; clear() restores this
        // for both lists and splitTable for the combine list.
        shareTableDataList.add(this);
        combineTableDataList.add(this);
    }

    /**
     * Resets the sitting state: people, virtual flag, status, pre-checkout flag, both groupings,
     * the combine, share and order ids, the parent link and activeCode. Name, code, num, floor,
     * sort and fees are kept. The order info is rebuilt from those kept fields, so it picks up any
     * name, code or num set since the last rebuild.
     */
    public void clear(MainApplication application) {
        peopleCount = 0;
        setIsVirtual(CateTableData.FALSE);
        status = 1;
        hasPreCheckout = false;
        // Empties whichever list object is currently set, in place, so any other holder of that
        // same list sees it emptied too.
        shareTableDataList.clear();
        shareTableDataList.add(this);
        combineTableDataList.clear();
        combineTableDataList.add(this);
        combineId = 0;
        shareId = 0;
        orderId = 0;
        // Passes the current tableCode to the application; tableCode itself is not cleared.
        application.removeCodeString(tableCode);
        parentData = null;
        activeCode = "";
        // Built after peopleCount has been set to 0, so the fresh order info starts with 0 people.
        orderInfoData = new OrderInfoData();
        orderInfoData.setTableName(tableName);
        orderInfoData.setTakeNumber(tableCode);
        orderInfoData.setTableId(get_id());
        orderInfoData.setPeopleCount(peopleCount);
        orderInfoData.setHoldCount(num);
    }

    /**
     * Unlike toBeMainTable, this also shrinks the combine list back to the table alone.
     */
    public void splitTable() {
        //修改变量
        setCombineId(0);
        setParentData(null);
        combineTableDataList.clear();
        combineTableDataList.add(this);
    }

    /**
     * Clears combineId and the parent link, but keeps the combine list, so a table that was a main
     * table keeps the members it already holds.
     */
    public void toBeMainTable() {
        setCombineId(0);
        setParentData(null);
    }

    /**
     * Changes only this table's fields; neither table's combine list is touched here.
     */
    public void toBeCombineTable(long combineId, SubbranchTableData parentData) {
        setCombineId(combineId);
        setParentData(parentData);
    }

    public long getCombineId() {
        return combineId;
    }

    public void setCombineId(long combineId) {
        this.combineId = combineId;
    }

    public long getFloorId() {
        return floorId;
    }

    public void setFloorId(long floorId) {
        this.floorId = floorId;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getShareId() {
        return shareId;
    }

    public void setShareId(long shareId) {
        this.shareId = shareId;
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Not copied into orderInfoData; the order info gets the new name only when clear() rebuilds
     * it.
     */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getPeopleCount() {
        return peopleCount;
    }

    /**
     * The only setter that also writes to orderInfoData, keeping both people counts equal.
     */
    public void setPeopleCount(int peopeleCount) {
        this.peopleCount = peopeleCount;
        orderInfoData.setPeopleCount(peopeleCount);
    }

    public int getLowFeeType() {
        return lowFeeType;
    }

    public void setLowFeeType(int lowFeeType) {
        this.lowFeeType = lowFeeType;
    }

    public int getAllowAppoint() {
        return allowAppoint;
    }

    public void setAllowAppoint(int allowAppoint) {
        this.allowAppoint = allowAppoint;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getTableCode() {
        return tableCode;
    }

    public void setTableCode(String tableCode) {
        this.tableCode = tableCode;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    public OrderInfoData getOrderInfoData() {
        return orderInfoData;
    }

    /**
     * Replaces the order info object; later setPeopleCount calls write into this new object.
     */
    public void setOrderInfoData(OrderInfoData orderInfoData) {
        this.orderInfoData = orderInfoData;
    }

    public int getTableStatus() {
        return tableStatus;
    }

    public void setTableStatus(int tableStatus) {
        this.tableStatus = tableStatus;
    }
    
	/**
	 * Returns the live list; there is no setter, so the list stays the one created in the
	 * constructor.
	 */
	public ArrayList<SubbranchTableData> getCombineTableDataList() {
        return combineTableDataList;
    }

    public SubbranchTableData getParentData() {
        return parentData;
    }

    public ArrayList<SubbranchTableData> getShareTableDataList() {
        return shareTableDataList;
    }

    /**
     * Once a list is set here, clear() empties that same object and adds this table back to it.
     */
    public void setShareTableDataList(ArrayList<SubbranchTableData> shareTableDataList) {
        this.shareTableDataList = shareTableDataList;
    }


    /**
     * Sets only the link; combineId is left as it was.
     */
    public void setParentData(SubbranchTableData parentData) {
        this.parentData = parentData;
    }

    public int getIsVirtual() {
        return isVirtual;
    }

    public void setIsVirtual(int isVirtual) {
        this.isVirtual = isVirtual;
    }

    public boolean isHasPreCheckout() {
        return hasPreCheckout;
    }

    public void setHasPreCheckout(boolean hasPreCheckout) {
        this.hasPreCheckout = hasPreCheckout;
    }

    public int getEatingOrderCount() {
        return eatingOrderCount;
    }

    public void setEatingOrderCount(int eatingOrderCount) {
        this.eatingOrderCount = eatingOrderCount;
    }

    public boolean isExistNotDealOrder() {
        return existNotDealOrder;
    }

    public void setExistNotDealOrder(boolean existNotDealOrder) {
        this.existNotDealOrder = existNotDealOrder;
    }

    public ArrayList<BookRecordData> getBookRecordDatas() {
        return bookRecordDatas;
    }

    public void setBookRecordDatas(ArrayList<BookRecordData> bookRecordDatas) {
        this.bookRecordDatas = bookRecordDatas;
    }

    public ArrayList<OrderDetailData> getLastOrderDetailDataList() {
        return lastOrderDetailDataList;
    }

    public void setLastOrderDetailDataList(ArrayList<OrderDetailData> lastOrderDetailDataList) {
        this.lastOrderDetailDataList = lastOrderDetailDataList;
    }

    /**
     * Orders tables by ascending sort; for example, sort 2 against sort 5 gives a negative value,
     * so the table with 2 comes first. Equal sort values compare as 0 whatever the other fields
     * hold.
     */
    @Override
    public int compareTo(SubbranchTableData another) {
        return Integer.compare(sort, another.getSort());
    }
}
