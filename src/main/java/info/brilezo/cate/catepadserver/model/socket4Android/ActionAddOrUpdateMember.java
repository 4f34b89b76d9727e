/*
 * Bundles a member record with separate name, phone, address and sex values and a success flag.
 * Every setter returns this, so a request can be built in one chained expression and read back
 * through the getters.
 */
package info.brilezo.cate.catepadserver.model.socket4Android;

import info.brilezo.cate.catepadserver.model.table.MemberInfoData;

public class ActionAddOrUpdateMember {

    /**
     * Null until setMemberInfoData is called. Nothing here keeps the record in step with the
     * separate name, phone and address fields.
     */
    private MemberInfoData memberInfoData;
    private String name;
    private String phone;
    private String address;
    /**
     * A plain int with no range check, so an unset instance reads 0.
     */
    private int sex;
    /**
     * Defaults to false, so an untouched object reports failure until setSuccess(true) is called.
     */
    private boolean success;

    public ActionAddOrUpdateMember setMemberInfoData(MemberInfoData memberInfoData) {
        this.memberInfoData = memberInfoData;
        return this;
    }

    public ActionAddOrUpdateMember setName(String name) {
        this.name = name;
        return this;
    }

    public ActionAddOrUpdateMember setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public ActionAddOrUpdateMember setAddress(String address) {
        this.address = address;
        return this;
    }

    public ActionAddOrUpdateMember setSex(int sex) {
        this.sex = sex;
        return this;
    }

    public MemberInfoData getMemberInfoData() {
        return memberInfoData;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public int getSex() {
        return sex;
    }

    public boolean isSuccess() {
        return success;
    }

    public ActionAddOrUpdateMember setSuccess(boolean success) {
        this.success = success;
        return this;
    }
}
