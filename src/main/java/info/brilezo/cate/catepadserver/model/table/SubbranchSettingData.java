/*
 * Holds one branch's settings as a plain bean: service charge, discount thresholds, shift mode,
 * payment and module lists, and app credentials. It is filled and read only through its getters
 * and setters. No setter checks ranges or formats, and no setter changes any field other than its
 * own. Every list getter hands back the stored list itself rather than a copy.
 */
package info.brilezo.cate.catepadserver.model.table;

import java.util.ArrayList;

public class SubbranchSettingData extends CateTableData {

    private int appointTime;
    /**
     * Accuracy type and cash error limit are kept as raw strings; nothing in this class parses
     * them or checks their range.
     */
    private String accuracyType;
    /**
     * Zero until set, like every numeric field here that has no initializer.
     */
    private long workDutyTimeId;
    private String cashErrorLimit;
    private String registerCodeTime;
    /**
     * Stays null until setModuleList runs; the getter returns the same list object, so changes
     * made by callers show up here.
     */
    private ArrayList<String> moduleList;
    //是否是收银独立
    private int isCashboxes = CateTableData.FALSE;
    //产品折扣优先门槛
    private long productDiscountBase;
    //订单折扣优先门槛
    private long orderDiscountBase;
    //自动完成的配置
    private int offlineMethod;
    /**
     * Nothing here links this code to registerCodeTime; each is set on its own.
     */
    private String registerCode;
    private int onlineMethod;
    //服务费配置 0不收服务费 1统一 2按人头 3自定义
    private int serviceChargeSetting = 1;
    private int appointFeeType;
    //分店状态
    private int status;
    private String cashDemandTime;
    //是否多班次 0：多班次 1：单班次
    private int isMultiShift;
    //是否启用支付宝闭口收款
    private int isUseAlipay = 0;

    //是否使用退单保存原价功能
    private int isRefundOrigin = 1;

    private long wxMpId;

    /**
     * Null until set; no default list is created for it.
     */
    private ArrayList<String> payList;

    /**
     * Starts as an empty string rather than null, as serviceChargeRate and unionType do, so reads
     * before any set never give null.
     */
    private String ip = "";

    //服务费率 默认为0
    private String serviceChargeRate = "0.00";

    //可放通类型 用逗号分割 1 : 快速看牌 2 : 免密下单
    private String unionType = "";


    //每个app可独立套用模块
    private ArrayList<String> appModuleList;



    /**
     * Leaves every field at its initializer; callers fill the object through the setters.
     */
    public SubbranchSettingData() {

    }

    /**
     * Returns the stored reference, which is null if no list was set.
     */
    public ArrayList<String> getAppModuleList() {
        return appModuleList;
    }

    public void setAppModuleList(ArrayList<String> appModuleList) {
        this.appModuleList = appModuleList;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Declared among the methods but works like the other fields: null until setNotice runs.
     */
    private String notice;


    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getWxMpId() {
        return wxMpId;
    }

    public void setWxMpId(long wxMpId) {
        this.wxMpId = wxMpId;
    }

    public String getAccuracyType() {
        return accuracyType;
    }

    public void setAccuracyType(String accuracyType) {
        this.accuracyType = accuracyType;
    }

    public String getCashErrorLimit() {
        return cashErrorLimit;
    }

    public void setCashErrorLimit(String cashErrorLimit) {
        this.cashErrorLimit = cashErrorLimit;
    }


    public int getOnlineMethod() {
        return onlineMethod;
    }

    public void setOnlineMethod(int onlineMethod) {
        this.onlineMethod = onlineMethod;
    }

    public int getOfflineMethod() {
        return offlineMethod;
    }

    public void setOfflineMethod(int offlineMethod) {
        this.offlineMethod = offlineMethod;
    }

    public int getAppointTime() {
        return appointTime;
    }

    public void setAppointTime(int appointTime) {
        this.appointTime = appointTime;
    }

    public int getAppointFeeType() {
        return appointFeeType;
    }

    public void setAppointFeeType(int appointFeeType) {
        this.appointFeeType = appointFeeType;
    }

    /**
     * Null until set and returned as stored, like the field declared after it.
     */
    private String appid;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    private String appSecret;

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getCashDemandTime() {
        return cashDemandTime;
    }

    public void setCashDemandTime(String cashDemandTime) {
        this.cashDemandTime = cashDemandTime;
    }

    public String getRegisterCode() {
        return registerCode;
    }

    public void setRegisterCode(String registerCode) {
        this.registerCode = registerCode;
    }

    public String getRegisterCodeTime() {
        return registerCodeTime;
    }

    public void setRegisterCodeTime(String registerCodeTime) {
        this.registerCodeTime = registerCodeTime;
    }

    public ArrayList<String> getPayList() {
        return payList;
    }

    public void setPayList(ArrayList<String> payList) {
        this.payList = payList;
    }

    public ArrayList<String> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<String> moduleList) {
        this.moduleList = moduleList;
    }

    public int getIsCashboxes() {
        return isCashboxes;
    }

    public void setIsCashboxes(int isCashboxes) {
        this.isCashboxes = isCashboxes;
    }

    public long getProductDiscountBase() {
        return productDiscountBase;
    }

    public void setProductDiscountBase(long productDiscountBase) {
        this.productDiscountBase = productDiscountBase;
    }

    public long getOrderDiscountBase() {
        return orderDiscountBase;
    }

    public void setOrderDiscountBase(long orderDiscountBase) {
        this.orderDiscountBase = orderDiscountBase;
    }

    /**
     * The value is not checked against the 0 to 3 choices listed on the field, so any int set here
     * comes back unchanged.
     */
    public int getServiceChargeSetting() {
        return serviceChargeSetting;
    }

    public void setServiceChargeSetting(int serviceChargeSetting) {
        this.serviceChargeSetting = serviceChargeSetting;
    }

    public String getServiceChargeRate() {
        return serviceChargeRate;
    }

    /**
     * Any string is accepted with no decimal-format check; reads before any set give "0.00".
     */
    public void setServiceChargeRate(String serviceChargeRate) {
        this.serviceChargeRate = serviceChargeRate;
    }

    public int getIsUseAlipay() {
        return isUseAlipay;
    }

    public void setIsUseAlipay(int isUseAlipay) {
        this.isUseAlipay = isUseAlipay;
    }

    /**
     * Defaults to 1, so the refund-at-original-price option is on until set otherwise.
     */
    public int getIsRefundOrigin() {
        return isRefundOrigin;
    }

    public void setIsRefundOrigin(int isRefundOrigin) {
        this.isRefundOrigin = isRefundOrigin;
    }

    public long getWorkDutyTimeId() {
        return workDutyTimeId;
    }

    public void setWorkDutyTimeId(long workDutyTimeId) {
        this.workDutyTimeId = workDutyTimeId;
    }

    /**
     * Defaults to 0, which by the field's comment means multi-shift until a setter says otherwise.
     */
    public int getIsMultiShift() {
        return isMultiShift;
    }

    public void setIsMultiShift(int isMultiShift) {
        this.isMultiShift = isMultiShift;
    }

    public String getUnionType() {
        return unionType;
    }

    /**
     * Stored as given; no splitting on commas happens here.
     */
    public void setUnionType(String unionType) {
        this.unionType = unionType;
    }





}
