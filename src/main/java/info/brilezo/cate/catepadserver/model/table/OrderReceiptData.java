/*
 * Describes one receipt tied to a trade within a subbranch. It holds the receipt identifiers, a
 * product description, a buyer block, a seller block, three signer fields, a remark and an int
 * status. All text fields start as "" and all ids and the status start as 0. Each accessor just
 * reads or writes its own field.
 */
package info.brilezo.cate.catepadserver.model.table;

public class OrderReceiptData extends CateTableData {

    /**
     * subbranchId and tradeId are plain longs, so an unlinked receipt reports 0.
     */
    private long subbranchId;
    private long tradeId;
    /**
     * receiptNumber and receiptCode are separate strings. Nothing here ties one to the other or
     * checks that either is unique.
     */
    private String receiptNumber = "";
    private String receiptCode = "";
    /**
     * productDetail is a single string, so any list of products has to be packed into it by the
     * caller.
     */
    private String productDetail = "";
    private String buyTitle = "";
    /**
     * The buyer block (title, number, address with phone, bank account) mirrors the seller block
     * that follows it field for field, so keep the two in step when adding a field.
     */
    private String buyNumber = "";
    private String buyAddressPhone = "";
    private String buyBankAccount = "";
    private String saleTitle = "";
    private String saleNumber = "";
    private String saleAddressPhone = "";
    private String saleBankAccount = "";
    /**
     * payee, checker and drawer hold free text rather than ids, so they do not change when any
     * related record changes.
     */
    private String payee = "";
    private String checker = "";
    private String drawer = "";
    private String remark = "";
    /**
     * status is an int defaulting to 0, and setStatus accepts any value.
     */
    private int status;

    public long getSubbranchId() {
        return subbranchId;
    }

    public void setSubbranchId(long subbranchId) {
        this.subbranchId = subbranchId;
    }

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public String getReceiptNumber() {
        return receiptNumber;
    }

    public void setReceiptNumber(String receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public String getReceiptCode() {
        return receiptCode;
    }

    public void setReceiptCode(String receiptCode) {
        this.receiptCode = receiptCode;
    }

    public String getProductDetail() {
        return productDetail;
    }

    public void setProductDetail(String productDetail) {
        this.productDetail = productDetail;
    }

    public String getBuyTitle() {
        return buyTitle;
    }

    public void setBuyTitle(String buyTitle) {
        this.buyTitle = buyTitle;
    }

    public String getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(String buyNumber) {
        this.buyNumber = buyNumber;
    }

    public String getBuyAddressPhone() {
        return buyAddressPhone;
    }

    public void setBuyAddressPhone(String buyAddressPhone) {
        this.buyAddressPhone = buyAddressPhone;
    }

    public String getBuyBankAccount() {
        return buyBankAccount;
    }

    public void setBuyBankAccount(String buyBankAccount) {
        this.buyBankAccount = buyBankAccount;
    }

    public String getSaleTitle() {
        return saleTitle;
    }

    public void setSaleTitle(String saleTitle) {
        this.saleTitle = saleTitle;
    }

    public String getSaleNumber() {
        return saleNumber;
    }

    public void setSaleNumber(String saleNumber) {
        this.saleNumber = saleNumber;
    }

    public String getSaleAddressPhone() {
        return saleAddressPhone;
    }

    public void setSaleAddressPhone(String saleAddressPhone) {
        this.saleAddressPhone = saleAddressPhone;
    }

    public String getSaleBankAccount() {
        return saleBankAccount;
    }

    public void setSaleBankAccount(String saleBankAccount) {
        this.saleBankAccount = saleBankAccount;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getChecker() {
        return checker;
    }

    public void setChecker(String checker) {
        this.checker = checker;
    }

    public String getDrawer() {
        return drawer;
    }

    public void setDrawer(String drawer) {
        this.drawer = drawer;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
