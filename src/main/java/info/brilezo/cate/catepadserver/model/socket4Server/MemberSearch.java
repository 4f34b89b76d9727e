/*
 * Holds member search values together with the member, level and discount records that go with
 * them. Every field is a reference with no initializer, so each getter returns null until its
 * setter runs, and code reading a field needs to handle null. Ids, numbers, card status and record
 * type are all strings, so any matching or comparison on them is textual rather than numeric.
 */
package info.brilezo.cate.catepadserver.model.socket4Server;

import info.brilezo.cate.catepadserver.model.table.MarketDiscountData;
import info.brilezo.cate.catepadserver.model.table.MemberInfoData;
import info.brilezo.cate.catepadserver.model.table.MemberLevelData;

import java.util.ArrayList;

public class MemberSearch {

    /**
     * Stored as a string, unlike the long member ids in the table classes, so moving a value
     * between the two needs parsing.
     */
    private String memberId;
    private String memberLevelId;
    private String name;
    private String number;
    private String phone;
    /**
     * Card number, chip number and old card number are three separate strings; setting one leaves
     * the others as they were.
     */
    private String cardNumber;
    private String chipNumber;
    private String oldCardNumber;
    private String cardStatus;
    private String recordType;
    /**
     * The three fields from here on hold related objects directly, next to the plain search values
     * above.
     */
    private MemberInfoData memberInfoData;
    private MemberLevelData memberLevelData;
    private ArrayList<MarketDiscountData> marketDiscountDatas;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(String memberLevelId) {
        this.memberLevelId = memberLevelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getChipNumber() {
        return chipNumber;
    }

    public void setChipNumber(String chipNumber) {
        this.chipNumber = chipNumber;
    }

    public String getOldCardNumber() {
        return oldCardNumber;
    }

    public void setOldCardNumber(String oldCardNumber) {
        this.oldCardNumber = oldCardNumber;
    }

    public String getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(String cardStatus) {
        this.cardStatus = cardStatus;
    }

    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public void setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
    }

    public MemberLevelData getMemberLevelData() {
        return memberLevelData;
    }

    public void setMemberLevelData(MemberLevelData memberLevelData) {
        this.memberLevelData = memberLevelData;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or clearing it changes this
     * object's contents.
     */
    public ArrayList<MarketDiscountData> getMarketDiscountDatas() {
        return marketDiscountDatas;
    }

    /**
     * Keeps the passed list by reference; later changes the caller makes to it show through the
     * getter.
     */
    public void setMarketDiscountDatas(ArrayList<MarketDiscountData> marketDiscountDatas) {
        this.marketDiscountDatas = marketDiscountDatas;
    }
}
