/*
 * Holds one buyer account linked to a company and a member, with its type, names, phone, number,
 * amount, maximum amount, cycle and status. Money values are two-decimal strings that start at
 * "0.00", and the int codes read 0 until set.
 */
package info.brilezo.cate.catepadserver.model.table;

public class BuyerAccountData extends CateTableData {

    private long companyId;
    private long memberId;
    private int type;
    private String companyName = "";
    private String name = "";
    private String phone = "";
    /**
     * Both amounts are strings, so checking amount against maxAmount needs parsing first, for
     * example new BigDecimal("120.00") compared with new BigDecimal("100.00"); comparing the
     * strings themselves would order them as text.
     */
    private String amount = "0.00";
    private String maxAmount = "0.00";
    /**
     * An int with no unit or range check here; it reads 0 until set.
     */
    private int cycle;
    private int status;
    private String number = "";

    public long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(long companyId) {
        this.companyId = companyId;
    }

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public int getCycle() {
        return cycle;
    }

    public void setCycle(int cycle) {
        this.cycle = cycle;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
