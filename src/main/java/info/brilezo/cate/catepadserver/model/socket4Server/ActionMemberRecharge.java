/*
 * Carries the inputs and outputs of one member recharge: ids, a pay type and a received amount as
 * text, an error code and message, a username, the member and recharge-setting objects, and a
 * trade with its detail list. The eight String fields start as empty strings, while the four
 * object fields start null. Nothing here parses, validates or copies any value.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberRechargeSettingData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeData;
import info.brilezo.cate.catepadserver.model.table.OrderTradeDetailData;

import java.util.ArrayList;

public class ActionMemberRecharge {

    /**
     * These String fields have no access modifier, so any class in this package can read or write
     * them directly, bypassing the accessors. Ids are text here, whereas
     * ActionMemberRechargeRefund holds userId as a long.
     */
    String memberId = "";
    String userId = "";
    String memberRechargeSettingId = "";

    String payType = "";
    /**
     * The amount is held as a string, so any arithmetic needs parsing by the caller, and an unset
     * value is an empty string, not zero.
     */
    String receiveAmount = "";

    /**
     * errCode and errMsg default to empty strings, so a reader cannot tell an unset error from one
     * explicitly set to empty.
     */
    String errCode = "";
    String errMsg = "";

    String username = "";

    private OrderTradeData tradeData;
    private ArrayList<OrderTradeDetailData> cashDetailList;


    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMemberRechargeSettingId() {
        return memberRechargeSettingId;
    }

    public void setMemberRechargeSettingId(String memberRechargeSettingId) {
        this.memberRechargeSettingId = memberRechargeSettingId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getReceiveAmount() {
        return receiveAmount;
    }

    public void setReceiveAmount(String receiveAmount) {
        this.receiveAmount = receiveAmount;
    }

    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    /**
     * Unlike the String fields above, this field and rechargeSettingData are private and start
     * null.
     */
    private MemberInfoData memberInfoData;

    private MemberRechargeSettingData rechargeSettingData;

    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public void setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
    }

    public MemberRechargeSettingData getRechargeSettingData() {
        return rechargeSettingData;
    }

    public void setRechargeSettingData(MemberRechargeSettingData rechargeSettingData) {
        this.rechargeSettingData = rechargeSettingData;
    }


    public OrderTradeData getTradeData() {
        return tradeData;
    }

    public void setTradeData(OrderTradeData tradeData) {
        this.tradeData = tradeData;
    }

    public ArrayList<OrderTradeDetailData> getCashDetailList() {
        return cashDetailList;
    }

    public void setCashDetailList(ArrayList<OrderTradeDetailData> cashDetailList) {
        this.cashDetailList = cashDetailList;
    }


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
